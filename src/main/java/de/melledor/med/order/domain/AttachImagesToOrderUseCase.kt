package de.melledor.med.order.domain

import android.content.Context
import android.net.Uri
import app.imagepicker.ImagePicker
import java.io.File
import de.melledor.med.order.ui.attach_image.attach_tools.AttachmentImagesHelper
import mapper.ProblemReportMapper
import app.domain.model.OrderAttachmentModel
import repository.OrderAttachmentsRepository

class AttachImagesToOrderUseCase(
    private val context: Context,
    val attachmentsRepository: OrderAttachmentsRepository
) {

    suspend fun getOrderAttachments(orderNumber: String): OrderAttachmentModel {
        val attachments = attachmentsRepository.getOrderAttachments(orderNumber)
        var needRefetch = false
        // Any attachment whose image is missing locally is deleted before the model is returned.
        for (attachment in attachments.itemsForPositions.values.flatten()) {
            val imageName = attachment.imageFileName
            if (!AttachmentImagesHelper.imageExists(context, imageName)) {
                attachmentsRepository.deleteAttachment(attachment)
                needRefetch = true
            }
        }
        // The repository is queried again only when something was deleted.
        return if (needRefetch) {
            attachmentsRepository.getOrderAttachments(orderNumber)
        } else {
            attachments
        }
    }

    companion object {
        val problemReportMapper = ProblemReportMapper()

        /** The picked or photographed image, scaled and compressed as order attachments are stored. */
        @JvmStatic
        fun processOrderImage(context: Context, uri: Uri): File? = ImagePicker(context).resolveImageFile(
            uri, problemReportMapper.maxWidth, problemReportMapper.maxHeight, problemReportMapper.quality
        )
    }
}
