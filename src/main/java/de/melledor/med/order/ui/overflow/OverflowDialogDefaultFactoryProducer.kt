/*
 * Supplies the ViewModelProvider.Factory for a view model by preferring the default factory of the
 * lazily resolved store owner and falling back to the fragment's own default factory. Reading
 * ownerDelegate.value resolves the lazy owner on the first call.
 */
package de.melledor.med.order.ui.overflow

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class OverflowDialogDefaultFactoryProducer(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Lambda<ViewModelProvider.Factory>(0), () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        if (ownerDelegate.value is HasDefaultViewModelProviderFactory) {
            val factoryPromise = (ownerDelegate.value as HasDefaultViewModelProviderFactory).defaultViewModelProviderFactory
            // When the owner's factory comes back null, control falls through to the fragment's
            // default.
            if (factoryPromise != null) {
                return factoryPromise
            }
        }
        return fragment.defaultViewModelProviderFactory
    }
}
