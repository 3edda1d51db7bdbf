/*
 * bind looks up each consumable field by id in the given view and stores the four views with the
 * root.
 */
package binding

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import de.melledor.med.order.googleplay.R

/** View binding of the wizard's consumable fields (hand-written). */
class ConsLayoutBinding(
    val root: View,
    val productNameButton: Button,
    val clearButton: ImageButton,
    val itemButton: Button,
    val quantityButton: Button,
) {
    companion object {
        /**
         * The quantity field is found under R.id.consQuantityButton; a missing id yields null,
         * which the non-null parameters reject with an exception at once.
         */
        @JvmStatic
        fun bind(view: View) = ConsLayoutBinding(
            view,
            view.findViewById(R.id.productNameButton),
            view.findViewById(R.id.clearButton),
            view.findViewById(R.id.itemButton),
            view.findViewById(R.id.consQuantityButton),
        )
    }
}
