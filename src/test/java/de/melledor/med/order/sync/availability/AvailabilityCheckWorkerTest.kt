/*
 * Runs the availability check for one basket item from end to end. The steps are a Melledor ID
 * sign-in, the PROGRESS_TAG work, a line put into the remote shared basket and merged by
 * SharedBasketSyncWorker, then an AvailabilityCheckWorker given the item's local id. The item must
 * be in the local order before the worker is enqueued, since its input is that id. The result is
 * read back as JSON from the item's productAvailabilityPayload.
 */
package de.melledor.med.order.sync.availability

import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import de.melledor.med.order.AppRun
import de.melledor.med.order.ServerRule
import app.domain.model.ProductAvailabilityModel
import com.google.gson.Gson
import de.melledor.med.order.data.local.db_entities.OrderItem
import java.util.Calendar
import de.melledor.med.order.data.local.db_entities.Order
import de.melledor.med.order.SignIn
import de.melledor.med.order.sync.shared_basket.SharedBasketSyncWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import de.melledor.med.order.sync.shared_basket.SharedBasketSyncWorkerTest
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AvailabilityCheckWorkerTest {
    @get:Rule val serverRule = ServerRule()

    @Test
    fun checkStoresTheStandInsAnswerForABasketItem() {
        val menu = SignIn.openMenuWithMelledorId(serverRule.server)
        AppRun.runWork("PROGRESS_TAG")
        // a basket item: 2 lenses from the shared basket
        SharedBasketSyncWorkerTest.putInRemoteBasket(menu, serverRule.server)
        AppRun.runWork(SharedBasketSyncWorker::class.java.name)
        // single() fails unless the merge left exactly one item.
        val item = Order.getCurrentOrder()!!.items.single()

        // the check the wizard enqueues when it saves an item to the basket (SaveToTheBasket)
        val request = OneTimeWorkRequest.Builder(AvailabilityCheckWorker::class.java)
            .setInputData(Data.Builder().putLong("orderItemLocalId", item.id).build()).build()
        // Enqueued under the unique name with the APPEND policy, then run by the worker's class
        // name.
        WorkManager.getInstance(menu).enqueueUniqueWork("AvailabilityCheckWorker", ExistingWorkPolicy.APPEND, listOf(request))
        AppRun.runWork(AvailabilityCheckWorker::class.java.name)

        val payload = OrderItem.getById(item.id).productAvailabilityPayload
        // The payload is Gson JSON of ProductAvailabilityModel; a null cutOffTimeMillis fails the
        // !! below.
        val availability = Gson().fromJson(payload, ProductAvailabilityModel::class.java)
        // the stand-in's cut-off is 16:00, delivery a day or more after it
        assertEquals(16, Calendar.getInstance().apply { timeInMillis = availability.cutOffTimeMillis!! }.get(Calendar.HOUR_OF_DAY))
        assertTrue(availability.deliveryTimeMillis > availability.cutOffTimeMillis!!)
    }
}
