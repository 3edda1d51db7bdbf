/*
 * Flows for the wizard: product info by model name, and the catalogue item by material number,
 * which may emit null.
 */
package repository

import de.melledor.med.mobilescanner.order.wizard.ProductInfo
import de.melledor.med.order.data.local.db_entities.ProductItem
import kotlinx.coroutines.flow.Flow

interface ProductDataPort {
    fun loadProductInfoForModel(modelName: String): Flow<ProductInfo>

    fun loadProductItemByMaterialNumber(materialNumber: String): Flow<ProductItem?>
}
