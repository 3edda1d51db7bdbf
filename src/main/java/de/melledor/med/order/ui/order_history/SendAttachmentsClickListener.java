package de.melledor.med.order.ui.order_history;

import android.view.View;
import android.widget.Button;

/**
 * The view model is fetched at click time, and each click builds a new sendAttachmentsIfNeeded
 * block for it.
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
        a9.a_2.Z0(androidx.compose.foundation.layout.o_2.G(viewModel), null, null,
                new OrderDetailsViewModel$sendAttachmentsIfNeeded$1(viewModel, null), 3);
    }
}
