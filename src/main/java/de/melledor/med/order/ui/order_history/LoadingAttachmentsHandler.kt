/*
 * Sets the attachment state to Loading when a subscription starts. postValue lets this run off the
 * main thread.
 */
package de.melledor.med.order.ui.order_history

import base.Resource
import io.reactivex.disposables.Disposable

internal class LoadingAttachmentsHandler(
    private val model: OrdersHistoryViewModel
) : (Disposable) -> Unit {
    override fun invoke(d: Disposable) {
        model.attachmentsState.postValue(Resource.Loading)
    }
}
