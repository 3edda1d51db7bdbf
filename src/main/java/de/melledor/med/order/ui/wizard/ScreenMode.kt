package de.melledor.med.order.ui.wizard

/** WIZARD builds a new basket item; EDIT changes an item opened from the basket. */
enum class ScreenMode {
    WIZARD,
    EDIT
}
