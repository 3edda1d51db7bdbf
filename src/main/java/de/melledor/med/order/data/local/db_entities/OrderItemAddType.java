/*
 * Enumerates how an item was added; toString gives "Scanner" for code 0, otherwise "Catalog".
 */
package de.melledor.med.order.data.local.db_entities;

public enum OrderItemAddType {
    SCANNER(0),
    CATALOG(1);

    private final int value;

    OrderItemAddType(int i) {
        value = i;
    }

    @Override
    final public String toString() {
        return value == 0 ? "Scanner" : "Catalog";
    }
}
