/*
 * Loads the ProductItem database row for an item's productItemId through ActiveAndroid's
 * Model.load, giving a nullable result.
 */
package de.melledor.med.mobilescanner.order.wizard

import com.activeandroid.Model
import de.melledor.med.order.data.local.db_entities.ProductItem
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal object ProductItemLoadLambda: Lambda<ProductItem?>(1), Function1<ProductItemInfo, ProductItem?> {
    override fun invoke(v: ProductItemInfo): ProductItem? = Model.load(ProductItem::class.java, v.productItemId)
}
