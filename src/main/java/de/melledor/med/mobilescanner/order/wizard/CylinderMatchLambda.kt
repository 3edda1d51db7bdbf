/*
 * Predicate matching product items whose spherical value, or diopter when not spherical, parses to
 * the selected float.
 */
package de.melledor.med.mobilescanner.order.wizard

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal class CylinderMatchLambda(val selectedDiopterOrSpherical: Float, val isSpherical: Boolean): Lambda<Boolean>(1), Function1<ProductItemInfo, Boolean> {
    override fun invoke(v: ProductItemInfo): Boolean {
        // Null or unparsable strings become null, so they never match.
        val diopterOrSpherical = if (isSpherical) v.spherical?.toFloatOrNull() else v.diopter?.toFloatOrNull()
        return selectedDiopterOrSpherical == diopterOrSpherical
    }
}
