package de.melledor.med.mobilescanner.order.wizard

import com.activeandroid.Model
import de.melledor.med.order.data.local.db_entities.ProductItem
import kc.l_2
import kotlin.jvm.internal.Lambda

internal object ProductItemLoadLambda: Lambda<ProductItem?>(1), l_2<ProductItemInfo, ProductItem?> {
    /**
     * Runs one database load per item by productItemId, and the result is nullable.
     */
    override fun U(v: ProductItemInfo): ProductItem? = Model.load(ProductItem::class.java, v.productItemId)
}
