/*
 * Injection entry point that BaseBasketActivity casts its generated component to.
 */
package de.melledor.med.order.ui.basket;

public interface BasketInjector {
    void injectActivity(BasketActivity activity);
}
