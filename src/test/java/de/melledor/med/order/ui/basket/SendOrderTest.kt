/*
 * Robolectric tests send the basket through the order backend (app_mode 0), the customer portal
 * (app_mode 1) and the commerce API reached after Melledor ID sign-in. send() drives
 * BasketScreens.sendOrder and waits for the basket to close. It then checks that the order was
 * archived, that an empty current order took its place and that the details screen was opened,
 * before returning the order number. The remaining tests set server flags such as
 * portalOrderAlreadyPlaced or orderRefusal before sending, to force the error paths. One test adds
 * a line to the remote shared basket to reach the unsupported-items dialog.
 */
package de.melledor.med.order.ui.basket

import de.melledor.med.mobilescanner.main.MenuActivity
import de.melledor.med.order.AppRun
import de.melledor.med.order.ServerRule
import de.melledor.med.order.SignIn
import de.melledor.med.order.data.local.db_entities.Order
import de.melledor.med.order.ui.basket.BasketScreens.putInBasket
import de.melledor.med.order.ui.order_history.HistoryOrderDetailsActivity
import android.view.View
import android.widget.TextView
import de.melledor.med.order.sync.shared_basket.SharedBasketSyncWorker
import de.melledor.med.order.sync.shared_basket.SharedBasketSyncWorkerTest
import de.melledor.med.order.data.local.secure.SecuredStorage
import android.content.Intent
import androidx.fragment.app.DialogFragment
import de.melledor.med.order.googleplay.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SendOrderTest {
    /**
     * JUnit applies this rule around each test; its server records the orders it receives and
     * carries the flags that force refusals.
     */
    @get:Rule
    val serverRule = ServerRule()
    private val server get() = serverRule.server

    /** Addresses chosen, "Send order" tapped: the sent order's number, after the basket opened its details. */
    private fun send(menu: MenuActivity): String {
        val basket = BasketScreens.sendOrder(menu)
        AppRun.waitUntil { basket.isFinishing }
        // Reads the started intents one by one until the order-details screen; first() throws if
        // the basket never opened it.
        val details = generateSequence { shadowOf(basket).nextStartedActivity }
            .first { it.component?.className == HistoryOrderDetailsActivity::class.java.name }
        // After the send, the current order is a new, empty one.
        assertTrue(Order.getCurrentOrder().items.isEmpty())
        // The sent order is taken as the first stored Order whose id differs from the current
        // order's.
        val archived = Order.getCurrentOrder().let { current -> com.activeandroid.query.Select().from(Order::class.java).execute<Order>().first { it.id != current.id } }
        assertTrue(archived.isArchived)
        // also() checks the details intent before the number is returned.
        return archived.orderNumber.also { assertTrue(details.hasExtra("orderExtra")) }
    }

    @Test
    fun sendOrderToTheOrderBackend() {
        val menu = SignIn.openMenu(mapOf("customer_number" to "4711", "app_mode" to 0))
        putInBasket(menu, "OVD VISCO", "OVD Visco 0.85 ml")
        val number = send(menu)
        // The backend must have received exactly one order, and it must carry the archived order's
        // number.
        assertEquals(listOf(number), server.backendOrders().map { it.getAsJsonObject("order").get("orderNumber").asString })
    }

    @Test
    fun sendOrderToTheCustomerPortal() {
        val menu = SignIn.openMenu(mapOf("customer_number" to "4712", "app_mode" to 1))
        putInBasket(menu, "OVD VISCO", "OVD Visco 0.85 ml")
        val number = send(menu)
        // The number is passed as the failure message; portal numbers begin with "P".
        assertTrue(number, number.startsWith("P"))
    }

    /** The portal answers 422 code 20 (already placed): the app counts it as sent, under its own uniqueorderid. */
    @Test
    fun duplicatePortalOrderIsArchivedAsSent() {
        val menu = SignIn.openMenu(mapOf("customer_number" to "4711", "app_mode" to 1))
        putInBasket(menu, "OVD VISCO", "OVD Visco 0.85 ml")
        // Set before sending, so the first portal call is already answered as a duplicate.
        server.portalOrderAlreadyPlaced = true
        val number = send(menu)
        // Without the "P" prefix, the archived number is the app's own id, not one issued by the
        // portal.
        assertFalse(number, number.startsWith("P"))
    }

    @Test
    fun sendOrderToTheCommerceApi() {
        // Signs in through Melledor ID against this server; commerce API numbers begin with "MC".
        val menu = BasketScreens.openMenuMelledorId(server)
        putInBasket(menu, "OVD VISCO", "OVD Visco 0.85 ml")
        val number = send(menu)
        assertTrue(number, number.startsWith("MC"))
    }

    /**
     * A shared-basket line the app's catalogue lacks: "Send order" shows the unsupported-items dialog; "open in browser"
     * opens the shop and closes it; "remove" drops the line here and in the shared basket.
     */
    @Test
    fun unsupportedItemsDialogOpensTheShopOrRemovesThem() {
        val menu = BasketScreens.openMenuMelledorId(server)
        putInBasket(menu, "OVD VISCO", "OVD Visco 0.85 ml")
        val screen = BasketScreens.basketScreen(menu)
        val basket = screen.get()
        // Waits until the adapter shows the one line added above.
        AppRun.waitUntil { basket.mAdapter.items.size == 1 }
        // Both address choices have to be made before the send button becomes enabled.
        BasketScreens.chooseAddress(basket, delivery = true)
        BasketScreens.chooseAddress(basket, delivery = false)
        AppRun.waitUntil { basket.binding.sendOrderBtn.isEnabled }
        // Puts a product into the remote shared basket; the sync worker below pulls it into the
        // local basket.
        SharedBasketSyncWorkerTest.putInRemoteBasket(menu, server, "1890000068")
        AppRun.runWork(SharedBasketSyncWorker::class.java.name)
        AppRun.waitUntil { basket.mAdapter.items.size == 2 }
        // single() requires exactly one unsupported line, and it must be the drape set.
        assertEquals("Surgical drape set", basket.mAdapter.items.single { it.orderItem.isUnsupportedProduct }.orderItem.name)

        // First round: the dialog's "open in browser" button.
        unsupportedItemsDialog(basket).dialog!!.findViewById<View>(R.id.openBrowserBtn).performClick()
        val shop = shadowOf(basket).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, shop.action)
        // The shop intent views the shop URL kept in SecuredStorage.
        assertEquals(SecuredStorage(basket).getShopUrl(), shop.dataString)
        // The dialog has to be gone before the second round, so that the helper waits for a newly
        // shown one.
        AppRun.waitUntil { basket.supportFragmentManager.findFragmentByTag("unsupported_items_dialog") == null }

        unsupportedItemsDialog(basket).dialog!!.findViewById<View>(R.id.removeProductsBtn).performClick()
        // Removing drops the unsupported line, leaving the one supported item.
        AppRun.waitUntil { basket.mAdapter.items.size == 1 }
        // A second sync sends the removal to the shared basket as well.
        AppRun.runWork(SharedBasketSyncWorker::class.java.name)
        assertEquals(listOf("OVD Visco 0.85 ml"), Order.getCurrentOrder().items.map { it.name })
        // Neither button sends an order.
        assertTrue(server.backendOrders().isEmpty())
        BasketScreens.leave(screen)
    }

    /** "Send order" tapped with an unsupported item in the basket: the dialog it shows. */
    private fun unsupportedItemsDialog(basket: BasketActivity): DialogFragment {
        basket.binding.sendOrderBtn.performClick()
        // The fragment appears first; the dialog it owns is shown later, which the next wait
        // covers.
        AppRun.waitUntil { basket.supportFragmentManager.findFragmentByTag("unsupported_items_dialog") != null }
        val dialog = basket.supportFragmentManager.findFragmentByTag("unsupported_items_dialog") as DialogFragment
        AppRun.waitUntil { dialog.dialog?.isShowing == true }
        return dialog
    }

    @Test
    fun refusedSendShowsItsMessageAndKeepsTheBasket() {
        val menu = SignIn.openMenu(mapOf("customer_number" to "4711", "app_mode" to 0))
        putInBasket(menu, "OVD VISCO", "OVD Visco 0.85 ml")
        // Makes the server refuse the order with this text.
        server.orderRefusal = "Customer blocked"
        val basket = BasketScreens.sendOrder(menu)
        AppRun.waitUntil { basket.supportFragmentManager.findFragmentByTag("sent_dialog") != null }
        val dialog = basket.supportFragmentManager.findFragmentByTag("sent_dialog") as DialogFragment
        AppRun.waitUntil { dialog.dialog?.isShowing == true }
        val message = dialog.dialog!!.findViewById<TextView>(android.R.id.message).text.toString()
        // The message is the error line formatted with the status "422", then a newline, then the
        // server's text.
        assertEquals(basket.getString(R.string.order_popup_error_line, "422") + "\nCustomer blocked", message)
        // After a refused send, the basket stays open, keeps its item, archives nothing, and the
        // backend records no order.
        assertFalse(basket.isFinishing)
        assertEquals(1, Order.getCurrentOrder().items.size)
        assertTrue(com.activeandroid.query.Select().from(Order::class.java).execute<Order>().none { it.isArchived })
        assertTrue(server.backendOrders().isEmpty())
    }
}
