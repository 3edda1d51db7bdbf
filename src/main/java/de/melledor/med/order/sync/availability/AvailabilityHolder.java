/*
 * Memberless class exposing a shared INSTANCE created in its static initializer.
 */
package de.melledor.med.order.sync.availability;

public final class AvailabilityHolder {
    public static final AvailabilityHolder INSTANCE;

    static {
        AvailabilityHolder obj = new AvailabilityHolder();
        INSTANCE = obj;
    }
}
