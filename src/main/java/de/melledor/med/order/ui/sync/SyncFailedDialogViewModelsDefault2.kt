/*
 * Turns a FragmentOwnerProducer into a ViewModelStoreOwner producer by casting its result, which
 * throws if the produced object is not an owner.
 */
package de.melledor.med.order.ui.sync

import androidx.lifecycle.ViewModelStoreOwner

public  class DefaultViewModelLazy(
  ownerProducer: FragmentOwnerProducer
) : () -> ViewModelStoreOwner {
  private  val ownerProducer: () -> Any?

  init {
    this.ownerProducer = ownerProducer
  }

  public  override fun invoke(): ViewModelStoreOwner {
    return ownerProducer() as ViewModelStoreOwner
  }
}
