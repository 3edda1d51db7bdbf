/*
 * Two-state toggle value: ToggleStateOn and ToggleStateOff each carry an enabled flag fixed at
 * construction, and the on/off state is given by which subclass is used.
 */
package de.melledor.med.order.ui.wizard;

public abstract class ToggleState {

    public static final class ToggleStateOn extends ToggleState {
        public ToggleStateOn(boolean enabled) {
            super(enabled);
        }
    }

    public static final class ToggleStateOff extends ToggleState {
        public ToggleStateOff(boolean enabled) {
            super(enabled);
        }
    }

    public final boolean enabled;

    public ToggleState(boolean enabled) {
        this.enabled = enabled;
    }

}
