/*
 * Loads the load values for a model under the current customer's channel name and emits them,
 * wrapped in a ProductInfo, as one value to the given collector.
 */
package de.melledor.med.order.data

import de.melledor.med.mobilescanner.order.wizard.ProductInfo
import de.melledor.med.order.data.local.getLoadValuesForModel
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun WizardRepositoryImpl.emitProductInfoForModel(
    emitter: FlowCollector<ProductInfo>,
    modelName: String
) {
    // The cast throws ClassCastException if the repository is a different implementation.
    val customerNumber = (this.customerRepository as CustomerRepositoryImpl).getChannelName()
    val items = getLoadValuesForModel(customerNumber, modelName)

    // The values are copied into a new ArrayList, which ProductInfo receives.
    val result = ProductInfo(
        ArrayList(items),
    )

    emitter.emit(result)
}
