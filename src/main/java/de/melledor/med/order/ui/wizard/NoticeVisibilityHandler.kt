/*
 * Shows or hides the root view of the delegate's binding, driven by an observed Boolean.
 */
package de.melledor.med.order.ui.wizard

import android.view.View

internal class NoticeVisibilityHandler(private val owner: OrderWizardFragment) : Function1<Any?, Unit> {
    override operator fun invoke(value: Any?): Unit = with(owner) {
        val delegate = attachDocDelegate
        val showNotice = value as Boolean
        // GONE means the hidden view takes no layout space.
        delegate.binding.root.visibility = if (showNotice) View.VISIBLE else View.GONE
    }
}
