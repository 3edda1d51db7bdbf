/*
 * Base activity that injects BasketActivity dependencies once a context is available. The
 * constructor registers an InjectCallback, and inject() casts this to BasketActivity, so
 * subclasses must be that type.
 */
package de.melledor.med.order.ui.basket;

import app.order.ui.BaseActivity;

public abstract class BaseBasketActivity extends BaseActivity {

    /**
     * Guards against a second injection if the context callback fires again.
     */
    public boolean injected = false;

    public BaseBasketActivity() {
        // Hands over the callback that later calls inject().
        this.addOnContextAvailableListener(new InjectCallback(this));
    }

    @Override
    public final void inject() {
        // Checked and set before injecting, so a repeated call does nothing.
        if (!this.injected) {
            this.injected = true;
            BasketInjector injector = (BasketInjector) this.generatedComponent();
            injector.injectActivity((BasketActivity) this);
        }
    }
}
