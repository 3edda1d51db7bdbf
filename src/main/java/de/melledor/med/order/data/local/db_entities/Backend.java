/*
 * Fixes a stable integer code for each backend kind, read through getValue.
 */
package de.melledor.med.order.data.local.db_entities;

public enum Backend {
    DEFAULT(0),
    CUSTOMER_PORTAL(1);
    private final int value;

    Backend(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
