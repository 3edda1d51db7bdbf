/*
 * Enumerates the product kinds; each carries a string value identical to its constant name,
 * returned by getValue.
 */
package de.melledor.med.order.data.local.db_entities;

/**
 * Types of products.
 */

public enum ProductType {

    SPHERICAL("SPHERICAL"),
    DIOPTER("DIOPTER"),
    SPHERICAL_DIOPTER("SPHERICAL_DIOPTER"),
    ACCESSORY("ACCESSORY"),
    OTHER("OTHER");

    private final String value;

    ProductType(final String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }

}
