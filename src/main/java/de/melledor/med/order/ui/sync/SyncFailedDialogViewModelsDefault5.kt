/*
 * Picks the view model factory: the owner's default factory when it implements
 * HasDefaultViewModelProviderFactory, otherwise the fragment's own default factory; reading the
 * owner resolves the Lazy on first call.
 */
package de.melledor.med.order.ui.sync

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

public  class ViewModelFactoryProducer(
  private  val fragment: Fragment,
  private  val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
  public  override fun invoke(): ViewModelProvider.Factory {
    return ((((ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory) ?: fragment.defaultViewModelProviderFactory))
  }
}
