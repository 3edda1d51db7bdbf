/*
 * Predicate on the cylinder value: a null selection accepts every item, otherwise the item's
 * cylinder must parse to the selected float.
 */
package de.melledor.med.mobilescanner.order.wizard

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal class ProductItemCylinderMatchLambda(val selectedCylinder: Float?): Lambda<Boolean>(1), Function1<ProductItemInfo, Boolean> {
    override fun invoke(v: ProductItemInfo) = selectedCylinder?.let {
        v.cylinder?.toFloatOrNull() == it
    } ?: true
}
