/*
 * Read-only view of an order line's id, material number, EAN and position.
 */
package de.melledor.med.order.data.local.db_entities;

public interface OrderLineItem {
    Long getId();

    String getMaterialNr();

    String getEan();

    int getPosition();
}
