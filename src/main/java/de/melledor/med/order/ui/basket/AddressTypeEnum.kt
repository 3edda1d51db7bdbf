package de.melledor.med.order.ui.basket

/**
 * The kind of address a list or selection is for. Passed between screens as the Serializable
 * Intent extra "addressType".
 */
enum class AddressTypeEnum {
    BILLING,
    DELIVERY
}
