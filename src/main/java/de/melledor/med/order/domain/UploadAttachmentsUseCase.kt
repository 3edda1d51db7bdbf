package de.melledor.med.order.domain

import android.content.Context
import app.heartbeat.HeartbeatCallable
import app.domain.model.RecipientGroupModel
import de.melledor.med.order.data.CustomerRepositoryImpl
import de.melledor.med.order.ui.attach_image.attach_tools.AttachmentImagesHelper
import io.reactivex.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import result.AttachmentsResult
import repository.CustomerRepository
import repository.OrderAttachmentsRepository

class UploadAttachmentsUseCase(
    private val context : Context,
    private val attachmentsRepository: OrderAttachmentsRepository,
    private val customerRepository: CustomerRepository,
) {
    /**
     * Emits Progress for each unsent attachment, then Idle. A failed upload emits Failure and ends
     * the flow there, so it is not taken for a sent order. Progress counts all items, e.g. the third of five gives
     * Progress(3, 5) even when the first two were already sent and skipped.
     * The flow is cold: its block runs only when collected, once per collector.
     */
    fun uploadAttachmentAll(orderNumber:String): Flow<OperationState> = flow {
          val orderAttachments = attachmentsRepository.getOrderAttachments(orderNumber)
        orderAttachments.itemsForPositions.values.flatten().forEachIndexed { idx, orderItemAttachmentModel ->
            if (! orderItemAttachmentModel.isSent){
                emit(OperationState.Progress(idx + 1, orderAttachments.itemsForPositions.values.flatten().size))
                // The blockingGet calls run on the IO dispatcher. An error signalled by a Single
                // is rethrown there and ends the flow without Idle.
                val requestResult = withContext(Dispatchers.IO){
                    // A missing image file is handled by handleMissingImage and counts as success,
                    // so no Failure is emitted for it.
                    val attachmentsResult = if (!AttachmentImagesHelper.imageExists(context, orderItemAttachmentModel.imageFileName)) {
                        attachmentsRepository.getAttachmentById(orderItemAttachmentModel)
                            .map { AttachmentsResult.RequestSuccess(null) }.blockingGet()
                    } else {
                        // Requires CustomerRepositoryImpl; any other implementation throws
                        // ClassCastException here.
                        Single.fromCallable(HeartbeatCallable(1, customerRepository as CustomerRepositoryImpl)).flatMap {
                            attachmentsRepository.uploadOrderAttachment(
                                orderNumber,
                                idx + 1,
                                orderAttachments.itemsForPositions.values.flatten().size,
                                (it as RecipientGroupModel).emailList,
                                orderItemAttachmentModel
                            ).map {
                                // Only successful uploads are marked sent, so failed ones are
                                // picked up again on the next call.
                                if (it is AttachmentsResult.RequestSuccess<*>){
                                    attachmentsRepository.markAttachmentSent(orderItemAttachmentModel.dbId).blockingGet()
                                }
                                it
                            }
                        }.blockingGet()
                    }
                    attachmentsResult
                }

                if (requestResult is AttachmentsResult.Failure){
                    emit(OperationState.Failure(requestResult.throwable))
                    return@flow
                }
            }

        }
        emit(OperationState.Idle)

    }
}
