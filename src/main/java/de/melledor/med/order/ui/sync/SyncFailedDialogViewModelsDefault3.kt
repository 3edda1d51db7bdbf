/*
 * Reads the view model store from a lazily resolved owner, so the owner is produced on first
 * invoke.
 */
package de.melledor.med.order.ui.sync

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

public  class ViewModelStoreProducer(
  private  val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
  public  override fun invoke(): ViewModelStore {
    return ownerDelegate.value.viewModelStore
  }
}
