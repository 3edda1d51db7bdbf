package de.melledor.med.order.domain

import android.content.Context
import de.melledor.med.order.ui.attach_image.attach_tools.AttachmentImagesHelper
import mapper.ProblemReportMapper
import app.domain.model.OrderAttachmentModel
import repository.OrderAttachmentsRepository

class AttachImagesToOrderUseCase(
    private val context: Context,
    private val attachmentsRepository: OrderAttachmentsRepository
) {

    suspend fun getOrderAttachments(orderNumber: String): OrderAttachmentModel {
        val attachments = attachmentsRepository.getOrderAttachments(orderNumber)
        var needRefetch = false
        // Any image missing locally is downloaded before the model is returned.
        for (attachment in attachments.itemsForPositions.values.flatten()) {
            val imageName = attachment.imageFileName
            if (!AttachmentImagesHelper.imageExists(context, imageName)) {
                attachmentsRepository.downloadImage(attachment)
                needRefetch = true
            }
        }
        // The repository is queried again only when something was downloaded.
        return if (needRefetch) {
            attachmentsRepository.getOrderAttachments(orderNumber)
        } else {
            attachments
        }
    }

    companion object {
        val problemReportMapper = ProblemReportMapper()
    }
}
