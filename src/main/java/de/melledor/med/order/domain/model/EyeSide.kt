package de.melledor.med.order.domain.model

/** The eye an order item is for; stored by name in OrderItem's "eye" column. */
enum class EyeSide {
    LEFT,
    RIGHT,
    UNDEFINED
}
