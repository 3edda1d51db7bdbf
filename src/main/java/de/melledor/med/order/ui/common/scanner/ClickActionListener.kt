/*
 * Handles a click in one of two ways chosen by type: with 0 it hides the first and second views,
 * shows the third, clears the first's text and closes the soft keyboard; with any other value it
 * asks the wizard fragment to open a value selection. What first, second and third must hold
 * depends on type, and a mismatch makes the casts throw ClassCastException on click.
 */
package de.melledor.med.order.ui.common.scanner

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import binding.LensLayoutBinding
import de.melledor.med.order.ui.wizard.OrderWizardFragment
import de.melledor.med.order.ui.wizard.view_model.LensSelectionModel
import de.melledor.med.order.ui.wizard.view_model.WizardValueInputType

class ClickActionListener(
    val type: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val addButton = first as EditText
                val cancelButton = second as View
                val enterButton = third as View
                addButton.visibility = View.GONE
                cancelButton.visibility = View.GONE
                enterButton.visibility = View.VISIBLE
                addButton.text = null
                // The service lookup may yield null, in which case the keyboard call is skipped.
                val imm = addButton.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                imm?.hideSoftInputFromWindow(addButton.windowToken, 0)
            }
            else -> {
                val lensSelectionData = first as LensSelectionModel
                val composeView = second as OrderWizardFragment
                val layout = third as LensLayoutBinding
                // When isSeSelected() is true the selection opens as SPHERICAL, otherwise as
                // SPHERE; this local type shadows the constructor's type.
                val type = if (lensSelectionData.isSeSelected()) {
                    WizardValueInputType.SPHERICAL
                } else {
                    WizardValueInputType.SPHERE
                }
                // The sphericalButton's current text is passed along with the chosen input type.
                composeView.showValueSelection(type, layout.sphericalButton.text.toString())
            }
        }
    }
}
