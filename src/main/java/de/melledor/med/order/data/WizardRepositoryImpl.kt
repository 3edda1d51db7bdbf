package de.melledor.med.order.data

import android.content.Context

import de.melledor.med.order.data.local.ProductLocalSource

import repository.CustomerRepository
import repository.ProductDataPort
import de.melledor.med.mobilescanner.order.wizard.ProductInfo
import de.melledor.med.order.data.local.db_entities.ProductItem

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Implementation of [ProductDataPort] that serves single-product data for the wizard.
 */
class WizardRepositoryImpl(
    context: Context,
    internal val localDataSource: ProductLocalSource,
    customerRepo: CustomerRepositoryImpl,
) : ProductDataPort {

    internal val customerRepository: CustomerRepository = customerRepo

    /**
     * Returns a cold [Flow] that loads the product info for [modelName] when collected.
     */
    override fun loadProductInfoForModel(modelName: String): Flow<ProductInfo> = flow {
        // Each collection queries the local source again and emits exactly one value.
        emitProductInfoForModel(this, modelName)
    }

    /**
     * Returns a cold [Flow] that loads the product item with the given [materialNumber] when
     * collected.
     */
    override fun loadProductItemByMaterialNumber(materialNumber: String): Flow<ProductItem?> = flow {
        // Cold flow: nothing is read until it is collected, and each collection emits one item.
        emitProductItemByMaterialNumber(this, materialNumber)
    }

} // class WizardRepositoryImpl
