/*
 * Looks up a catalog product by material number through the repository's local data source and
 * emits it once to the collector.
 */
package de.melledor.med.order.data

import de.melledor.med.order.data.local.db_entities.ProductItem
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun WizardRepositoryImpl.emitProductItemByMaterialNumber(
    emitter: FlowCollector<ProductItem>,
    materialNumber: String
) {
    // A missing product throws NullPointerException here, so nothing is emitted and the flow
    // fails.
    val result = this.localDataSource.loadProductFromCatalogByMatNumber(materialNumber)!!

    emitter.emit(result)
}
