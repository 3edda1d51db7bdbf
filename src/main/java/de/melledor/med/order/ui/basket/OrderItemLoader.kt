/*
 * Fills the unsupported-product fragment's views from a locally stored order item. When a shop URL
 * is stored, it also turns part of the title into a link that opens the shop in a custom tab.
 * Nothing happens if no item has the given id, and binding must be non-null at both points because
 * it is force-unwrapped.
 */
package de.melledor.med.order.ui.basket

import android.annotation.SuppressLint
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import de.melledor.med.order.data.local.OrderLocalSource
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.login.CustomTabsLauncher

@SuppressLint("SetTextI18n")
internal suspend fun BasketUnsupportedProductFragment.loadOrderItem(orderItemId: Long) {
    val item = OrderLocalSource.findOrderItemById(orderItemId)

    if (item != null) {
        binding!!.run {
            (controlsHolder.second as TextView).setText(R.string.product_amount)

            // A non-blank name goes into the body and hides the footer. Otherwise a placeholder
            // body is shown and the material number fills the footer.
            item.name?.takeIf { it.isNotBlank() }?.let { itemName ->
                bodyText.text = item.name.toString()
                footerText.visibility = View.GONE
            } ?: run {
                bodyText.text = getString(R.string.unknown_item)
                footerText.text = item.materialNr.toString()
            }

            (controlsHolder.third as TextView).text = item.amount.toString()

        }

        val shopUrl = secureStore.getShopUrl()
        if (!shopUrl.isNullOrBlank()) {
            // customTabsHelper is set on the fragment before the link span that receives this
            // fragment is created.
            customTabsHelper = CustomTabsLauncher(requireContext(), Uri.parse(shopUrl))
            binding!!.run {
                val text = getString(R.string.open_basket_in_browser_msg)
                val toFind = getString(R.string.open_basket_in_browser_link_text)
                val spannedString = SpannableString(text)
                val clickableSpan = CustomTabsLinkSpan(this@loadOrderItem)
                // Only the first occurrence of the link text becomes clickable. For example, text
                // "Open basket in browser" with link text "browser" gives a span from 15 to 22,
                // and with no match (-1) the title stays plain.
                val tts = text.indexOf(toFind)
                if (tts != -1) {
                    spannedString.setSpan(
                        clickableSpan, tts, tts + toFind.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                titleText.apply {
                    this.text = spannedString
                    setLinkTextColor(
                        ContextCompat.getColor(requireContext(), R.color.button_blue)
                    )
                    // Without LinkMovementMethod the span would be drawn but would not receive
                    // clicks.
                    movementMethod = LinkMovementMethod.getInstance()
                }
            }
        }
    }
}
