/*
 * Holds the optional order details from the product form as one immutable value, with field-wise
 * equality and copying from the data class.
 */
package de.melledor.med.mobilescanner.order

import de.melledor.med.order.domain.model.EyeSide
import de.melledor.med.order.domain.model.PatientType
import de.melledor.med.order.domain.model.TherapyType

data class OptionalOrderInfo(
    val patientName: String,
    val eyeSide: EyeSide,
    val patientType: PatientType,
    val therapyType: TherapyType,
    val comment: String,
)
