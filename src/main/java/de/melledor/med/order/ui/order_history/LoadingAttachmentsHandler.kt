package de.melledor.med.order.ui.order_history

import base.Resource
import request.RequestToken

/**
 * Marks the attachment state as loading when a request starts; the token itself is not used.
 */
private class LoadingAttachmentsHandler(
    private val model: OrdersHistoryViewModel
) : (RequestToken) -> Unit {
    override fun invoke(d: RequestToken) {
        model.attachmentsState.i(Resource.Loading)
    }
}
