/*
 * Handles a SyncFailedDialog button by index: 0 casts the dialog's logoutViewModel value to
 * LogoutViewModel and calls logOutAndOpenLoginActivity, leaving the dialog open; any other index
 * dismisses it.
 */
package de.melledor.med.order.ui.sync

import de.melledor.med.order.ui.logout.LogoutViewModel

public  class LogoutClickListener(
  public  val dialog: SyncFailedDialog,
  public  val index: Int
) : android.view.View.OnClickListener {
  public  override fun onClick(v: android.view.View) {
    when (index) {
      0 -> (dialog.logoutViewModel.value as LogoutViewModel).logOutAndOpenLoginActivity()
      
      else -> {
        dialog.dismiss()
      }
    }
  }
}
