/*
 * Opens the popup test screen after sign-in and taps each of its buttons. For each button it
 * checks that a fragment appears under the expected tag. Several buttons share a tag, such as the
 * four delete buttons, and both sync-failed buttons use the dialog's class name as their tag.
 */
package de.melledor.med.order.ui.test

import android.content.Intent
import android.widget.Button
import de.melledor.med.order.AppRun
import de.melledor.med.order.ServerRule
import de.melledor.med.order.SignIn
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.sync.SyncFailedDialog
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PopupTestActivityTest {
    @get:Rule
    val serverRule = ServerRule()

    @Test
    fun eachButtonShowsItsDialog() {
        val menu = SignIn.openMenu()
        val screen = Robolectric.buildActivity(PopupTestActivity::class.java, Intent(menu, PopupTestActivity::class.java)).setup().get()
        val fragments = screen.supportFragmentManager
        val expected = mapOf(
            R.id.logOut to "logout_dialog", R.id.syncData to "data_sync_dialog", R.id.supportCall to "call_dialog",
            R.id.deleteOrder to "delete_dialog", R.id.deleteAllOrder to "delete_dialog",
            R.id.deleteInventory to "delete_dialog", R.id.deleteAllInventory to "delete_dialog",
            R.id.syncFailBasic to SyncFailedDialog::class.java.simpleName, R.id.syncFailAuth to SyncFailedDialog::class.java.simpleName,
            R.id.productSendSuccess to "sent_dialog", R.id.productSendAFail to "sent_dialog",
            R.id.productSendAFailAuth to "sent_dialog", R.id.productAdded to "add_order_item",
        )
        for ((button, tag) in expected) {
            screen.findViewById<Button>(button).performClick()
            AppRun.waitUntil { fragments.findFragmentByTag(tag) != null }
            // Each dialog is removed at once with commitNow, so a later button with the same tag
            // cannot pass on the fragment left by the one before.
            fragments.beginTransaction().remove(fragments.findFragmentByTag(tag)!!).commitNow()
        }
    }
}
