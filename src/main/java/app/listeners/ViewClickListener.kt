/*
 * Dispatches view clicks to one of several screens or dialogs. The integer kind picks the
 * behaviour, and the untyped target is cast to the type that kind expects. One listener class thus
 * serves clearing a search, generic actions, toggling password visibility, the login overflow
 * menu, dialog dismissal, settings rows, emptying the basket, a catalog resync and the inventory
 * scan button. Kind and target must match, or the cast throws a ClassCastException on click. Any
 * kind outside 0 to 8 falls into the inventory branch.
 */
package app.listeners

import android.content.Intent
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.View
import de.melledor.med.mobilescanner.login.LoginActivity
import de.melledor.med.mobilescanner.order.wizard.dialog.BaseSelectValueFragment
import de.melledor.med.mobilescanner.settings.SettingsActivity
import de.melledor.med.order.MeditecApplication
import de.melledor.med.order.data.local.db_entities.Version
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.basket.BasketActivity
import de.melledor.med.order.ui.basket.UnsupportedItemDialogFragment
import de.melledor.med.order.ui.data_sync.DataSyncDialog
import de.melledor.med.order.ui.inventory.InventoryActivity
import de.melledor.med.order.ui.inventory.InventoryScanActivity
import de.melledor.med.order.ui.overflow.OverflowDialog
import product.ConfirmationDialog
import ui.AnalyticsHelper

class ViewClickListener(
    val kind: Int,
    val target: Any
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val host = target as SearchHost
                // With a null search field nothing happens; otherwise the text is cleared before
                // the host is told.
                host.searchField?.let { field ->
                    field.text?.clear()
                    host.onQueryCleared()
                }
            }
            1 -> {
                val host = target as ActionHost
                host.performAction()
            }
            2 -> {
                val host = target as PasswordHost
                host.passwordField?.let { field ->
                    val cursorPosition = field.selectionEnd
                    // A masked field becomes plain text, and any other state becomes masked.
                    if (field.transformationMethod is PasswordTransformationMethod) {
                        field.transformationMethod = null
                    } else {
                        field.transformationMethod = PasswordTransformationMethod.getInstance()
                    }

                    if (cursorPosition >= 0) {
                        field.setSelection(cursorPosition)
                    }

                    // Runs only when the password field exists, after both the masking and the
                    // cursor have been updated.
                    host.refreshPasswordState()
                }
            }
            3 -> {
                val host = target as LoginActivity
                // The overflow dialog is created once and reused afterwards
                if (host.overflowDialog == null) {
                    val dialog = OverflowDialog()
                    val bundle = Bundle()
                    bundle.putSerializable("type", OverflowDialog.Type.LOGIN)
                    dialog.arguments = bundle
                    host.overflowDialog = dialog
                    // The login activity receives the dialog's callbacks.
                    dialog.listener = host
                }
                // Cannot be null here because the block above assigns it when it is missing.
                host.overflowDialog!!.show(host.supportFragmentManager, "overflowDialog")
            }
            4 -> {
                val dialog = target as BaseSelectValueFragment<*>
                dialog.dismiss()
            }
            5 -> {
                val host = target as SettingsActivity
                // A null view throws here.
                host.onSettingClick(view!!)
            }
            6 -> {
                val host = target as BasketActivity
                val title = host.getString(R.string.product_delete_part_1_plural)
                // For example, three basket items give "3 " followed by the products string.
                val message = host.mAdapter.items.size.toString() + " " + host.getString(R.string.products)
                val newFragment = ConfirmationDialog.newInstance(title, message)
                // Items are deleted only after the user confirms.
                newFragment.onConfirmListener = { BasketActivity.deleteAllItems(host) }
                newFragment.show(host.supportFragmentManager, "delete_dialog")
            }
            7 -> {
                val dialog = target as UnsupportedItemDialogFragment
                // The browser callback runs before the dialog is dismissed.
                dialog.listener.onOpenBrowserClicked()
                dialog.dismiss()
            }
            8 -> {
                val dialog = target as DataSyncDialog
                val version = Version.getLastVersion(
                    dialog.context,
                    dialog.customerRepo.getChannelName()
                )
                // The timestamp is reset and saved before startCatalogUpdate runs.
                version.timeStamp = 0
                version.save()
                dialog.startCatalogUpdate()
            }
            else -> {
                val activity = target as InventoryActivity
                val serviceLocator = MeditecApplication.ServiceLocator.firebaseTracking
                // The same tracking object supplies both the customer lookup and the analytics
                // logging.
                val customer = serviceLocator.customerRepository.getCustomerModel()
                val bundle = Bundle()

                // Customer parameters are added only when a customer model exists.
                if (customer != null) {
                    serviceLocator.addCustomerParams(bundle, customer)
                }

                AnalyticsHelper.putParam(
                    "additional",
                    null,
                    bundle
                )

                bundle.putString("label", "Scan Button")
                bundle.putString("item_category", "Inventory")
                serviceLocator.firebaseAnalytics.logEvent(
                    "Click",
                    bundle
                )

                val intent = Intent(
                    activity,
                    InventoryScanActivity::class.java
                )
                // The result returning from the scan screen carries request code 2002.
                activity.startActivityForResult(
                    intent,
                    2002
                )
                // Applied right after the scan activity is started.
                activity.applyEnterTransition()
            }
        }
    }
}
