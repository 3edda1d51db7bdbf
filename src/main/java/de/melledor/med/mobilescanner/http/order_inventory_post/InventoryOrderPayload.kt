/*
 * Builds the JSON request body for an inventory order from one stored order item and a billing
 * address. The constructor fills each private nullable field in `init`. Most values are copied
 * straight from the order item. Four enum-valued attributes are read through context-taking
 * getters and turned into lowercase strings. The address is wrapped in an `AddressBody`. The class
 * has no accessors, so its values are only reachable through Gson serialisation.
 */
package de.melledor.med.mobilescanner.http.order_inventory_post

import android.content.Context
import com.google.gson.annotations.SerializedName
import de.melledor.med.order.data.local.db_entities.Address
import de.melledor.med.order.data.local.db_entities.OrderItem
import de.melledor.med.order.domain.model.EyeSide
import de.melledor.med.order.domain.model.PatientType
import de.melledor.med.order.domain.model.Sterility
import de.melledor.med.order.domain.model.TherapyType

/**
 * `context` is used only by the four enum getters on `orderItem`, and `billingAddress` only to
 * build the nested address.
 */
class InventoryOrderPayload(context: Context, orderItem: OrderItem, billingAddress: Address) {
    @SerializedName("serial")
    private var serial: String? = null

    @SerializedName("passedDate")
    private var passedDate: Long? = null

    @SerializedName("replacement")
    private var replacement: Boolean? = null

    @SerializedName("amount")
    private var amount: Int? = null

    @SerializedName("patientName")
    private var patientName: String? = null

    @SerializedName("patientType")
    private var patientType: String? = null

    @SerializedName("eye")
    private var eye: String? = null

    @SerializedName("therapy")
    private var therapy: String? = null

    @SerializedName("sterility")
    private var sterility: String? = null

    /**
     * Serialised as a nested object, and it is the only field whose type is not a plain value.
     */
    @SerializedName("address")
    private var address: AddressBody? = null

    @SerializedName("operationDate")
    private var operationDate: Long? = null

    @SerializedName("comment")
    private var comment: String? = null

    @SerializedName("position")
    private var position: Int? = null

    @SerializedName("ean")
    private var ean: String? = null

    @SerializedName("materialNr")
    private var materialNr: String? = null

    @SerializedName("name")
    private var name: String? = null

    @SerializedName("diopter")
    private var diopter: String? = null

    @SerializedName("cylinder")
    private var cylinder: String? = null

    @SerializedName("spherical")
    private var spherical: String? = null

    init {
        serial = orderItem.serial
        passedDate = orderItem.passedDate
        // The Kotlin `isReplacement` value is sent under the key `replacement`.
        replacement = orderItem.isReplacement
        amount = orderItem.amount
        patientName = orderItem.patientName
        // Domain enums are mapped to the API's wire values; unmapped or missing values are sent as null
        patientType = when (orderItem.getPatientType(context)) {
            PatientType.PRIVATE -> "private"
            PatientType.PUBLIC -> "public"
            else -> null
        }
        eye = when (orderItem.getEye(context)) {
            EyeSide.RIGHT -> "right"
            EyeSide.LEFT -> "left"
            else -> null
        }
        therapy = when (orderItem.getTherapy(context)) {
            TherapyType.STATIONARY -> "stationary"
            TherapyType.AMBULANT -> "ambulant"
            else -> null
        }
        sterility = when (orderItem.getSterility(context)) {
            Sterility.STERILE -> "sterile"
            Sterility.UNSTERILE -> "unsterile"
            else -> null
        }
        // This is a constructor result, so `address` is never null after `init`, unlike the other
        // fields.
        address = AddressBody(billingAddress)
        operationDate = orderItem.operationDate
        comment = orderItem.comment
        position = orderItem.position
        ean = orderItem.ean
        materialNr = orderItem.materialNr
        name = orderItem.name
        diopter = orderItem.diopter
        cylinder = orderItem.cylinder
        spherical = orderItem.spherical
    }
}
