/*
 * Forwards patient type checkbox changes to the order wizard view model: left reports "Patient
 * Type (Private)", right reports "Patient Type (Public)", and any other id reports nothing.
 */
package de.melledor.med.mobilescanner.order

import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.widget.CheckBoxGroup
import de.melledor.med.order.ui.wizard.OrderWizardViewModel

class PatientTypeSelectionTracker(model: OrderWizardViewModel): (CheckBoxGroup, Int) -> Unit {

    private val eventTracker: OrderSelectionListener = model

    override fun invoke(group: CheckBoxGroup, checkedIds: Int) {
        when(checkedIds) {
            R.id.left -> eventTracker.onOrderSelected("Select", "Patient Type (Private)")
            R.id.right -> eventTracker.onOrderSelected("Select", "Patient Type (Public)")
        }
    }
}
