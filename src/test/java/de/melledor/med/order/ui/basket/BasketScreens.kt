package de.melledor.med.order.ui.basket

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ListView
import androidx.test.platform.app.InstrumentationRegistry
import de.melledor.med.mobilescanner.main.MenuActivity
import de.melledor.med.mobilescanner.main.MenuTest
import de.melledor.med.order.AppRun
import de.melledor.med.order.SignIn
import de.melledor.med.order.data.local.db_entities.Order
import de.melledor.med.order.data.local.db_entities.OrderItem
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.wizard.OrderWizardActivity
import de.melledor.med.order.ui.wizard.WizardRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.StubServer

/** Reaching the basket from the app's start, as the tests of the basket do. */
object BasketScreens {

    /** Builds a screen as the system starts it (without waiting for idle: progress animations keep posting frames). */
    fun <T : Activity> start(type: Class<T>, intent: Intent): T = shown(type, intent).get()

    private fun <T : Activity> shown(type: Class<T>, intent: Intent): ActivityController<T> =
        Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().visible()

    /**
     * The screen left (paused and stopped, as under the home button): its Compose content stops asking for frames, so an
     * endless progress animation (an unsupported row's availability) does not stop Compose's frames in the next test.
     */
    fun leave(screen: ActivityController<*>) {
        screen.pause().stop()
        var frames = 0
        AppRun.waitUntil { ++frames > 5 }
    }

    /** Signed in with Melledor ID (a commerce-API customer): the home screen. */
    fun openMenuMelledorId(server: StubServer): MenuActivity = SignIn.openMenuWithMelledorId(server)

    /**
     * The home screen's order tile, the order wizard: [product]'s consumable [item] picked from the synced catalogue,
     * the [quantity] asked for, saved; the wizard closed: the item in the basket.
     */
    fun putInBasket(menu: MenuActivity, product: String, item: String, quantity: String? = null): OrderItem {
        AppRun.runWork("PROGRESS_TAG")
        MenuTest.clearStarted(menu)
        menu.findViewById<View>(R.id.menuOrderContainer)!!.performClick()
        val wizard = Robolectric.buildActivity(OrderWizardActivity::class.java, MenuTest.started(menu)).setup().get()
        val f = WizardRun.fragment(wizard)
        AppRun.waitUntil { f.isResumed }
        WizardRun.pickConsumable(f, product, item)
        if (quantity != null) {
            AppRun.waitUntil { f.binding.backButton.isEnabled }
            f.binding.consLayout.quantityButton.performClick()
            WizardRun.pickValue(wizard, quantity)
        }
        return save(wizard)
    }

    /** The wizard's save tapped (the item and its attachments stored), then the wizard left: the saved item. */
    fun save(wizard: OrderWizardActivity): OrderItem {
        val f = WizardRun.fragment(wizard)
        val before = Order.getCurrentOrder().items.map { it.id }
        AppRun.waitUntil { f.binding.backButton.isEnabled }
        f.binding.backButton.performClick()
        AppRun.waitUntil { f.binding.consLayout.itemButton.text.isEmpty() && Order.getCurrentOrder().items.any { it.id !in before } }
        wizard.onBackPressed()
        assertTrue(wizard.isFinishing)
        return Order.getCurrentOrder().items.first { it.id !in before }
    }

    /** Back on the home screen, its basket button (with the count) tapped: the basket screen. */
    fun openBasket(menu: MenuActivity): BasketActivity = basketScreen(menu).get()

    /** [openBasket]'s screen, to [leave] it. */
    fun basketScreen(menu: MenuActivity): ActivityController<BasketActivity> {
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(menu)
        menu.toolbarBasketBtnDelegate.binding.optionBasket.performClick()
        val intent = shadowOf(menu).nextStartedActivity
        assertEquals(BasketActivity::class.java.name, intent.component!!.className)
        return shown(BasketActivity::class.java, intent)
    }

    /** Basket opened, delivery and billing address chosen, "Send order" tapped: the basket screen. */
    fun sendOrder(menu: MenuActivity): BasketActivity {
        val basket = openBasket(menu)
        AppRun.waitUntil { basket.mAdapter.items.isNotEmpty() }
        chooseAddress(basket, delivery = true, index = 1)
        chooseAddress(basket, delivery = false)
        AppRun.waitUntil { basket.binding.sendOrderBtn.isEnabled }
        basket.binding.sendOrderBtn.performClick()
        return basket
    }

    /** Taps the header's delivery or billing address, picks the list's [index]th address; returns its id. */
    fun chooseAddress(basket: BasketActivity, delivery: Boolean, index: Int = 0): Long {
        (if (delivery) basket.addressHeaderBinding.deliveryView else basket.addressHeaderBinding.billingView).performClick()
        val intent = shadowOf(basket).nextStartedActivity
        val list = start(OrderAddressListActivity::class.java, intent)
        val view = list.binding.addressListView as ListView
        AppRun.waitUntil { (view.adapter?.count ?: 0) > index }
        val id = view.adapter.getItemId(index)
        view.performItemClick(view.adapter.getView(index, null, view), index, id)
        shadowOf(basket).receiveResult(intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        return id
    }
}
