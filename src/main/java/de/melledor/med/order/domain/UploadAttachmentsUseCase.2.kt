package de.melledor.med.order.domain

import android.content.Context
import de.melledor.med.order.data.CustomerRepositoryImpl
import repository.OrderAttachmentsRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class UploadAttachmentsUseCase(
    val context: Context,
    private val attachmentsRepository: OrderAttachmentsRepository,
    private val customerRepository: CustomerRepositoryImpl
) {

    /**
     * The flow is cold: its block runs only when collected, once per collector.
     */
    fun uploadAttachmentAll(orderId: String): Flow<OperationState> = flow {
    }

}
