package de.melledor.med.order.domain.model

/** Whether an item is delivered sterile; stored by name in OrderItem's "sterility" column. */
enum class Sterility {
    STERILE,
    UNSTERILE,
    UNDEFINED
}
