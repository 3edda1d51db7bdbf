/*
 * Provides one click listener shared by several screens. The kind sets the action and the runtime
 * types owner and payload must have, and a mismatch throws ClassCastException only at click time.
 * Kind 0 reports a patient-reference event and sends the patient name to the wizard. Kind 1
 * records policy acceptance and notifies the policy listener. Kind 2 opens the lens-model dialog
 * preset with the current model and channel name. Any other kind opens variant value selection
 * with the button's current text.
 */
package de.melledor.med.mobilescanner.order

import android.os.Bundle
import android.view.View
import binding.LensLayoutBinding
import de.melledor.med.mobilescanner.order.wizard.dialog.SelectLensModelFragment
import de.melledor.med.mobilescanner.privacy_policy.LegalInfoStorage
import de.melledor.med.mobilescanner.privacy_policy.PrivacyPolicyFragment
import de.melledor.med.order.data.CustomerRepositoryImpl
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.wizard.OrderWizardFragment
import de.melledor.med.order.ui.wizard.TextSelectListener
import de.melledor.med.order.ui.wizard.view_model.LensSelectionModel
import de.melledor.med.order.ui.wizard.view_model.WizardValueInputType

class WizardClickListener(
    val owner: Any,
    val kind: Int,
    val payload: Any
) : View.OnClickListener {
    override fun onClick(view: View) {
        // kind selects which click action this shared listener performs
        when (this.kind) {
            0 -> {
                val fragment = this.owner as OrderSelectionListener
                val listener = this.payload as ProductFormDelegate

                // The click is reported before the value is forwarded.
                fragment.onOrderSelected("Click", "Patient Reference")

                listener.wizardFragment.onOptionSelected(
                    R.string.product_patient_reference,
                    listener.patientNameView.text.toString()
                )
            }
            1 -> {
                val policyFragment = this.owner as PrivacyPolicyFragment
                val pref = this.payload as LegalInfoStorage.PrefixedFlag

                // The flag is set before the listener is notified, so code reacting to the
                // callback already sees the policy as accepted.
                pref.setAccepted(true)
                policyFragment.mListener.onPolicyAccepted()
            }
            2 -> {
                val model = this.owner as LensSelectionModel
                val wizardFragment = this.payload as OrderWizardFragment

                val name = model.modelName
                // This works only when the wizard's repository is the concrete
                // CustomerRepositoryImpl.
                val channelName = (wizardFragment.customerRepo as CustomerRepositoryImpl).getChannelName()
                val dialogFragment = SelectLensModelFragment()
                val bundle = Bundle()
                bundle.putString("selectedValueArg", name)
                bundle.putString("channelSiteName", channelName)
                dialogFragment.arguments = bundle
                // The value chosen in the dialog is routed back to the wizard fragment.
                dialogFragment.valueCallback = TextSelectListener(wizardFragment)

                // Using the child fragment manager ties the dialog to the wizard fragment rather
                // than to the activity.
                val fragmentManager = wizardFragment.childFragmentManager
                dialogFragment.show(fragmentManager, "SelectLensModelFragment")
            }
            else -> {
                val wizardFragment = this.owner as OrderWizardFragment
                val binding = this.payload as LensLayoutBinding

                wizardFragment.showValueSelection(
                    WizardValueInputType.VARIANT,
                    binding.variantButton.text.toString()
                )
            }
        }
    }
}
