/*
 * Drives the basket screen from end to end with the BasketScreens helpers. Each test signs in,
 * either as order-backend customer 4711 with app_mode 0 or with Melledor ID, saves items through
 * the wizard and opens the basket from the home screen. The tests cover the row list and item
 * details, deletion with confirmation dialogs, the choice of addresses and their absence, commerce
 * availability, and a shared-basket line the catalogue lacks. confirm reads the newest
 * AlertDialog's text before tapping its positive button, since the tap dismisses it.
 */
package de.melledor.med.order.ui.basket

import android.content.DialogInterface
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import de.melledor.med.order.AppRun
import de.melledor.med.order.ServerRule
import de.melledor.med.order.SignIn
import de.melledor.med.order.data.local.db_entities.Order
import de.melledor.med.order.data.local.secure.SecuredStorage
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.sync.shared_basket.SharedBasketSyncWorkerTest
import de.melledor.med.order.ui.basket.BasketScreens.chooseAddress
import de.melledor.med.order.ui.basket.BasketScreens.openBasket
import de.melledor.med.order.ui.basket.BasketScreens.putInBasket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BasketTest {
    @get:Rule
    val serverRule = ServerRule()

    /**
     * Extras for SignIn.openMenu: customer 4711 in app_mode 0.
     */
    private fun orderBackendMenu() = SignIn.openMenu(mapOf("customer_number" to "4711", "app_mode" to 0))

    private fun confirm(): List<String> {
        AppRun.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val text = AppRun.screenText(dialog.window!!.decorView)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        return text
    }

    @Test
    fun basketListsItemsUnderTheAddressHeaderAndOpensOne() {
        val menu = orderBackendMenu()
        putInBasket(menu, "OVD VISCO", "OVD Visco 0.85 ml")
        // Quantity "2" is picked with the wizard's value picker before saving.
        val second = putInBasket(menu, "OVD VISCO", "OVD Visco 1.0 ml", "2")
        val basket = openBasket(menu)
        AppRun.waitUntil { basket.mAdapter.items.size == 2 }
        // Adapter row 1 is the second item saved.
        val row = AppRun.screenText(basket.mAdapter.getView(1, null, basket.binding.productListView))
        assertTrue(row.toString(), row.contains("OVD Visco 1.0 ml"))
        // the address sync put the customer's default addresses on the order
        AppRun.waitUntil { basket.binding.sendOrderBtn.isEnabled }
        // The enabled send button is the signal the test waits for before reading the delivery
        // address.
        assertTrue(basket.addressHeaderBinding.deliveryView.text.contains("Clinic 4711"))

        // The list has the address header at position 0, so list position 2 is adapter row 1, the
        // second item.
        basket.onItemClick(basket.binding.productListView, basket.binding.productListView, 2, 0)
        val details = shadowOf(basket).nextStartedActivity
        assertEquals(BasketItemDetailsActivity::class.java.name, details.component!!.className)
        // -1 is the default when the extra is missing, and it would not match any saved id.
        assertEquals(second.id, details.getLongExtra("ORDER_ITEM_ID_TAG", -1))
    }

    @Test
    fun deleteOneItemThenAllAndLeaveDeleteMode() {
        val menu = orderBackendMenu()
        putInBasket(menu, "OVD VISCO", "OVD Visco 0.85 ml")
        putInBasket(menu, "OVD VISCO", "OVD Visco 1.0 ml")
        putInBasket(menu, "INJECTOR SET", "Injector set A")
        val basket = openBasket(menu)
        AppRun.waitUntil { basket.mAdapter.items.size == 3 }

        shadowOf(basket).clickMenuItem(R.id.delete_mode)
        assertEquals(View.VISIBLE, basket.binding.deleteAllBtn.visibility)
        // Row 0's own delete button, which belongs to the 0.85 ml item.
        basket.mAdapter.getView(0, null, basket.binding.productListView).findViewById<View>(R.id.product_item_delete).performClick()
        assertTrue(confirm().contains("OVD Visco 0.85 ml"))
        AppRun.waitUntil { basket.mAdapter.items.size == 2 }
        assertEquals(2, Order.getCurrentOrder().items.size)

        basket.binding.deleteAllBtn.performClick()
        // The delete-all dialog names the count left, 2, followed by the products string.
        assertTrue(confirm().contains("2 " + basket.getString(R.string.products)))
        AppRun.waitUntil { basket.mAdapter.items.isEmpty() }
        assertTrue(Order.getCurrentOrder().items.isEmpty())
        // Deleting everything also ends delete mode and brings the send button back.
        assertFalse(basket.deleteMode.active)
        assertEquals(View.VISIBLE, basket.binding.sendOrderBtn.visibility)
    }

    /** A customer without addresses: the header says so, and sending stays refused once the basket has settled. */
    @Test
    fun sendingWithoutAddressesIsRefused() {
        // Set before sign-in so that the address sync finds no addresses.
        serverRule.server.noAddresses = true
        val menu = orderBackendMenu()
        putInBasket(menu, "OVD VISCO", "OVD Visco 0.85 ml")
        val basket = openBasket(menu)
        AppRun.waitUntil { basket.mAdapter.items.size == 1 }
        var frames = 0
        // The counter passes on the 21st check, which gives the screen time to settle before a
        // negative is asserted.
        AppRun.waitUntil { ++frames > 20 }
        assertEquals(basket.getString(R.string.shipping_address_is_missing), basket.addressHeaderBinding.deliveryView.text.toString())
        assertFalse(basket.binding.sendOrderBtn.isEnabled)
    }

    @Test
    fun chosenDeliveryAndBillingAddressesPersist() {
        val menu = orderBackendMenu()
        putInBasket(menu, "OVD VISCO", "OVD Visco 0.85 ml")
        val basket = openBasket(menu)
        AppRun.waitUntil { basket.mAdapter.items.size == 1 }
        // Delivery takes the list's second address and billing the first, so the two ids can
        // differ.
        val delivery = chooseAddress(basket, delivery = true, index = 1)
        val billing = chooseAddress(basket, delivery = false)
        AppRun.waitUntil { basket.binding.sendOrderBtn.isEnabled }
        // The chosen ids must be stored on the current order, not only shown in the header.
        assertEquals(delivery, Order.getCurrentOrder().deliveryAddress.id)
        assertEquals(billing, Order.getCurrentOrder().billingAddress.id)
        assertTrue(basket.addressHeaderBinding.deliveryView.text.contains("Clinic 4711"))
    }

    @Test
    fun commerceCustomerRowsShowTheStandInsAvailability() {
        val menu = BasketScreens.openMenuMelledorId(serverRule.server)
        putInBasket(menu, "OVD VISCO", "OVD Visco 0.85 ml")
        val basket = openBasket(menu)
        // Waits first for the row's availability state, then for its rendered delivery-estimate
        // text.
        AppRun.waitUntil { basket.mAdapter.items.firstOrNull()?.availability is ProductAvailability.Available }
        AppRun.waitUntil { AppRun.screenText(basket).contains(basket.getString(R.string.estimated_delivery_by)) }
    }

    /** A shared-basket line the app's catalogue lacks is flagged; opened, its screen names it and links to the shop. */
    @Test
    fun unsupportedProductOpensItsScreenWithTheShopLink() {
        val menu = BasketScreens.openMenuMelledorId(serverRule.server)
        AppRun.runWork("PROGRESS_TAG")
        // A product id other than the default, which the test expects the app's catalogue to lack.
        SharedBasketSyncWorkerTest.putInRemoteBasket(menu, serverRule.server, "1890000068")
        // The controller is kept so that the screen can be left before the details screen starts.
        val screen = BasketScreens.basketScreen(menu)
        val basket = screen.get()
        AppRun.waitUntil { basket.mAdapter.items.size == 1 }
        val row = basket.mAdapter.getView(0, null, basket.binding.productListView)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.unsupportedItemIcon).visibility)

        // Adapter row 0 sits at list position 1, after the header.
        basket.onItemClick(basket.binding.productListView, row, 1, 0)
        val intent = shadowOf(basket).nextStartedActivity
        assertTrue(intent.getBooleanExtra("unsupportedItem", false))
        // Left first so that its endless progress animation does not hold up Compose's frames on
        // the next screen.
        BasketScreens.leave(screen)
        val details = BasketScreens.start(BasketItemDetailsActivity::class.java, intent)
        // Looked up under tag "g"; the cast fails the test if another fragment is there.
        val product = details.supportFragmentManager.findFragmentByTag("g") as BasketUnsupportedProductFragment
        AppRun.waitUntil { product.binding?.bodyText?.text?.isNotEmpty() == true }
        val binding = product.binding!!
        assertEquals("Surgical drape set", binding.bodyText.text.toString())
        // The quantity 2 comes from the fixed Quantity in putInRemoteBasket.
        assertEquals("2", (binding.controlsHolder.third as TextView).text.toString())
        val link = binding.titleText.text as Spanned
        // The title must hold exactly one clickable span, and clicking it must start a view of the
        // shop URL held in secure storage.
        link.getSpans(0, link.length, ClickableSpan::class.java).single().onClick(binding.titleText)
        assertEquals(SecuredStorage(details).getShopUrl(), shadowOf(details).nextStartedActivity.dataString)
    }
}
