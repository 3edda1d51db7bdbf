/*
 * Supplies CreationExtras for ViewModel creation, taking them from the lazily resolved owner.
 */
package de.melledor.med.order.ui.wizard

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : Function0<CreationExtras> {
  // No extras producer is supplied, so the owner's default extras are used.
  private val extrasProducer: Function0<CreationExtras?>? = null

  /**
   * Because extrasProducer is null, the result always comes from the owner. An owner that
   * implements HasDefaultViewModelProviderFactory gives its default extras; any other owner gives
   * CreationExtras.Empty.
   */
  override operator fun invoke(): CreationExtras {
    val extras = extrasProducer?.invoke()
    if (extras != null) {
      return extras
    }

    // Reading value resolves the lazy owner on the first call.
    val owner = ownerDelegate.value as? HasDefaultViewModelProviderFactory
    return if (owner != null) owner.defaultViewModelCreationExtras else CreationExtras.Empty
  }
}
