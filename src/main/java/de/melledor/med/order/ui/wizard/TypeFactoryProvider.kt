/*
 * Chooses a ViewModel factory. It prefers the lazily resolved owner's default factory and
 * otherwise falls back to the fragment's own default factory.
 */
package de.melledor.med.order.ui.wizard

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class TypeFactoryProvider(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        var factoryPromise: ViewModelProvider.Factory? = null
        val owner = ownerDelegate.value
        if (owner is HasDefaultViewModelProviderFactory) factoryPromise = owner.defaultViewModelProviderFactory
        // Reached when the owner does not implement HasDefaultViewModelProviderFactory, so a
        // factory is still returned.
        if (factoryPromise == null) factoryPromise = fragment.defaultViewModelProviderFactory
        return factoryPromise
    }
}
