/*
 * Pairs an optional product with an optional product item as one selection; both default to null.
 */
package de.melledor.med.order.ui.wizard.view_model

import de.melledor.med.order.data.local.db_entities.Product
import de.melledor.med.order.data.local.db_entities.ProductItem

data class ConsSelectionModel(
    val product: Product? = null,
    val productItem: ProductItem? = null,
)
