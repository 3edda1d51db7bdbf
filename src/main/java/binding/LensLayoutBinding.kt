/*
 * Collects the lens part of the order wizard into typed properties: the title, the sphere/SE
 * selector, the value buttons and their labels. FragmentOrderWizardBinding.bind calls bind with
 * the view found under R.id.lensLayout, so all ids resolve inside that include.
 */
package binding

import android.view.View
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView
import de.melledor.med.order.googleplay.R

/** View binding of the wizard's lens fields (hand-written; this build generates no binding classes). */
class LensLayoutBinding(
    val root: View,
    val lensTitle: TextView,
    val lensesOrderFields: View,
    val sphereSeSelector: RadioGroup,
    val sphereLabel: TextView,
    val sphericalButton: Button,
    val sphericalSeAltContainer: View,
    val cylinderLabel: TextView,
    val sphereValueText: TextView,
    val cylinderLayout: View,
    val cylinderButton: Button,
    val variantButton: Button,
    val quantityButton: Button,
) {
    companion object {
        /**
         * quantityButton is read from R.id.lensQuantityButton, not from an id of its own name.
         * Each parameter is a non-null, typed view, so a missing id or a view of another type
         * fails here, at bind time.
         */
        @JvmStatic
        fun bind(view: View) = LensLayoutBinding(
            view,
            view.findViewById(R.id.lensTitle),
            view.findViewById(R.id.lensesOrderFields),
            view.findViewById(R.id.sphereSeSelector),
            view.findViewById(R.id.sphereLabel),
            view.findViewById(R.id.sphericalButton),
            view.findViewById(R.id.sphericalSeAltContainer),
            view.findViewById(R.id.cylinderLabel),
            view.findViewById(R.id.sphereValueText),
            view.findViewById(R.id.cylinderLayout),
            view.findViewById(R.id.cylinderButton),
            view.findViewById(R.id.variantButton),
            view.findViewById(R.id.lensQuantityButton),
        )
    }
}
