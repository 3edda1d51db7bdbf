/*
 * Turns a stored OrderItem into the LineItem payload, translating locally resolved enums into
 * fixed English strings and grouping optional fields into consumption and surgery blocks that are
 * left null when they would carry nothing.
 */
package app.order.mapping2

import android.content.Context
import app.account.ConsumptionInformation
import app.account.LineItem
import app.account.SurgeryInformation
import de.melledor.med.order.data.local.db_entities.OrderItem
import de.melledor.med.order.domain.model.EyeSide
import de.melledor.med.order.domain.model.PatientType
import de.melledor.med.order.domain.model.Sterility
import de.melledor.med.order.domain.model.TherapyType
import org.joda.time.format.DateTimeFormat

object OrderItemMapper {

fun toOrderItemModel(
    item: OrderItem,
    context: Context,
    invoiceAddress: String?,
): LineItem {
    // Blank names become null so they do not by themselves trigger a surgery block below.
    val patientName = item.patientName.takeIf { !it.isNullOrBlank() }
    // Only PUBLIC and PRIVATE map to a string; any other result, including null, leaves insurance
    // unset, and the eye and therapy mappings below follow the same rule.
    val insuranceType = when (item.getPatientType(context)) {
        PatientType.PUBLIC -> "Public"
        PatientType.PRIVATE -> "Private"
        else -> null
    }
    val eye = when (item.getEye(context)) {
        EyeSide.LEFT -> "Left"
        EyeSide.RIGHT -> "Right"
        else -> null
    }
    val therapyType = when (item.getTherapy(context)) {
        TherapyType.STATIONARY -> "Inpatient"
        TherapyType.AMBULANT -> "Outpatient"
        else -> null
    }
    // A value of zero or below counts as no date; otherwise the millisecond instant is printed as
    // yyyy-MM-dd in the default time zone.
    val operationDate = if (item.operationDate > 0) dateFormatter.print(item.operationDate) else null

    // Consumption data is sent only when a non-blank serial exists, and surgery data only when at
    // least one of its five fields is non-null.
    return LineItem(
        productId = item.materialNr.takeIf { !it.isNullOrBlank() },
        ean = item.ean.takeIf { !it.isNullOrBlank() },
        quantity = item.amount,
        invoiceAddress = invoiceAddress,
        comment = item.comment,
        consumptionInformation = if (!item.serial.isNullOrBlank())
            ConsumptionInformation(
                serialNumber = item.serial,
                replace = item.isReplacement,
                sterile = item.getSterility(context) == Sterility.STERILE,
                expired = item.isProductExpired,
            ) else null,
        surgeryInformation = if (patientName != null
            || insuranceType != null
            || eye != null
            || therapyType != null
            || operationDate != null
        )
            SurgeryInformation(
                patientReferenceId = patientName,
                eye = eye,
                patientInsurance = insuranceType,
                surgeryDate = operationDate,
                treatment = therapyType,
            ) else null
    )
}

/**
 * Joda formatters are immutable and thread-safe, so one shared instance serves every call.
 */
val dateFormatter = DateTimeFormat.forPattern("yyyy-MM-dd")
}
