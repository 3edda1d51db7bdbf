/*
 * Finds the child views of two layouts and holds them with their root in an untyped three-slot
 * object. Callers must cast first, second and third back to the types that the bind method they
 * used stored.
 */
package app.ui.binding

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.widget.CheckBoxGroup

class ViewBinding {

    @JvmField
    val first: Any?

    @JvmField
    val second: Any?

    @JvmField
    val third: Any?

    constructor(first: Any?, second: Any?, third: Any?) {
        this.first = first
        this.second = second
        this.third = third
    }

    companion object {

        @JvmStatic
        fun bindLabelValue(rootView: View): ViewBinding {
            val id = R.id.labelView
            // A missing child gives null and throws a NullPointerException naming the id. A child
            // of another type throws a ClassCastException at the cast.
            val labelView = rootView.findViewById<View>(id) as TextView?
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
            val valueViewId = R.id.valueView
            val valueView = rootView.findViewById<View>(valueViewId) as TextView?
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(valueViewId)}")
            // first holds the root, which must be a LinearLayout. second holds the label and third
            // holds the value.
            return ViewBinding(rootView as LinearLayout, labelView, valueView)
        }

        @JvmStatic
        fun bindCheckBoxGroup(rootView: View): ViewBinding {
            val leftCheckId = R.id.left
            val leftCheck = rootView.findViewById<View>(leftCheckId) as CheckBox?
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(leftCheckId)}")
            val rightCheckId = R.id.right
            val rightCheck = rootView.findViewById<View>(rightCheckId) as CheckBox?
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(rightCheckId)}")
            // first holds the group, second the left box and third the right box.
            return ViewBinding(rootView as CheckBoxGroup, leftCheck, rightCheck)
        }
    }
}
