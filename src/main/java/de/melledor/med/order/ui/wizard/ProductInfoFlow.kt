package de.melledor.med.order.ui.wizard

import de.melledor.med.mobilescanner.order.wizard.ProductInfo
import de.melledor.med.order.data.WizardRepositoryImpl
import de.melledor.med.order.data.local.db_entities.ProductItem
import java.util.ArrayList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

/** Loads [ProductInfo] for the provided [ProductItem] if set. */
internal fun OrderWizardViewModel.productInfoFlow(item: ProductItem?): Flow<Pair<ProductInfo, ProductItem?>> =
    item?.let { currentOrderItem ->
        (orderRepository as WizardRepositoryImpl)
            .loadProductInfoForModel(currentOrderItem.basicType)
            .map { productInfo -> productInfo to currentOrderItem }
    }
        ?: flow { emit(ProductInfo(ArrayList()) to null) }
