/*
 * Exposes the locally stored customer as CustomerModel, mapping each read through CustomerMapper.
 * Flow, blocking and cached reads all come from CustomerLocalSource, and the channel name derived
 * here scopes catalog lookups in BarcodeRepositoryImpl.
 */
package de.melledor.med.order.data

import de.melledor.med.order.data.local.CustomerLocalSource
import de.melledor.med.order.tools.mapState
import app.domain.model.CustomerModel
import repository.CustomerRepository
import repository.HotlineInfo
import app.order.ui.BaseActivity
import app.order.mapping2.CustomerMapper

class CustomerRepositoryImpl(
    val localSource: CustomerLocalSource
) : CustomerRepository {

    /**
     * Emits null while no customer is stored, otherwise the mapped model.
     */
    override val customerFlow = localSource.readonlyCustomerFlow.mapState {
        it?.let { CustomerMapper.toCustomerModel(it) }
    }

    override fun getChannelName(): String {
        val customerModel = getCustomerModel()
        // A missing customer and a blank channelSiteName both yield "default_channel"; for
        // example, "  " falls back.
        return customerModel?.channelSiteName?.takeIf { it.isNotBlank() } ?: "default_channel"
    }

    override fun getCustomerModel(): CustomerModel? =
        localSource.getCurrentBlocking()?.let { CustomerMapper.toCustomerModel(it) }

    override suspend fun getCustomerHotline(activity: BaseActivity): HotlineInfo {
        // Throws NullPointerException if no customer is cached yet; the hotline number comes from
        // the source, while name and phone come from the customer.
        val customer = localSource.cachedCustomer!!
        val hotline = localSource.resolveHotlinePhone(activity)
        return HotlineInfo(hotline, customer.hotlineName, customer.hotlinePhone)
    }

    override fun getCachedCustomerModel(): CustomerModel {
        val customer = localSource.cachedCustomer!!
        return CustomerMapper.toCustomerModel(customer)
    }

    override fun getCustomerModelOrThrow(): CustomerModel {
        // Throws NullPointerException when no current customer exists, unlike getCustomerModel,
        // which returns null.
        return CustomerMapper.toCustomerModel(localSource.getCurrentBlocking()!!)
    }
}
