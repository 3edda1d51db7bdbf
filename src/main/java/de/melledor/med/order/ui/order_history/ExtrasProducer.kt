package de.melledor.med.order.ui.order_history

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

// Uses the extras producer if one is set and yields extras, otherwise the
// activity's default CreationExtras
class ExtrasProducer(private val activity: ComponentActivity) : () -> CreationExtras {
    private val extrasProducer: (() -> CreationExtras?)? = null

    /**
     * Falls back to the activity's default extras both when no producer is set and when it yields
     * null.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
