package de.melledor.med.order.domain.model

import java.io.Serializable

/**
 * Represents an order item.
 *
 * @property localId Local id.
 * @property remoteId Remote id.
 * @property serial Serial of the item.
 * @property replacement true if this item is a replacement (Ersatzlieferung), false otherwise.
 * @property amount Amount.
 * @property orderStatus The status of the order.
 * @property patientName Name of the patient.
 * @property patientType Type of the patient.
 * @property eye The eye to treat.
 * @property therapy Therapy type.
 * @property sterility Sterility.
 * @property operationDate Operation date as timestamp (date). Use Date(operationDate) to get a Date object.
 * @property comment Comment of the item.
 * @property localPosition Local position in the list.
 * @property ean EAN of the product.
 * @property materialNr Material number of the product.
 * @property name Name of the product.
 * @property packages List of packages from an order item.
 */
data class OrderItemModel(
    val localId: Long,
    val remoteId: String?,
    val serial: String?,
    val passedDate: Long,
    val replacement: Boolean?,
    val amount: Int,
    val orderStatus: OrderStatus,
    val patientName: String?,
    val patientType: PatientType,
    val eye: EyeSide,
    val therapy: TherapyType,
    val sterility: Sterility,
    val operationDate: Long,
    val comment: String?,
    val localPosition: Int,
    val isUnsupportedProduct: Boolean,
    val ean: String?,
    val materialNr: String?,
    val name: String?,
    val diopter: String?,
    val cylinder: String?,
    val spherical: String?,
    val packages: List<Package>?,
) : Serializable {

    /**
     * Lets callers leave out the newer fields: passedDate becomes 0, isUnsupportedProduct false,
     * and diopter, cylinder and spherical null.
     */
    constructor(
        localId: Long,
        remoteId: String?,
        serial: String?,
        replacement: Boolean?,
        amount: Int,
        orderStatus: OrderStatus,
        patientName: String?,
        patientType: PatientType,
        eye: EyeSide,
        therapy: TherapyType,
        sterility: Sterility,
        operationDate: Long,
        comment: String?,
        localPosition: Int,
        ean: String?,
        materialNr: String?,
        name: String?,
        packages: ArrayList<Package>?,
    ) : this(
        localId,
        remoteId,
        serial,
        0,
        replacement,
        amount,
        orderStatus,
        patientName,
        patientType,
        eye,
        therapy,
        sterility,
        operationDate,
        comment,
        localPosition,
        false,
        ean,
        materialNr,
        name,
        null,
        null,
        null,
        packages,
    )

    /**
     * Represents a package from an order.
     *
     * @property deliverDate The delivery date as timestamp (date).
     * @property trackingUrl The tracking url of the package. Can be null.
     */
    data class Package(
        val deliverDate: Long,
        val trackingUrl: String?,
    ) : Serializable, Comparable<Package> {

        /** Packages are ordered by delivery date. */
        override fun compareTo(other: Package): Int = deliverDate.compareTo(other.deliverDate)

        // A package counts as delivered only when deliverDate is positive. 0 or a negative value
        // means it has not been delivered yet.
        val isDelivered: Boolean
            get() = deliverDate > 0
    }
}
