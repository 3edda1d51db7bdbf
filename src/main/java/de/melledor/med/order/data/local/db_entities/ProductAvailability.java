package de.melledor.med.order.data.local.db_entities;

/**
 * Availability of a product item on a channel site, read from ProductStatus's availability text.
 */
public enum ProductAvailability {
    IMMEDIATE,
    DELAYED,
    UNDEFINED
}
