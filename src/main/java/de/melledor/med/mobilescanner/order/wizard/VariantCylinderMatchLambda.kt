/*
 * Cylinder filter: with no selected cylinder every item passes, else the item's cylinder must
 * parse to that float.
 */
package de.melledor.med.mobilescanner.order.wizard

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal class VariantCylinderMatchLambda(val selectedCylinder: Float?): Lambda<Boolean>(1), Function1<ProductItemInfo, Boolean> {
    override fun invoke(v: ProductItemInfo) = selectedCylinder?.let {
        v.cylinder?.toFloatOrNull() == it
    } ?: true
}
