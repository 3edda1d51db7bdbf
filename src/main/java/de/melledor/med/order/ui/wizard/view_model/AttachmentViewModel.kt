/*
 * Keeps the image file names attached to one order item and mirrors them into LiveData for the
 * screen. Loading fetches stored attachments in the given scope, replaces attachmentPaths and
 * publishes it through updateAttachments. Saving turns attachmentPaths into attachment models and
 * reports the outcome through saveSuccess and the return value, so a save writes whatever list is
 * held at that moment.
 */
package de.melledor.med.order.ui.wizard.view_model

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData

import de.melledor.med.order.MeditecApplication
import de.melledor.med.order.data.local.db_entities.OrderItem
import de.melledor.med.order.domain.AttachImagesToOrderUseCase
import de.melledor.med.order.domain.model.OrderItemAttachmentModel

import result.AttachmentsResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import reporting.ErrorReporter

class AttachmentViewModel(
    private val scope: CoroutineScope,
    private val attachImagesUseCase: AttachImagesToOrderUseCase,
) {
    internal val attachmentsEnabled = MeditecApplication.customerFlag
    /**
     * This is the working list the save reads; after a load, attachments holds this same list
     * instance.
     */
    internal val attachmentPaths = arrayListOf<String>()
    internal val attachments = MutableLiveData<ArrayList<String>>(ArrayList())
    internal val hasAttachments = MutableLiveData<Boolean>(false)
    internal val isEmpty = MutableLiveData<Boolean>(true)

    internal val saveSuccess = MutableLiveData<Boolean>(false)

    @SuppressLint("CheckResult")
    internal fun loadAttachmentsForExistingOrder(orderItem: OrderItem) {
        scope.launch {
            runCatching {
                val attachments =
                    attachImagesUseCase.attachmentsRepository.getOrderItemAttachments("", orderItem.position)

                // Clearing before adding replaces the names instead of appending, so loading twice
                // adds no duplicates; if the fetch throws, the list keeps its old content.
                attachmentPaths.clear()
                attachmentPaths.addAll(attachments.map { it.imageFileName })

                updateAttachments(attachmentPaths)
            }.onFailure { throwable ->
                ErrorReporter.report(
                    RuntimeException("Fail to attach images to order", throwable)
                )
            }
        }
    }

    /** Persist all attachments for the given order; returns true on success */
    internal suspend fun saveAttachmentsForOrder(
        orderPosition: Int,
        order: OrderItem
    ): Boolean {
        saveSuccess.setValue(false)
        val domainList = attachmentPaths.map {
            OrderItemAttachmentModel(
                -1,
                it,
                false,
                order.nameOrEanOrSerial,
                order.materialNr
            )
        }
        // The when has no else branch, so the result type has exactly these two cases; each branch
        // sets saveSuccess to match the Boolean it returns.
        return when (val result = attachImagesUseCase.attachmentsRepository.saveOrderItemAttachments(
            "", orderPosition, ArrayList(domainList)
        )) {
            is AttachmentsResult.RequestSuccess -> {
                saveSuccess.setValue(true);true
            }

            is AttachmentsResult.Failure -> {
                saveSuccess.setValue(false);false
            }
        }
    }

    internal fun updateAttachments(newValues: ArrayList<String>) {
        attachments.setValue(newValues)
        // isEmpty and hasAttachments are always opposites: an empty list gives true and false.
        isEmpty.setValue(newValues.size < 1)
        hasAttachments.setValue(newValues.isNotEmpty())
    }
}
