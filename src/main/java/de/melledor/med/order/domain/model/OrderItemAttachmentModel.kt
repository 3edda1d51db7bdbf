/*
 * Serializable record of an item's attached image file, its database id and whether it was sent.
 */
package de.melledor.med.order.domain.model

import java.io.Serializable

data class OrderItemAttachmentModel(
    val dbId: Long,
    val imageFileName: String,
    val isSent: Boolean,
    val itemName: String?,
    val materialNumber: String?
): Serializable
