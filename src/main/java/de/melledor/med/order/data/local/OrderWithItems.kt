/*
 * Pairs an order, which may be null, with its list of order items.
 */
package de.melledor.med.order.data.local

import de.melledor.med.order.data.local.db_entities.Order
import de.melledor.med.order.data.local.db_entities.OrderItem

data class OrderWithItems(val order: Order?, val items: List<OrderItem>)
