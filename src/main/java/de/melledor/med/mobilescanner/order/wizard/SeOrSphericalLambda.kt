package de.melledor.med.mobilescanner.order.wizard

import kc.l_2
import kotlin.jvm.internal.Lambda

internal class SeOrSphericalLambda(val isSpherical: Boolean): Lambda<String?>(1), l_2<ProductItemInfo, String?> {
    /**
     * Returns spherical when isSpherical, else diopter, unparsed and possibly null.
     */
    override fun U(v: ProductItemInfo) = if (isSpherical) v.spherical else v.diopter
}
