/*
 * Passes an observed value, cast to Boolean, to the delegate's enableAddMoreImagesBtn; a
 * non-Boolean value makes the cast throw.
 */
package de.melledor.med.order.ui.wizard

internal class AddMoreVisibilityHandler(private val owner: OrderWizardFragment) : Function1<Any?, Unit> {
    override operator fun invoke(value: Any?): Unit = with(owner) {
        attachDocDelegate.enableAddMoreImagesBtn(value as Boolean)
    }
}
