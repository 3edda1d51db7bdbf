package de.melledor.med.order.ui.basket;

import e.BackPressedListener;

public final class InjectCallback implements BackPressedListener {
    public final BaseBasketActivity activity;
    @Override
    public final void onInjectRequested() {
        this.activity.injectActivity();
    }
    public InjectCallback(BaseBasketActivity activity1) {
        this.activity = activity1;
    }
}
