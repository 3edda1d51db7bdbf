/*
 * Predicate matching items whose variant string equals the selected variant exactly; a null
 * variant never matches.
 */
package de.melledor.med.mobilescanner.order.wizard

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal class ProductItemVariantMatchLambda(val selectedVariant: String): Lambda<Boolean>(1), Function1<ProductItemInfo, Boolean> {
    override fun invoke(v: ProductItemInfo) = selectedVariant == v.variant
}
