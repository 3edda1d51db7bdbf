/*
 * Click handler that sends every click to the details activity's onBackPressed, so the button acts
 * like the system back action.
 */
package de.melledor.med.order.ui.order_history;

import android.view.View;
import android.widget.Button;

public final class BackButtonClickListener implements View.OnClickListener {
    public final View button;

    public final HistoryOrderDetailsActivity activity;

    public BackButtonClickListener(Button button, HistoryOrderDetailsActivity activity) {
        this.button = button;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Button button = (Button) this.button;
        activity.onBackPressed();
    }
}
