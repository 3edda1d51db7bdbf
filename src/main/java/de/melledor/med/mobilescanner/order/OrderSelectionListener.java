/*
 * Callback for when an order is chosen, passing its order number and device number.
 */
package de.melledor.med.mobilescanner.order;

public interface OrderSelectionListener {
    void onOrderSelected(String orderNumber, String deviceNumber);
}
