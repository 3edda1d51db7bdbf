package de.melledor.med.order.ui.order_history

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import app.account.ConsumptionInformation
import app.account.LineItem
import app.account.MDOrderRequest
import app.account.SurgeryInformation
import app.di.AppComponentImpl2
import de.melledor.med.mobilescanner.history.HistoryActivity
import de.melledor.med.mobilescanner.main.MenuActivity
import de.melledor.med.mobilescanner.privacy_policy.LegalInfoStorage
import de.melledor.med.order.AppRun
import de.melledor.med.order.SignIn
import de.melledor.med.order.MeditecApplication
import de.melledor.med.order.data.remote.network.intershop.CustomerPortalManager
import de.melledor.med.order.data.remote.network.melledor_id.MelledorIdOAuthRemoteSource
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.login.WelcomeActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StubServer

/** The history screens from the home screen, and orders put on the stand-in the way the app sends them. */
object HistoryRun {
    private val app get() = RuntimeEnvironment.getApplication() as MeditecApplication
    private val component get() = app.generatedComponent() as AppComponentImpl2

    /** Signed in with Melledor ID: the home screen, created only (resumed, it keeps frames coming under Robolectric; its tiles work once created). */
    fun openMenuWithMelledorId(server: StubServer, email: String): MenuActivity =
        Robolectric.buildActivity(MenuActivity::class.java, SignIn.logInWithMelledorId(server, email)).create().get()

    /** The home screen's history tile, tapped: the history screen it opens. */
    fun openHistory(menu: MenuActivity): HistoryActivity {
        menu.findViewById<View>(R.id.menuHistoryContainer)!!.performClick()
        val intent = shadowOf(menu).nextStartedActivity
        assertEquals(HistoryActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(HistoryActivity::class.java, intent).setup().get()
    }

    fun ordersTab(history: HistoryActivity) =
        history.supportFragmentManager.fragments.filterIsInstance<OrdersHistoryFragment>().single()

    /** The order numbers the orders tab lists, once it has stopped loading. */
    fun listedOrders(history: HistoryActivity): List<String?> {
        val tab = ordersTab(history)
        AppRun.waitUntil { !tab.viewModel.orderHistoryFlow.value.isLoading }
        AppRun.waitUntil { true }
        return tab.viewModel.orderHistoryFlow.value.orderHistory.map { it.order.orderNumber }
    }

    /** The visible row of [list] that shows [text]. */
    fun row(list: ViewGroup, text: String): View {
        val shows = { v: View -> AppRun.screenText(v).any { it.contains(text) } }
        AppRun.waitUntil { (0 until list.childCount).any { shows(list.getChildAt(it)) } }
        return (0 until list.childCount).map { list.getChildAt(it) }.first(shows)
    }

    /** Taps the order in row [position] of the orders tab: the details screen it opens. */
    fun openOrder(history: HistoryActivity, position: Int): HistoryOrderDetailsActivity {
        val list = history.findViewById<ListView>(R.id.historyOrderList)
        AppRun.waitUntil { list.childCount > position }
        list.performItemClick(list.getChildAt(position), position, list.adapter.getItemId(position))
        val intent = shadowOf(history).nextStartedActivity
        assertEquals(HistoryOrderDetailsActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(HistoryOrderDetailsActivity::class.java, intent).setup().get()
    }

    /** The commerce client with [email]'s token, as after an earlier sign-in on this device (no screen up yet). */
    fun signInCommerceClient(server: StubServer, email: String) {
        val code = Uri.parse(server.signIn("DE", email, "orderapp://authorize")).getQueryParameter("code")!!
        val storage = component.createSecureStorage()
        AppRun.call { storage.storeAccessToken(MelledorIdOAuthRemoteSource(app, storage).requestToken(code, "DE", "stub-secret-de").accessToken) }
    }

    /** What the order wizard and basket send for a Melledor-ID customer: line items, then the order (commerce API). */
    fun placeCommerceOrder(vararg items: LineItem): String = AppRun.call {
        val api = component.apiClientProvider.get()
        items.forEach { api.addLineItem(it) }
        api.sendOrder(MDOrderRequest(listOf("team@clinic.example"), null)).orders!!.first().number!!
    }

    fun lens(productId: String, serial: String, patient: String? = null) = LineItem(
        productId, null, 1, null, null,
        SurgeryInformation(patient, "right", "Private", null, "Ambulant"),
        ConsumptionInformation(false, false, serial, true)
    )

    /** What the basket sends for a customer-portal customer (SendOrderRepositoryImpl's JSON), by the portal client. */
    fun placePortalOrder(uniqueId: String, vararg skus: String): String = AppRun.call {
        val items = JSONArray()
        skus.forEach { items.put(JSONObject().put("sku", it).put("quantity", 1)) }
        val body = JSONObject().put("uniqueorderid", uniqueId).put("items", items).toString()
        CustomerPortalManager.Provider.getInstance(app).api.sendOrder(body.toRequestBody("application/json".toMediaType()))
            .orders[0].orderNumber
    }

    fun texts(view: View): List<String> = AppRun.screenText(view)

    fun TextView.shown() = visibility == View.VISIBLE
}
