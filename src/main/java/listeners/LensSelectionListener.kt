package listeners

import android.view.View
import binding.LensLayoutBinding
import de.melledor.med.mobilescanner.order.OrderSelectionListener
import de.melledor.med.mobilescanner.order.ProductFormDelegate
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.wizard.OrderWizardFragment
import de.melledor.med.order.ui.wizard.view_model.WizardValueInputType

/**
 * Click listener of the wizard's value fields. kind 1: comment field (owner OrderSelectionListener,
 * payload ProductFormDelegate) opens the text input; kind 2: cylinder button (owner
 * OrderWizardFragment, payload LensLayoutBinding) opens the cylinder list.
 */
class LensSelectionListener(val owner: Any, val kind: Int, val payload: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            1 -> {
                val eventTracker = owner as OrderSelectionListener
                val delegate = payload as ProductFormDelegate
                eventTracker.onOrderSelected("Click", "Comment")
                delegate.wizardFragment.onOptionSelected(R.string.product_comment, delegate.commentView.text.toString())
            }
            else -> {
                val fragment = owner as OrderWizardFragment
                val binding = payload as LensLayoutBinding
                fragment.showValueSelection(WizardValueInputType.CYLINDER, binding.cylinderButton.text.toString())
            }
        }
    }
}
