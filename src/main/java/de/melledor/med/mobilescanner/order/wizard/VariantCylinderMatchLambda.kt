package de.melledor.med.mobilescanner.order.wizard

import kc.l_2
import kotlin.jvm.internal.Lambda

internal class VariantCylinderMatchLambda(val selectedCylinder: Float?): Lambda<Boolean>(1), l_2<ProductItemInfo, Boolean> {
    /**
     * With no selected cylinder every item passes, otherwise the parsed cylinder must match.
     */
    override fun U(v: ProductItemInfo) = selectedCylinder?.let {
        v.cylinder?.toFloatOrNull() == it
    } ?: true
}
