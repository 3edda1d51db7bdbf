package de.melledor.med.order.ui.order_history

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider.Factory

// Fallback factory producer for a ComponentActivity using it's default mechanism
class FactoryProducer(private val activity: ComponentActivity) : () -> Factory {
    /**
     * Looked up on each call, so the activity's current default factory is returned.
     */
    override fun invoke(): Factory = activity.defaultViewModelProviderFactory
}
