/*
 * Picks the raw spherical string when isSpherical is set, otherwise the diopter string; either may
 * be null.
 */
package de.melledor.med.mobilescanner.order.wizard

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal class SeOrSphericalLambda(val isSpherical: Boolean): Lambda<String?>(1), Function1<ProductItemInfo, String?> {
    override fun invoke(v: ProductItemInfo) = if (isSpherical) v.spherical else v.diopter
}
