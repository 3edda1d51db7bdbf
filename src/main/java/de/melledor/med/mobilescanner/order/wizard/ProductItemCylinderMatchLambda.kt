package de.melledor.med.mobilescanner.order.wizard

import kc.l_2
import kotlin.jvm.internal.Lambda

internal class ProductItemCylinderMatchLambda(val selectedCylinder: Float?): Lambda<Boolean>(1), l_2<ProductItemInfo, Boolean> {
    /**
     * A null selected cylinder accepts every item, otherwise the values must match.
     */
    override fun U(v: ProductItemInfo) = selectedCylinder?.let {
        v.cylinder?.toFloatOrNull() == it
    } ?: true
}
