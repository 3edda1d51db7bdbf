/*
 * Predicate keeping product items whose spherical value, or diopter when isSpherical is false,
 * parses to the selected float; null or unparsable values fail.
 */
package de.melledor.med.mobilescanner.order.wizard

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal class ProductItemMatchLambda(val selectedDiopterOrSpherical: Float, val isSpherical: Boolean): Lambda<Boolean>(1), Function1<ProductItemInfo, Boolean> {
    override fun invoke(v: ProductItemInfo): Boolean {
        val diopterOrSpherical = if (isSpherical) v.spherical?.toFloatOrNull() else v.diopter?.toFloatOrNull()
        return selectedDiopterOrSpherical == diopterOrSpherical
    }
}
