package de.melledor.med.order.ui.sync

import androidx.fragment.app.Fragment

// Supplies the fragment itself as the view model store owner.
public  class FragmentOwnerProducer(
  private  val fragment: Fragment
) : () -> Fragment {
  /**
   * Returns the same fragment on every call; no new owner is created.
   */
  public  override fun invoke(): Fragment {
    return fragment
  }
}
