package de.melledor.med.mobilescanner.order.wizard

import kc.l_2
import kotlin.jvm.internal.Lambda

internal class VariantMatchLambda(val selectedDiopterOrSpherical: Float, val isSpherical: Boolean): Lambda<Boolean>(1), l_2<ProductItemInfo, Boolean> {
    override fun U(v: ProductItemInfo): Boolean {
        // Picks spherical or diopter by isSpherical. A null or unparsable value never equals the
        // selection.
        val diopterOrSpherical = if (isSpherical) v.spherical?.toFloatOrNull() else v.diopter?.toFloatOrNull()
        return selectedDiopterOrSpherical == diopterOrSpherical
    }
}
