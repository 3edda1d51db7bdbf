package de.melledor.med.order.ui.basket;

/**
 * Injection entry point for BasketUnsupportedProductFragment; BaseBasketFragment casts its generated
 * component to this type.
 */
public interface BasketFragmentInjector {
    void injectFragment(BasketUnsupportedProductFragment fragment);
}
