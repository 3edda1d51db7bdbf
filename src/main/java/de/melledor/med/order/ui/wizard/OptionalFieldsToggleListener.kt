/*
 * Reveals the optional product fields when checked and scrolls them into view, and collapses them
 * with GONE when unchecked so they take no layout space.
 */
package de.melledor.med.order.ui.wizard

import android.util.TypedValue
import android.view.View
import android.widget.CompoundButton

import kotlin.math.roundToInt

/**
 * Shows or hides the optional product fields
 */
class OptionalFieldsToggleListener(private val fragment: OrderWizardFragment) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            fragment.binding.productOptionalFields.root.visibility = View.VISIBLE
            // Converts 10 dp to whole pixels; at density 2.0 this is 20 px, so the scroll stops 20
            // px above the section's top edge.
            val additionalMarginPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10f,
                fragment.resources.displayMetrics
            ).roundToInt()

            // Scroll to the optional fields section after a short delay
            fragment.binding.contentScroll.postDelayed(
                {
                    // Run after a 100 ms delay so the newly visible section has been laid out and
                    // top holds its real position.
                    fragment.binding.contentScroll.smoothScrollTo(
                        0,
                        fragment.binding.productOptionalFields.root.top - additionalMarginPx
                    )
                }, 100
            )
        } else {
            fragment.binding.productOptionalFields.root.visibility = View.GONE
        }
    }
}
