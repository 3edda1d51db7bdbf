/*
 * Maps a product item to its raw cylinder string, which may be null.
 */
package de.melledor.med.mobilescanner.order.wizard

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal object CylinderValueLambda: Lambda<String?>(1), Function1<ProductItemInfo, String?> {
    override fun invoke(v: ProductItemInfo) = v.cylinder
}
