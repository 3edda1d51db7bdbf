package app.ui.binding

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.compose.foundation.layout.o_2

import bitmap.ReferenceCounter

import com.google.android.play.core.assetpacks.g2_2
import com.google.android.play.core.assetpacks.h2_2
import com.google.android.play.core.assetpacks.i2_2
import com.google.android.play.core.assetpacks.v0_2

import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.widget.CheckBoxGroup

import inject.Provider
import inject.ProviderHelper

/**
 * Holds three untyped slots whose meaning depends on the constructor used, so every reader has to
 * cast them.
 */
class ViewBinding : Provider {

    @JvmField
    val first: Any?

    @JvmField
    val second: Any?

    @JvmField
    val third: Any?

    constructor(imageLoader: coil.d_2, referenceCounter: ReferenceCounter) {
        first = imageLoader
        second = referenceCounter
        third = null
    }

    constructor(first: Any?, second: Any?, third: Any?) {
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * The outer type may be null, which is stored in the third slot as is.
     */
    constructor(
        classifierDescriptor: kotlin.reflect.jvm.internal.impl.descriptors.g_2,
        arguments: List<*>,
        outerType: ViewBinding?
    ) {
        first = classifierDescriptor
        second = arguments
        third = outerType
    }

    // Takes the value from the second provider when g2_2 finds nothing for the context, else from the third.
    override fun get(): Any? {
        // get() works only when first is an h2_2 and second and third are Providers; otherwise a
        // cast throws. The result may be null.
        val context = (first as h2_2).b()
        val secondLazy = ProviderHelper.lazyOf(second as Provider)
        val thirdLazy = ProviderHelper.lazyOf(third as Provider)
        val result = (if (g2_2.a(context) == null) secondLazy.get() else thirdLazy.get()) as i2_2?
        v0_2.b1(result)
        return result
    }

    companion object {

        /**
         * The first slot holds the root LinearLayout, the second the label and the third the
         * value. A root of another type throws ClassCastException.
         */
        @JvmStatic
        fun bindLabelValue(rootView: View): ViewBinding {
            val id = R.id.labelView
            // A missing child view throws NullPointerException naming the resource id.
            val labelView = o_2.A(rootView, id) as TextView?
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
            val valueViewId = R.id.valueView
            val valueView = o_2.A(rootView, valueViewId) as TextView?
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(valueViewId)}")
            return ViewBinding(rootView as LinearLayout, labelView, valueView)
        }

        /**
         * Same as bindLabelValue, but the root must be a CheckBoxGroup and the slots hold the left
         * and right check boxes.
         */
        @JvmStatic
        fun bindCheckBoxGroup(rootView: View): ViewBinding {
            val leftCheckId = R.id.left
            val leftCheck = o_2.A(rootView, leftCheckId) as CheckBox?
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(leftCheckId)}")
            val rightCheckId = R.id.right
            val rightCheck = o_2.A(rootView, rightCheckId) as CheckBox?
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(rightCheckId)}")
            return ViewBinding(rootView as CheckBoxGroup, leftCheck, rightCheck)
        }
    }
}
