/*
 * Forwards eye checkbox changes to the order wizard view model as selection events: left reports
 * "Eye (Left)", right reports "Eye (Right)", and any other id reports nothing.
 */
package de.melledor.med.mobilescanner.order

import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.widget.CheckBoxGroup
import de.melledor.med.order.ui.wizard.OrderWizardViewModel

class EyeSelectionTracker(model: OrderWizardViewModel): (CheckBoxGroup, Int) -> Unit {

    private val eventTracker: OrderSelectionListener = model

    override fun invoke(group: CheckBoxGroup, checkedIds: Int) {
        when(checkedIds) {
            R.id.left -> eventTracker.onOrderSelected("Select", "Eye (Left)")
            R.id.right -> eventTracker.onOrderSelected("Select", "Eye (Right)")
        }
    }
}
