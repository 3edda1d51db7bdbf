package de.melledor.med.order.ui.wizard

/** The wizard tabs; tab positions are these ordinals, so LENS must stay first. */
enum class ProductTypeMode {
    LENS,
    CONS
}
