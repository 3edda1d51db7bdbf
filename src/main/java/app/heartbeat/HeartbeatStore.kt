package app.heartbeat

import com.google.firebase.heartbeatinfo.HeartBeatResult
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Heartbeats recorded by [SyncScheduler]: for each user agent the UTC days (yyyy-MM-dd) on which
 * a heartbeat was recorded. Stands in for Firebase's package-private heartbeat storage; kept in
 * memory.
 */
class HeartbeatStore {
    private val datesByAgent = LinkedHashMap<String, MutableSet<String>>()
    private val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    @Synchronized
    fun record(millis: Long, userAgent: String) {
        datesByAgent.getOrPut(userAgent) { LinkedHashSet() }.add(dayFormat.format(Date(millis)))
    }

    @Synchronized
    fun getAllHeartBeats(): List<HeartBeatResult> =
        datesByAgent.map { (agent, dates) -> HeartBeatResult.create(agent, dates.toList()) }

    @Synchronized
    fun deleteAllHeartBeats() {
        datesByAgent.clear()
    }
}
