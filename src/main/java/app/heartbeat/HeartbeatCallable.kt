/*
 * Runs one of three unrelated jobs, chosen by kind, when called as a Callable. Kind 0 drains every
 * heartbeat from the scheduler's store and returns them as one JSON document, gzip-compressed and
 * Base64-encoded into a string. Kind 1 returns the customer model's recipient group. Any other
 * kind uses an ActiveAndroid query to check whether the product with the given EAN has a
 * PREMIUM_LENS attribute set to true.
 */
package app.heartbeat

import android.util.Base64OutputStream
import com.activeandroid.query.Select
import com.google.firebase.heartbeatinfo.HeartBeatResult
import de.melledor.med.order.data.CustomerRepositoryImpl
import de.melledor.med.order.data.local.db_entities.ProductAttribute
import de.melledor.med.order.data.local.db_entities.ProductItem
import org.json.JSONException
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.util.concurrent.Callable
import java.util.zip.GZIPOutputStream

/**
 * kind picks the branch, and argument must match it: 0 needs SyncScheduler, 1 needs CustomerRepositoryImpl,
 * and any other value needs a String EAN.
 */
class HeartbeatCallable(val kind: Int, val argument: Any?) : Callable<Any?> {

    @Throws(IOException::class, JSONException::class)
    override fun call(): Any? {
        when (kind) {
            0 -> {
                val scheduler = argument as SyncScheduler
                // The read and the delete both run under the scheduler's lock, so other code
                // synchronized on it cannot run between them.
                synchronized(scheduler) {
                    val store: HeartbeatStore = scheduler.database.get()
                    val allHeartbeats = store.getAllHeartBeats()
                    // Entries are removed as soon as they are read, so this call empties the store
                    // of what it returns.
                    store.deleteAllHeartBeats()
                    val heartbeatsArray = org.json.JSONArray()
                    var i = 0
                    while (i < allHeartbeats.size) {
                        val entry = allHeartbeats[i] as HeartBeatResult
                        val h = org.json.JSONObject()
                        h.put("agent", entry.userAgent)
                        h.put("dates", org.json.JSONArray(entry.usedDates))
                        heartbeatsArray.put(h)
                        i++
                    }
                    val output = org.json.JSONObject()
                    output.put("heartbeats", heartbeatsArray)
                    // The resulting shape is
                    // {"heartbeats":[{"agent":...,"dates":[...]}],"version":"2"}.
                    output.put("version", "2")
                    // Bytes flow from gzip into Base64 into baos. The nested use blocks close gzip
                    // first, which writes its trailer, and then Base64 flushes its last
                    // characters, so baos is complete only after both blocks end.
                    val baos = ByteArrayOutputStream()
                    // 11 = NO_PADDING | NO_WRAP | URL_SAFE
                    Base64OutputStream(baos, 11).use { base64 ->
                        GZIPOutputStream(base64).use { gzip ->
                            gzip.write(output.toString().toByteArray(Charset.forName("UTF-8")))
                        }
                    }
                    return baos.toString("UTF-8")
                }
            }
            1 -> {
                val repo = argument as CustomerRepositoryImpl
                // The !! throws NullPointerException when getCustomerModel returns null.
                return repo.getCustomerModel()!!.recipientGroup
            }
            else -> {
                val ean = argument as String
                // The EAN is bound as a query parameter. executeSingle yields one matching
                // attribute or null, so the result is true when at least one matching row exists.
                val attr = Select().from(ProductAttribute::class.java)
                    .leftJoin(ProductItem::class.java)
                    .on("product_item.id = product_attribute.product_item_id")
                    .where("product_item.ean = ?", ean)
                    .and("product_attribute.name = 'PREMIUM_LENS'")
                    .and("product_attribute.value = 'true'")
                    .executeSingle() as ProductAttribute?
                return attr != null
            }
        }
    }
}
