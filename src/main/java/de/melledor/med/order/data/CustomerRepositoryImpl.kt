package de.melledor.med.order.data

import de.melledor.med.order.data.local.CustomerLocalSource
import de.melledor.med.order.tools.mapState
import app.domain.model.CustomerModel
import hb.CustomerRepository
import hb.RepositoryResult
import app.order.ui.BaseActivity
import app.order.mapping2.CustomerMapper

class CustomerRepositoryImpl(
    private val localSource: CustomerLocalSource
) : CustomerRepository {

    /**
     * Emits null while no customer is stored, otherwise the mapped model.
     */
    val customerFlow = mapState({
        it?.let { CustomerMapper.toCustomerModel(it) }
    }, localSource.readonlyCustomerFlow)

    fun getChannelName(): String {
        val customerModel = getCustomerModel()
        // Callers always get a non-blank channel name.
        return customerModel?.channelSiteName?.takeIf { it.isNotBlank() } ?: "default_channel"
    }

    fun getCustomerModel(): CustomerModel? =
        localSource.getCurrentBlocking()?.let { CustomerMapper.toCustomerModel(it) }

    suspend fun getCustomerHotline(activity: BaseActivity): RepositoryResult {
        // Throws NullPointerException when no customer is cached.
        val customer = localSource.cachedCustomer!!
        val hotline = localSource.resolveHotlinePhone(activity)
        return RepositoryResult(hotline, customer.hotlineName, customer.hotlinePhone)
    }

    fun getCachedCustomerModel(): CustomerModel {
        val customer = localSource.cachedCustomer!!
        return CustomerMapper.toCustomerModel(customer)
    }

    fun getCustomerModelOrThrow(): CustomerModel {
        // Throws NullPointerException when no current customer exists.
        return CustomerMapper.toCustomerModel(localSource.getCurrentBlocking()!!)
    }
}
