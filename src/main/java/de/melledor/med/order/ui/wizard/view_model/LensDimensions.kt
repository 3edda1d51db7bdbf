package de.melledor.med.order.ui.wizard.view_model

/** Which values a lens model offers: sphere only, sphere and cylinder, or toric with sphere/SE choice. */
enum class LensDimensions {
    SPHERICAL,
    SPHERICAL_CYLINDRICAL,
    SPHERICAL_SE
}
