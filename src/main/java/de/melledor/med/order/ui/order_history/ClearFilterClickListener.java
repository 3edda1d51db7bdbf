package de.melledor.med.order.ui.order_history;

import android.view.View;
import android.widget.ImageButton;

/**
 * Each click posts Boolean.FALSE to hasAttachments (hiding the sync bubble) on the fragment's current view model, read at click
 * time.
 */
public final class ClearFilterClickListener implements View.OnClickListener {
    public final View button;

    public final OrdersHistoryFragment fragment;

    public ClearFilterClickListener(ImageButton button, OrdersHistoryFragment fragment) {
        this.button = button;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        ImageButton button = (ImageButton) this.button;
        fragment.getViewModel().getHasAttachments().postValue(Boolean.FALSE);
    }
}
