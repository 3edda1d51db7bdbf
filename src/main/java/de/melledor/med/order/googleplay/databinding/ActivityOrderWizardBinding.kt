/*
 * Typed access to the order wizard screen: its toolbar and title, the basket button inside the
 * toolbar, and a container frame. Unlike the Java bindings it has a public constructor and no
 * separate bind, since inflate does the lookups inline.
 */
package de.melledor.med.order.googleplay.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import de.melledor.med.order.googleplay.R
import s2.BasketOptionBinding

/** View binding of R.layout.activity_order_wizard (hand-written). */
class ActivityOrderWizardBinding(
    val root: View,
    val toolbar: Toolbar,
    val titleView: TextView,
    val basketToolbarButton: BasketOptionBinding,
    val container: FrameLayout,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityOrderWizardBinding {
            val view = inflater.inflate(R.layout.activity_order_wizard, null, false)
            return ActivityOrderWizardBinding(
                view,
                view.findViewById(R.id.toolbar),
                view.findViewById(R.id.titleView),
                BasketOptionBinding.bind(view.findViewById(R.id.basketToolbarButton)),
                view.findViewById(R.id.container),
            )
        }
    }
}
