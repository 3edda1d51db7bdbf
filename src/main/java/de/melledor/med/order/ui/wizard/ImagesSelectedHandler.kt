/*
 * Casts an observed value to ArrayList of String and passes it to the delegate's showImages.
 */
package de.melledor.med.order.ui.wizard

internal class ImagesSelectedHandler(private val owner: OrderWizardFragment) : Function1<Any?, Unit> {
    override operator fun invoke(value: Any?): Unit = with(owner) {
        // Only the ArrayList type is checked at runtime; the element type is not.
        @Suppress("UNCHECKED_CAST") attachDocDelegate.showImages(value as java.util.ArrayList<String>)
    }
}
