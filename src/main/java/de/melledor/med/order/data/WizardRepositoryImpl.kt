package de.melledor.med.order.data

import android.content.Context

import de.melledor.med.order.data.local.ProductLocalSource

import domain.CustomerRepository
import domain.ProductDataPort

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Implementation of [ProductDataPort] that serves single-product data for the wizard.
 */
class WizardRepositoryImpl(
    context: Context,
    private val localDataSource: ProductLocalSource,
    customerRepo: CustomerRepositoryImpl,
) : ProductDataPort {

    private val customerRepository: CustomerRepository = customerRepo

    /**
     * Returns a cold [Flow] that loads the product info for [modelName] when collected.
     */
    override fun loadProductInfoForModel(modelName: String): Flow<Any> = flow {
        // Each collection queries the local source again and emits exactly one value.
        emit(localDataSource.loadProductInfoForModel(modelName))
    }

    /**
     * Returns a cold [Flow] that loads the product item with the given [materialNumber] when
     * collected.
     */
    override fun loadProductItemByMaterialNumber(materialNumber: String): Flow<Any> = flow {
        // Cold flow: nothing is read until it is collected, and each collection emits one item.
        emit(localDataSource.getCatalogProductItem(materialNumber))
    }

} // class WizardRepositoryImpl
