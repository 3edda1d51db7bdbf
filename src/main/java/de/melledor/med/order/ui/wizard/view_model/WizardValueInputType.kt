package de.melledor.med.order.ui.wizard.view_model

/** The lens values picked from a value list. */
enum class WizardValueInputType {
    SPHERE,
    SPHERICAL,
    CYLINDER,
    VARIANT
}
