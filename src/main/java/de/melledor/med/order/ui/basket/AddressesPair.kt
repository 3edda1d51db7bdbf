/*
 * Holds a delivery and a billing address, either of which may be null.
 */
package de.melledor.med.order.ui.basket

import de.melledor.med.order.domain.model.OrderModel

data class AddressesPair(val delivery: OrderModel.Address?, val billing: OrderModel.Address?)
