/*
 * Returns the fragment from the wrapped producer, typed as ViewModelStoreOwner, which Fragment
 * implements.
 */
package de.melledor.med.order.ui.wizard

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProducer(private val ownerProducer: FragmentOwnerProducer) : Function0<ViewModelStoreOwner> {
  override operator fun invoke(): ViewModelStoreOwner = ownerProducer()
}
