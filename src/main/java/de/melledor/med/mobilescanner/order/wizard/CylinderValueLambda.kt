package de.melledor.med.mobilescanner.order.wizard

import kc.l_2
import kotlin.jvm.internal.Lambda

internal object CylinderValueLambda: Lambda<String?>(1), l_2<ProductItemInfo, String?> {
    /**
     * Yields the raw cylinder string, which may be null, unparsed.
     */
    override fun U(v: ProductItemInfo) = v.cylinder
}
