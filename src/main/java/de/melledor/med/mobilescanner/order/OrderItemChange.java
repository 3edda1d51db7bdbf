package de.melledor.med.mobilescanner.order;

import de.melledor.med.order.data.local.db_entities.OrderItem;

import org.joda.time.MutableDateTime;

/**
 * The date is mutable and shared, not copied. Changes made through it after construction are seen
 * by every holder.
 */
public final class OrderItemChange implements t3.b_2.c_2 {

    public final MutableDateTime date;
    public final OrderItem item;
    public final ProductFormDelegate handler;

    public OrderItemChange(MutableDateTime date, OrderItem item, ProductFormDelegate handler) {
        this.date = date;
        this.item = item;
        this.handler = handler;
    }

}
