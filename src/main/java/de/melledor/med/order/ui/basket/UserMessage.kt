package de.melledor.med.order.ui.basket

/**
 * One-off messages the basket view model posts for the basket screen to show.
 */
enum class UserMessage {
    SHOW_UNSUPPORTED_DIALOG,
    FAIL_TO_DELETE_ITEMS,
}
