/*
 * Turns locally stored order attachment rows into grouped models, uploads attachment images to the
 * order backend and keeps rows and image files in step. The Rx methods wrap callable tasks in a
 * Single and turn errors into AttachmentsResult.Failure instead of an error signal. The suspend
 * methods call AttachmentsLocalSource directly. Saving and the two bulk deletes first read the
 * existing rows, then delete them, then pass them to deleteAttachmentStorageFiles, which removes
 * image files that no new row still names; the read must come before the delete so those file
 * names are still known.
 */
package de.melledor.med.order.data

import android.content.Context
import android.media.MediaScannerConnection

import app.account.UploadAttachmentsRequest
import de.melledor.med.order.data.local.AttachmentsLocalSource
import de.melledor.med.order.data.local.CountUnsentAttachments
import de.melledor.med.order.data.local.DeleteAttachment
import de.melledor.med.order.data.local.LoadAllAttachments
import de.melledor.med.order.data.local.MarkAttachmentSent
import de.melledor.med.order.data.local.db_entities.OrderItemAttachment
import de.melledor.med.order.domain.model.OrderItemAttachmentModel
import de.melledor.med.order.ui.attach_image.attach_tools.AttachmentImagesHelper
import network.OrderBackendApi
import result.AttachmentsResult
import app.domain.model.OrderAttachmentModel
import repository.OrderAttachmentsRepository
import io.reactivex.Single
import reporting.ErrorReporter

class OrderAttachmentsRepositoryImpl(
    internal val context: Context,
    private val localSource: AttachmentsLocalSource,
    private val orderBackendApi: OrderBackendApi
) : OrderAttachmentsRepository {

    private val tag = OrderAttachmentsRepositoryImpl::class.java.simpleName

    /**
     * Rows are grouped by order number, then by position, so rows (A,1), (A,2), (B,1) give two
     * models: A with positions 1 and 2, and B with position 1. Any error from loading or grouping
     * becomes a Failure item, so subscribers never see onError.
     */
    override fun getAllAttachments(): Single<AttachmentsResult<List<OrderAttachmentModel>>> =
        Single.fromCallable(LoadAllAttachments())
            .map { attachmentsList ->
                attachmentsList.groupBy { attachmentItem ->
                    attachmentItem.orderNumber
                }.map { entry ->
                    val orderNumber = entry.key
                    val positions = entry.value.groupByPosition()
                    OrderAttachmentModel(
                        orderNumber = orderNumber,
                        itemsForPositions = positions
                    )
                }
            }
            .map { list ->
                AttachmentsResult.RequestSuccess(list) as AttachmentsResult<List<OrderAttachmentModel>>
            }
            .onErrorReturn { throwable ->
                AttachmentsResult.Failure(throwable)
            }

    override fun uploadOrderAttachment(
        orderNumber: String,
        currentPosition: Int,
        totalAmount: Int,
        emailList: List<String>,
        attachment: OrderItemAttachmentModel
    ): Single<AttachmentsResult<Boolean>> =
        Single
            .fromCallable(DataTask(this, attachment, 0))
            .flatMap { imageBase64EdgeQuality ->
                val request = UploadAttachmentsRequest(
                    subject = "Attachment $currentPosition of $totalAmount for order $orderNumber",
                    messageBody = "The document in this email was attached to the order line<br />" +
                            "${attachment.itemName} <br /> " +
                            "MatNo.: ${attachment.materialNumber}",
                    recipients = emailList,
                    attachments = listOf(
                        "data:image/png;base64,${imageBase64EdgeQuality}"
                    )
                )
                // Whatever the backend returns is dropped by the next map; only success or an
                // error matters.
                orderBackendApi.uploadAttachments(request)
            }
            .map {
                // A successful upload emits RequestSuccess with a null payload rather than true.
                AttachmentsResult.RequestSuccess(null) as AttachmentsResult<Boolean>
            }
            .onErrorReturn { throwable ->
                AttachmentsResult.Failure(throwable)
            }

    override suspend fun saveOrderItemAttachments(
        orderNumber: String,
        position: Int,
        attachments: ArrayList<OrderItemAttachmentModel>
    ): AttachmentsResult<Boolean> {
        // New entities take the order number and position from the arguments, not from the models,
        // and dbId is not copied, so every item is stored as a fresh row.
        val attachmentsToSave = attachments.map {
            OrderItemAttachment().apply {
                this.orderNumber = orderNumber
                this.position = position
                this.imageFileName = it.imageFileName
                this.isSent = it.isSent
                this.itemName = it.itemName
                this.materialNumber = it.materialNumber
            }
        }
        return try {
            // Old rows are read before they are deleted, because their image file names are needed
            // afterwards to decide which files to remove.
            val existingAttachments = localSource.getAttachmentsForOrderItem(orderNumber, position)
            localSource.deleteAttachmentsForOrderItem(orderNumber, position)
            // Only files named by old rows and by no new row are deleted. Old a,b with new b,c
            // removes a, keeps b, and leaves c untouched.
            deleteAttachmentStorageFiles(existingAttachments, attachmentsToSave)
            // This runs only after the delete and file cleanup succeed; if either throws, the new
            // rows are not saved.
            localSource.saveAttachments(attachmentsToSave)
            AttachmentsResult.RequestSuccess(true)
        } catch (throwable: Throwable) {
            // The wrapped exception carries the order and position for the report, while the
            // caller gets the original throwable in the Failure.
            val e = RuntimeException("Problem saving attachment: [$orderNumber, $position]", throwable)
            ErrorReporter.report(e)
            AttachmentsResult.Failure(throwable)
        }
    }

    override suspend fun deleteAttachment(model: OrderItemAttachmentModel) {
        // Only the database row is removed; its image file stays in storage.
        localSource.deleteAttachment(model.dbId)
    }

    override suspend fun getOrderAttachmentsNew(orderNumber: String): OrderAttachmentModel {
        // Uses getAttachmentsForOrderNew, which is a different local source query from the one in
        // getOrderAttachments; both results are grouped the same way.
        val attachmentsForOrder = localSource.getAttachmentsForOrderNew(orderNumber)
        val positionsMap = attachmentsForOrder.groupByPosition()
        return OrderAttachmentModel(
            orderNumber = orderNumber,
            itemsForPositions = positionsMap
        )
    }

    override suspend fun getOrderAttachments(orderNumber: String): OrderAttachmentModel {
        val attachmentsForOrder = localSource.getAttachmentsForOrder(orderNumber)
        val positionsMap = attachmentsForOrder.groupByPosition()
        return OrderAttachmentModel(
            orderNumber = orderNumber,
            itemsForPositions = positionsMap
        )
    }

    override suspend fun deleteOrderAttachments(orderNumber: String): Boolean =
        try {
            // Passing an empty keep list to deleteAttachmentStorageFiles makes every file named by
            // the old rows eligible for deletion.
            val existingAttachments = localSource.getAttachmentsForOrderS(orderNumber)
            localSource.deleteAttachmentsForOrderS(orderNumber)
            deleteAttachmentStorageFiles(existingAttachments, listOf())
            true
        } catch (throwable: Throwable) {
            val e = RuntimeException("Problem deleting all attachments: [$orderNumber]", throwable)
            ErrorReporter.report(e)
            false
        }

    override suspend fun deleteOrderItemAttachments(orderNumber: String, position: Int): Boolean =
        try {
            // Same read, delete, file cleanup order as the whole-order delete, limited to a single
            // position.
            val existingAttachments = localSource.getAttachmentsForOrderItemS(orderNumber, position)
            localSource.deleteAttachmentsForOrderItemS(orderNumber, position)
            deleteAttachmentStorageFiles(existingAttachments, listOf())
            true
        } catch (throwable: Throwable) {
            val e = RuntimeException("Problem deleting attachment: [$orderNumber, $position]", throwable)
            ErrorReporter.report(e)
            false
        }

    override suspend fun changeOrderNumberForAttachments(orderNumber: String, newOrderNumber: String): AttachmentsResult<Boolean> =
        try {
            // Each row is changed and saved one by one. If a save throws part way, the rows
            // already saved keep the new number and the rest keep the old one.
            val existingAttachments = localSource.getAttachmentsForOrder(orderNumber)
            existingAttachments.forEach {
                it.orderNumber = newOrderNumber
                localSource.saveAttachment(it)
            }
            AttachmentsResult.RequestSuccess(true)
        } catch (throwable: Throwable) {
            val e = RuntimeException(
                "Problem changing orderNumber for attachment from [$orderNumber] to [$newOrderNumber]",
                throwable
            )
            ErrorReporter.report(e)
            AttachmentsResult.Failure(throwable)
        }

    /**
     * Rows are mapped in the order the local source returns them; the entity id becomes dbId as a
     * Long.
     */
    override suspend fun getOrderItemAttachments(orderNumber: String, position: Int): List<OrderItemAttachmentModel> =
        localSource.getAttachmentsForOrderItem(orderNumber, position).map {
            OrderItemAttachmentModel(
                dbId = it.id.toLong(),
                imageFileName = it.imageFileName,
                isSent = it.isSent,
                itemName = it.itemName,
                materialNumber = it.materialNumber
            )
        }

    override fun getUnsentAttachmentsWithOrderNumberCount(): Single<AttachmentsResult<Int>> =
        Single.fromCallable(CountUnsentAttachments())
            .map { count ->
                AttachmentsResult.RequestSuccess(count) as AttachmentsResult<Int>
            }
            .onErrorReturn { throwable ->
                AttachmentsResult.Failure(throwable)
            }

    /**
     * Emits the entity returned by MarkAttachmentSent, mapped to the model, so isSent shows the
     * stored value after the call.
     */
    override fun markAttachmentSent(id: Long): Single<OrderItemAttachmentModel> =
        Single.fromCallable(MarkAttachmentSent(id))
            .map {
                OrderItemAttachmentModel(
                    dbId = it.id.toLong(),
                    imageFileName = it.imageFileName,
                    isSent = it.isSent,
                    itemName = it.itemName,
                    materialNumber = it.materialNumber
                )
            }

    override fun getAttachmentById(model: OrderItemAttachmentModel): Single<Boolean> =
        Single.fromCallable(DeleteAttachment(model.dbId))

    /**
     * some images will not be used, these need to be removed
     */
    private suspend fun deleteAttachmentStorageFiles(
        existingAttachments: List<OrderItemAttachment>,
        attachmentsToSave: List<OrderItemAttachment>
    ) {
        // File names the caller wants to keep.
        val existingImageFileNames = attachmentsToSave.map { it.imageFileName }
        // File names held by the rows that were just removed.
        val existingImageFileNamesInStorage = existingAttachments.map { it.imageFileName }

        // The contains check is a linear search in the keep list for each old name, so the cost
        // grows with both list sizes.
        existingImageFileNamesInStorage.filter {
            existingImageFileNames.contains(it).not()
        }.also { imageFilesToDelete ->
            imageFilesToDelete.forEach {
                // Each file is deleted one at a time; an exception here stops the loop, and the
                // caller catches it.
                AttachmentImagesHelper.deleteImageS(context, it)
            }

            // The scan is skipped when nothing was deleted.
            if (imageFilesToDelete.isNotEmpty()) {
                // The removed names are handed to MediaScannerConnection so the media index can
                // notice that the files are gone; no MIME types and no completion callback are
                // given.
                MediaScannerConnection.scanFile(context, imageFilesToDelete.toTypedArray(), null, null)
            }
        }

    }

    /**
     * groupBy keeps the source order, so each
     * list and the map keep the order rows arrived in. An empty list gives an empty map.
     */
    private fun List<OrderItemAttachment>.groupByPosition(): Map<Int, List<OrderItemAttachmentModel>> =
        groupBy {
            // Groups by the position stored on each row.
            it.position
        }.map { entry ->
            val position = entry.key
            val attachments = entry.value.map {
                OrderItemAttachmentModel(
                    dbId = it.id.toLong(),
                    imageFileName = it.imageFileName,
                    isSent = it.isSent,
                    itemName = it.itemName,
                    materialNumber = it.materialNumber
                )
            }

            // Keys from groupBy are unique, so toMap loses no entries.
            position to attachments
        }.toMap()
}
