package de.melledor.med.mobilescanner.order.wizard

import kc.l_2
import kotlin.jvm.internal.Lambda

internal class ProductItemVariantMatchLambda(val selectedVariant: String): Lambda<Boolean>(1), l_2<ProductItemInfo, Boolean> {
    /**
     * Exact, case-sensitive comparison. An item with a null variant never matches.
     */
    override fun U(v: ProductItemInfo) = selectedVariant == v.variant
}
