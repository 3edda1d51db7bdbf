/*
 * Returns the ViewModelStore of the lazily resolved owner. The first call initializes the lazy
 * delegate.
 */
package de.melledor.med.order.ui.wizard

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : Function0<ViewModelStore> {
  override operator fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
