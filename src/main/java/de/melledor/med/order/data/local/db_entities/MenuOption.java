/*
 * Fixes a stable integer code for each menu choice, read through getValue.
 */
package de.melledor.med.order.data.local.db_entities;

public enum MenuOption {
    ORDER(0),
    PREMIUM(1),
    ORDER_AND_PREMIUM(2);
    private final int value;

    MenuOption(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
