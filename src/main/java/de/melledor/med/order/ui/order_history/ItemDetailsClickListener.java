/*
 * Captures an order item and a list, then on each click passes both to the listener the adapter
 * holds at that moment.
 */
package de.melledor.med.order.ui.order_history;

import android.view.View;

import de.melledor.med.order.domain.model.OrderItemModel;

import java.util.List;

import kotlin.collections.EmptyList;

public final class ItemDetailsClickListener implements View.OnClickListener {
    public final HistoryOrderDetailsItemAdapter adapter;

    public final OrderItemModel item;

    public final List list;

    public ItemDetailsClickListener(View view, HistoryOrderDetailsItemAdapter adapter, OrderItemModel item, List list) {
        this.adapter = adapter;
        this.item = item;
        this.list = list;
    }

    @Override
    public final void onClick(View view) {
        HistoryOrderDetailsItemAdapter adapter = this.adapter;
        OrderItemModel item = this.item;
        List items = this.list;
        // A null list becomes Kotlin's shared EmptyList, so onItemClick gets a non-null list; for
        // example, a null list arrives as an empty one.
        if (items == null) {
            items = EmptyList.INSTANCE;
        }

        adapter.getListener().onItemClick(item, items);
    }
}
