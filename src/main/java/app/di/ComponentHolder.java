/*
 * Holds a single reference to the singleton component and has no behaviour beyond keeping it.
 */
package app.di;

public final class ComponentHolder {
    public final AppComponentImpl2 singletonComponent;

    public ComponentHolder(AppComponentImpl2 singletonComponent) {
        this.singletonComponent = singletonComponent;
    }
}
