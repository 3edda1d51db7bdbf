package de.melledor.med.order.ui.wizard

/** Result of saving the current item to the basket. */
enum class SavingToBasket {
    Success,
    Fail
}
