/*
 * Supplies the CreationExtras used when a view model is created, taken from the defaults of the
 * lazily resolved store owner.
 */
package de.melledor.med.order.ui.overflow

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

class OverflowDialogExtrasProducer(private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    Lambda<CreationExtras>(0), () -> CreationExtras {
    val extrasProducer: (() -> CreationExtras)? = null

    override fun invoke(): CreationExtras {
        val extrasProducer = this.extrasProducer
        if (extrasProducer != null) {
            val factoryPromise = extrasProducer()
            if (factoryPromise != null) {
                return factoryPromise
            }
        }
        // Owners implementing HasDefaultViewModelProviderFactory, such as a Fragment, give their
        // default extras; any other owner yields CreationExtras.Empty, so a factory reading extras
        // finds no entries.
        return if (ownerDelegate.value is HasDefaultViewModelProviderFactory) {
            (ownerDelegate.value as HasDefaultViewModelProviderFactory).defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    }
}
