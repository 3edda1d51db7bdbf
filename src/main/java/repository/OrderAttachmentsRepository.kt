/*
 * Contract for order attachments, kept per order number and item position and then uploaded. Rx
 * Single methods and suspend methods coexist, and several results are wrapped in AttachmentsResult
 * so that failures arrive as values rather than errors.
 */
package repository

import app.domain.model.OrderAttachmentModel
import de.melledor.med.order.data.local.db_entities.OrderItemAttachment
import de.melledor.med.order.domain.model.OrderItemAttachmentModel
import io.reactivex.Single
import result.AttachmentsResult

interface OrderAttachmentsRepository {
    fun getAllAttachments(): Single<AttachmentsResult<List<OrderAttachmentModel>>>

    fun uploadOrderAttachment(
        orderNumber: String,
        currentPosition: Int,
        totalAmount: Int,
        emailList: List<String>,
        attachment: OrderItemAttachmentModel
    ): Single<AttachmentsResult<Boolean>>

    /**
     * Attachments are keyed by order number plus item position. The same pair reads them back in
     * getOrderItemAttachments and deletes them in deleteOrderItemAttachments.
     */
    suspend fun saveOrderItemAttachments(
        orderNumber: String,
        position: Int,
        attachments: ArrayList<OrderItemAttachmentModel>
    ): AttachmentsResult<Boolean>

    suspend fun deleteAttachment(model: OrderItemAttachmentModel)

    suspend fun getOrderAttachmentsNew(orderNumber: String): OrderAttachmentModel

    suspend fun getOrderAttachments(orderNumber: String): OrderAttachmentModel

    suspend fun deleteOrderAttachments(orderNumber: String): Boolean

    suspend fun deleteOrderItemAttachments(orderNumber: String, position: Int): Boolean

    suspend fun changeOrderNumberForAttachments(orderNumber: String, newOrderNumber: String): AttachmentsResult<Boolean>

    suspend fun getOrderItemAttachments(orderNumber: String, position: Int): List<OrderItemAttachmentModel>

    /**
     * The count is wrapped in AttachmentsResult, so a failed count arrives as a Failure value
     * inside a successful Single.
     */
    fun getUnsentAttachmentsWithOrderNumberCount(): Single<AttachmentsResult<Int>>

    fun markAttachmentSent(id: Long): Single<OrderItemAttachmentModel>

    fun getAttachmentById(model: OrderItemAttachmentModel): Single<Boolean>
}
