package de.melledor.med.order.ui.order_history;

import android.view.View;
import android.widget.Button;

/**
 * The view model is fetched at click time, and each click starts a new sendAttachmentsIfNeeded
 * run on it.
 */
public final class SendAttachmentsClickListener implements View.OnClickListener {
    public final View button;

    public final HistoryOrderDetailsActivity activity;

    public SendAttachmentsClickListener(Button button, HistoryOrderDetailsActivity activity) {
        this.button = button;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Button button = (Button) this.button;
        OrderDetailsViewModel viewModel = activity.getViewModel();
        viewModel.sendAttachmentsIfNeeded();
    }
}
