/*
 * Exposes the fragment from the producer as the ViewModelStoreOwner, so view models are scoped to
 * that fragment.
 */
package de.melledor.med.order.ui.overflow

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class OverflowDialogOwnerProducer(private val ownerProducer: OverflowDialogFragmentProducer) :
    Lambda<ViewModelStoreOwner>(0), () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
