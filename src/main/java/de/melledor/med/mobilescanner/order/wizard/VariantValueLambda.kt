/*
 * Maps a product item to its raw variant string, which may be null.
 */
package de.melledor.med.mobilescanner.order.wizard

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal object VariantValueLambda: Lambda<String?>(1), Function1<ProductItemInfo, String?> {
    override fun invoke(v: ProductItemInfo) = v.variant
}
