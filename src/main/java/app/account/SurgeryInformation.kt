/*
 * Optional surgery details for an order line: patient reference, eye, insurance, surgery date and
 * treatment, each a nullable string.
 */
package app.account

import com.google.gson.annotations.SerializedName

data class SurgeryInformation(
         @SerializedName("PatientReferenceId") val patientReferenceId: String?,
         @SerializedName("Eye") val eye: String?,
         @SerializedName("PatientInsurance") val patientInsurance: String?,
         @SerializedName("SurgeryDate") val surgeryDate: String?,
         @SerializedName("Treatment") val treatment: String?
    )
