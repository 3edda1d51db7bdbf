package de.melledor.med.order.ui.order_history

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

// Fallback store producer for a ComponentActivity using it's default mechanism
class StoreProducer(private val activity: ComponentActivity) : () -> ViewModelStore {
    /**
     * Looked up on each call; the store stays owned by the activity.
     */
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
