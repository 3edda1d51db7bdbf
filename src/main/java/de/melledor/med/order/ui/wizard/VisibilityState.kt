/*
 * Either nothing is shown, or content is shown for one given order item.
 */
package de.melledor.med.order.ui.wizard

import de.melledor.med.order.data.local.db_entities.OrderItem

sealed class VisibilityState {
    object Hidden : VisibilityState()
    data class Visible(val orderItem: OrderItem) : VisibilityState()
}
