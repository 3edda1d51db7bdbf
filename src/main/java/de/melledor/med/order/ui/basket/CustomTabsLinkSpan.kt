/*
 * Turns a stretch of text into an underlined link that opens the fragment's custom tab helper when
 * tapped.
 */
package de.melledor.med.order.ui.basket

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class CustomTabsLinkSpan(
    val fragment: BasketUnsupportedProductFragment
) : ClickableSpan() {
    override fun onClick(widget: View) {
        fragment.customTabsHelper.launch()
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // The super call applies the link color, and underlining is then forced on.
        ds.isUnderlineText = true
    }
}
