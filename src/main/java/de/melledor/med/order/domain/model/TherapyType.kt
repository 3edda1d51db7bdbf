package de.melledor.med.order.domain.model

/** Ambulant or stationary therapy; stored by name in OrderItem's "therapy" column. */
enum class TherapyType {
    AMBULANT,
    STATIONARY,
    UNDEFINED
}
