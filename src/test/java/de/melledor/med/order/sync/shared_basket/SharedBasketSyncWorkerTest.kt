/*
 * Acts as another device by posting a line item straight to the stub server's basket endpoint,
 * then runs SharedBasketSyncWorker and checks the merged local item. putInRemoteBasket is shared
 * with other tests. It needs a prior Melledor ID sign-in, because it reads that sign-in's access
 * token from secure storage.
 */
package de.melledor.med.order.sync.shared_basket

import de.melledor.med.order.AppRun
import de.melledor.med.order.ServerRule
import de.melledor.med.order.data.local.db_entities.Order
import de.melledor.med.order.data.local.secure.SecuredStorage
import de.melledor.med.order.SignIn
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import de.melledor.med.mobilescanner.main.MenuActivity
import server.StubServer
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SharedBasketSyncWorkerTest {
    @get:Rule val serverRule = ServerRule()

    @Test
    fun periodicSyncMergesAnItemAddedOnAnotherDevice() {
        val menu = SignIn.openMenuWithMelledorId(serverRule.server)
        // The PROGRESS_TAG work runs before the remote line is added.
        AppRun.runWork("PROGRESS_TAG")
        // the clinic's other device puts 2 lenses into the shared basket
        putInRemoteBasket(menu, serverRule.server)

        AppRun.runWork(SharedBasketSyncWorker::class.java.name)

        val item = Order.getCurrentOrder()!!.items.single()
        assertEquals("AT LISA TRI 839MP 22.00 D", item.name)
        // The amount 2 comes from the fixed Quantity in putInRemoteBasket.
        assertEquals(2, item.amount)
    }

    companion object {
        /** What the clinic's other device does: 2 of [productId] (lenses by default) into the shared basket on the stand-in. */
        fun putInRemoteBasket(menu: MenuActivity, server: StubServer, productId: String = "1890000049") {
            val token = SecuredStorage(menu).encryptedPrefs.getString("access_token_melledor")
            // Quantity is always 2; only the product id varies.
            val body = """{"ProductId":"$productId","Quantity":2}""".toRequestBody("application/json".toMediaType())
            // A plain OkHttp call rather than the app's clients; the response is closed without
            // its status being checked.
            OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "/commerce/api/v1/basket/line-items")
                .header("Authorization", "Bearer $token").post(body).build()).execute().close()
        }
    }
}
