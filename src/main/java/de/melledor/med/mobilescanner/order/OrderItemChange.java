/*
 * Receives a date chosen in the date picker dialog. It writes that date both to an order item's
 * operation date and to the form's date view, which it reaches through the ProductFormDelegate.
 */
package de.melledor.med.mobilescanner.order;

import de.melledor.med.order.data.local.db_entities.OrderItem;

import org.joda.time.MutableDateTime;

public final class OrderItemChange implements t3.DatePickerDialogFragment.OnDateSetListener {

    public final MutableDateTime date;
    public final OrderItem item;
    public final ProductFormDelegate handler;

    public OrderItemChange(MutableDateTime date, OrderItem item, ProductFormDelegate handler) {
        this.date = date;
        this.item = item;
        this.handler = handler;
    }

    /** Stores the picked day as the item's surgery date and shows it as dd.MM.yyyy. */
    @Override
    public void onDateSet(int year, int month, int day) {
        // Joda months run from 1 to 12, so the +1 maps a month of 0 to January. setDate keeps the
        // time of day already in date.
        date.setDate(year, month + 1, day);
        item.setOperationDate(date.getMillis());
        handler.getOperationDateView().setText(handler.getDateFormatter().print(date.getMillis()));
    }

}
