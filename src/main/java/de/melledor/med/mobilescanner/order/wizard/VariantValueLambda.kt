package de.melledor.med.mobilescanner.order.wizard

import kc.l_2
import kotlin.jvm.internal.Lambda

internal object VariantValueLambda: Lambda<String?>(1), l_2<ProductItemInfo, String?> {
    /**
     * Returns the raw variant string, which may be null, unfiltered.
     */
    override fun U(v: ProductItemInfo) = v.variant
}
