package de.melledor.med.order.ui.wizard.view_model

/** Notation of the first lens value: sphere (diopter) or spherical equivalent. */
enum class LensesSelectionType {
    SPHERE,
    SE
}
