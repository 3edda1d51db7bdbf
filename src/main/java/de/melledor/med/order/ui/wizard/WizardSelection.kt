package de.melledor.med.order.ui.wizard

import de.melledor.med.order.data.local.db_entities.OrderItem
import de.melledor.med.order.ui.wizard.view_model.ConsSelectionModel
import de.melledor.med.order.ui.wizard.view_model.LensSelectionModel

/**
 * Sealed, so any `when` over it must handle Idle, Scanned, Cons and Lens.
 */
sealed class WizardSelection {
    object Idle : WizardSelection()
    data class Scanned(val orderItem: OrderItem) : WizardSelection()
    data class Cons(val consSelectionModel: ConsSelectionModel) : WizardSelection()
    data class Lens(val lensSelectionData: LensSelectionModel) : WizardSelection()
}
