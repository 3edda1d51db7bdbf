/*
 * Returns the fragment it was built with on every call, acting as a zero-argument producer.
 */
package de.melledor.med.order.ui.overflow

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

class OverflowDialogFragmentProducer(private val fragment: Fragment) : Lambda<Fragment>(0), () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
