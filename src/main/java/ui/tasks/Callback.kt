/*
 * One class implements several callback interfaces, and each method casts the constructor's
 * listener to the type that method needs. A given instance therefore works only through the
 * interface that matches its listener; any other gives a ClassCastException. The type code matters
 * only in run, where it picks between two listener kinds. The methods share no state beyond type
 * and listener.
 */
package ui.tasks

import android.database.sqlite.SQLiteDatabase

import androidx.compose.runtime.e1_2
import androidx.compose.ui.graphics.x

import actions.Action
import actions.ValueMapper
import analytics.AnalyticsClient
import analytics.EventListener
import app.order.ui.BaseActivity
import app.order.ui.SubscriptionHolder
import cache.CacheCleaner
import cache.CacheEntry
import crashes.CrashConfig
import crashes.CrashListener
import de.melledor.med.order.ui.basket.BasketActivity
import de.melledor.med.order.ui.logout.LogoutDialog
import de.melledor.med.order.ui.logout.LogoutViewModel
import deferred.DeferredProvider.ProviderConsumer
import deferred.Provider
import dialogs.ConfirmationDialog
import events.CrashItem
import subscription.SubscriptionEvent
import tasks.TaskResult
import tasks.TaskStep
import timing.TimedLimit

import java.io.File
import java.util.concurrent.TimeUnit

class Callback(val type: Int, val listener: Any) : MetricsUploader.DbTransaction, ProviderConsumer,
        TaskStep, Action, ValueMapper, ConfirmationDialog.Listener {

    /**
     * Runs against the database handed in: it clears log_event_dropped, then stamps
     * last_metrics_upload_ms with the uploader's clock, and returns null.
     */
    override fun apply(input: Any?): Any? {
        val uploader = listener as MetricsUploader
        val db = input as SQLiteDatabase
        db
                .compileStatement("DELETE FROM log_event_dropped").execute()
        db
                .compileStatement(
                        "UPDATE global_log_event_state SET last_metrics_upload_ms=" + uploader.clock.now()
                ).execute()
        return null
    }

    /**
     * Delegates to BasketActivity.deleteAllItems on the listener activity.
     */
    override fun perform() {
        BasketActivity.deleteAllItems(listener as BasketActivity)
    }

    /**
     * Registers a CrashListener under "clx" and falls back to "crash" when that returns null; the
     * buffer and timer are set up only if one registration returns non-null.
     */
    override fun accept(provider: Provider<AnalyticsClient?>) {
        val config = listener as CrashConfig
        val analyticsClient = provider.get() as AnalyticsClient
        val callback = e1_2(9, analyticsClient)
        val crashListener = CrashListener()
        val eventListener: EventListener? = analyticsClient.register("clx", crashListener)
        if ((eventListener ?: analyticsClient.register("crash", crashListener)) != null) {
            val buffer = x(6)
            val timedLimit = TimedLimit(callback, TimeUnit.MILLISECONDS)
            // Under config's monitor, each overflow item is assigned in turn to buffer.a, then the
            // same buffer and timer are given to both the listener and the config.
            synchronized(config) {
                for (item in config.overflow) buffer.a = item as CrashItem
                crashListener.buffer = buffer
                crashListener.timer = timedLimit
                config.buffer = buffer
                config.timer = timedLimit
            }
        }
    }

    /**
     * Forwards the event to the holder's subscriptions, and does nothing when subscriptions is
     * null.
     */
    override fun map(originalResult: Any?) {
        val holder = listener as SubscriptionHolder
        val event = originalResult as SubscriptionEvent?
        holder.subscriptions?.onEvent(event)
    }

    /**
     * On success, releases the cache entry, deletes its file and returns true; on failure, clears
     * the result and returns false.
     */
    override fun onComplete(taskResult: TaskResult<*>): Any? {
        listener as CacheCleaner
        val deleted: Boolean
        if (taskResult.isSuccess()) {
            val entry = taskResult.value() as CacheEntry
            entry.release()
            val file: File = entry.file()
            file.delete()
            file.path
            deleted = true
        } else {
            taskResult.clear()
            deleted = false
        }
        return deleted
    }

    /**
     * Type 4 makes the listener a BaseActivity and re-initializes its listeners; any other type
     * treats it as a LogoutDialog and logs out through its view model.
     */
    override fun run() {
        when (type) {
            4 -> {
                (listener as BaseActivity).onInitListeners()
            }
            else -> {
                val dialog = listener as LogoutDialog
                val resultCode = LogoutDialog.NO_RESULT_CODE
                (dialog.viewModel.value as LogoutViewModel).logOutAndOpenLoginActivity()
            }
        }
    }
}
