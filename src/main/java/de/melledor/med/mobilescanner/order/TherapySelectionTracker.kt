package de.melledor.med.mobilescanner.order

import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.widget.CheckBoxGroup
import de.melledor.med.order.ui.wizard.OrderWizardViewModel

class TherapySelectionTracker(model: OrderWizardViewModel) : (CheckBoxGroup, Int) -> Unit
{
    private val eventTracker: OrderSelectionListener = model

    // Left reports Ambulant and right Stationary; other ids send nothing. Labels are sent
    // verbatim, so editing one changes the reported value.
    override fun invoke(group: CheckBoxGroup, checkedIds: Int)
    {
        when (checkedIds) {
            R.id.left -> {
                eventTracker.onOrderSelected(
                    "Select",
                    "Therapy (Ambulant)"
                )
            }
            R.id.right -> {
                eventTracker.onOrderSelected(
                    "Select",
                    "Therapy (Stationary)")
            }
        }
    }
}
