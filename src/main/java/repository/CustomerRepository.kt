/*
 * Contract for the logged-in customer: a StateFlow holding the current model or null, nullable,
 * cached and throwing getters, the channel name, and the hotline lookup.
 */
package repository

import app.domain.model.CustomerModel
import app.order.ui.BaseActivity
import kotlinx.coroutines.flow.StateFlow

interface CustomerRepository {
    val customerFlow: StateFlow<CustomerModel?>

    fun getChannelName(): String

    fun getCustomerModel(): CustomerModel?

    suspend fun getCustomerHotline(activity: BaseActivity): HotlineInfo

    fun getCachedCustomerModel(): CustomerModel

    fun getCustomerModelOrThrow(): CustomerModel
}
