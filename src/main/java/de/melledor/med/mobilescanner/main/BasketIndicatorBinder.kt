/*
 * Reflects the current order in the basket option. When the order has items or keepVisible is set,
 * the indicator shows the item count and the basket button is enabled and clickable. Otherwise the
 * indicator is hidden and the button is disabled, with its listener removed.
 */
package de.melledor.med.mobilescanner.main

import android.view.View
import android.widget.ImageButton
import de.melledor.med.mobilescanner.widget.CircleIndicatorView
import de.melledor.med.order.data.local.db_entities.Order
import s2.BasketOptionBinding

class BasketIndicatorBinder(
    val binding: BasketOptionBinding,
    val keepVisible: Boolean,
    val clickListener: View.OnClickListener
) {
    /**
     * Updates the basket indicator visibility based on the order's size.
     */
    fun updateBasketIndicator() {
        val isOrderSet = Order.getCurrentOrder() != null
        // A missing current order is treated as an empty list, so the count is 0.
        val items = if (isOrderSet) Order.getCurrentOrder().getItems() else emptyList<Any>()
        val showIndicator = items.isNotEmpty()
        if (showIndicator || keepVisible) {
            (binding.optionBasketIndicator as CircleIndicatorView).setVisibility(View.VISIBLE)
            (binding.optionBasket as ImageButton).setOnClickListener(clickListener)
            (binding.optionBasketIndicator as CircleIndicatorView).setNumberToIndicator(items.size)
            (binding.optionBasket as ImageButton).setEnabled(true)
        } else {
            (binding.optionBasketIndicator as CircleIndicatorView).setVisibility(View.INVISIBLE)
            (binding.optionBasket as ImageButton).setOnClickListener(null)
            (binding.optionBasket as ImageButton).setEnabled(false)
        }
    }
}
