/*
 * Supplies creation extras for building view models; extrasProducer is a private val set to null,
 * so the result is the owner's default extras when it implements
 * HasDefaultViewModelProviderFactory, else CreationExtras.Empty.
 */
package de.melledor.med.order.ui.sync

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

public  class CreationExtrasProducer(
  private  val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
  private  val extrasProducer: (() -> CreationExtras)? = null

  public  override fun invoke(): CreationExtras {
    return (((extrasProducer?.invoke()) ?: ((ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty)))
  }
}
