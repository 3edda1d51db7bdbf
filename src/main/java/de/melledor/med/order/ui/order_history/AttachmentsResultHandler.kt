/*
 * Turns an attachment lookup result into per-order attachment statuses and a loading flag on the
 * history view model. On success each order number maps to ABSENT, SENT or NOT_SENT. On failure
 * the state becomes Failure and loading stops. Any other result kind changes nothing.
 */
package de.melledor.med.order.ui.order_history

import base.Resource
import app.domain.model.OrderAttachmentModel
import result.AttachmentsResult

internal class AttachmentsResultHandler(
    private val model: OrdersHistoryViewModel
) : (AttachmentsResult<List<OrderAttachmentModel>>) -> Unit {
    override fun invoke(result: AttachmentsResult<List<OrderAttachmentModel>>) {
        if (result is AttachmentsResult.RequestSuccess) {
            // If an order number appears twice, toMap keeps the later entry.
            val statuses = result.data
                .map { orderAttachment ->
                    Pair(
                        orderAttachment.orderNumber, when {
                            // An empty position map means the order has no attachments at all.
                            orderAttachment.itemsForPositions.isEmpty() -> AttachmentStatus.ABSENT
                            // One unsent item anywhere makes the order NOT_SENT. If every position
                            // list is empty, all returns true and the order counts as SENT.
                            orderAttachment.itemsForPositions.values.flatten().all { it.isSent } -> AttachmentStatus.SENT
                            else -> AttachmentStatus.NOT_SENT
                        }
                    )
                }
                .toMap(HashMap<String, AttachmentStatus>())
            // Loading stays on while any order still has unsent attachments.
            val isLoading = statuses.any { it.value == AttachmentStatus.NOT_SENT }

            model.run {
                this.isLoading.setValue(isLoading)
                this.attachmentsState.setValue(Resource.Success(statuses))
            }
        } else if (result is AttachmentsResult.Failure) {
            model.attachmentsState.setValue(Resource.Failure)
            model.isLoading.setValue(false)
        }
    }
}
