package de.melledor.med.order.domain.model

/** Private or public (statutory) patient; stored by name in OrderItem's "patient_type" column. */
enum class PatientType {
    PRIVATE,
    PUBLIC,
    UNDEFINED
}
