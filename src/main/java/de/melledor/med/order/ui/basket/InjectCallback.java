/*
 * Calls inject() on the held BaseBasketActivity when its context becomes available. The context
 * argument is ignored, and the activity's own injected flag keeps repeat calls harmless.
 */
package de.melledor.med.order.ui.basket;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public final class InjectCallback implements OnContextAvailableListener {
    public final BaseBasketActivity activity;
    @Override
    public final void onContextAvailable(Context context) {
        this.activity.inject();
    }
    public InjectCallback(BaseBasketActivity activity1) {
        this.activity = activity1;
    }
}
