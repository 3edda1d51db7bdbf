package de.melledor.med.mobilescanner.order.wizard

import kc.l_2
import kotlin.jvm.internal.Lambda

internal class CylinderMatchLambda(val selectedDiopterOrSpherical: Float, val isSpherical: Boolean): Lambda<Boolean>(1), l_2<ProductItemInfo, Boolean> {
    override fun U(v: ProductItemInfo): Boolean {
        // Uses spherical when isSpherical, else diopter. A null or unparsable value never matches.
        val diopterOrSpherical = if (isSpherical) v.spherical?.toFloatOrNull() else v.diopter?.toFloatOrNull()
        return selectedDiopterOrSpherical == diopterOrSpherical
    }
}
