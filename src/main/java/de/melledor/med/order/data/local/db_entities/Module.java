/*
 * Fixes integer codes for modules; PREMIUM is 0 and ORDER is 1 here.
 */
package de.melledor.med.order.data.local.db_entities;

public enum Module {
    PREMIUM(0),
    ORDER(1);
    private final int value;

    Module(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
