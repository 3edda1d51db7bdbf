/*
 * Returns the fragment it was built with, on every call.
 */
package de.melledor.med.order.ui.wizard

import androidx.fragment.app.Fragment

class FragmentOwnerProducer(private val fragment: Fragment) : Function0<Fragment> {
  override operator fun invoke(): Fragment = fragment
}
