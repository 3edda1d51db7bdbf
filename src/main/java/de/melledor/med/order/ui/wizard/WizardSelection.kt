package de.melledor.med.order.ui.wizard

import de.melledor.med.order.data.local.db_entities.OrderItem
import de.melledor.med.order.ui.wizard.view_model.ConsSelectionModel
import de.melledor.med.order.ui.wizard.view_model.LensSelectionModel

/**
 * Sealed, so any `when` over it must handle Idle, ScannedItem, ConsSelected and LensSelected.
 */
sealed class WizardSelection {
    object Idle : WizardSelection()
    data class ScannedItem(val orderItem: OrderItem) : WizardSelection()
    data class ConsSelected(val model: ConsSelectionModel) : WizardSelection()
    data class LensSelected(val data: LensSelectionModel) : WizardSelection()
}
