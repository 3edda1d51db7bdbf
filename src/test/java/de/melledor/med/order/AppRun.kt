package de.melledor.med.order

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking

/** Helpers for driving the running app in tests: waiting for its work, reading its screen. */
object AppRun {

    /** Runs the main thread's queued work until [condition] holds (background work included). */
    fun waitUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            val looper = shadowOf(Looper.getMainLooper())
            // Due work a task at a time (an open popup keeps the frames coming), then time moves on.
            repeat(50) { if (!looper.isIdle) looper.runOneTask() }
            ShadowSystemClock.advanceBy(Duration.ofMillis(16))
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMillis ms")
            Thread.sleep(20)
        }
    }

    /**
     * Runs [block] off the main thread, as the app's own calls do, while the main thread keeps
     * running its work (the app hands results back to it), and returns its result.
     */
    fun <T> call(block: suspend () -> T): T {
        val result = CompletableFuture<T>()
        thread { runCatching { runBlocking { block() } }.fold(result::complete, result::completeExceptionally) }
        waitUntil { result.isDone }
        return try {
            result.get()
        } catch (e: ExecutionException) {
            throw e.cause!!
        }
    }

    /**
     * Runs the work the app has enqueued under [tag] as a device would once its constraints are met
     * (network, ...) and its delay is over, then the main thread's work until none of it is left waiting.
     */
    fun runWork(tag: String): List<WorkInfo> {
        val context = RuntimeEnvironment.getApplication()
        val driver = WorkManagerTestInitHelper.getTestDriver(context)!!
        val work = WorkManager.getInstance(context)
        for (info in work.getWorkInfosByTag(tag).get().filter { it.state == WorkInfo.State.ENQUEUED }) {
            driver.setAllConstraintsMet(info.id)
            if (info.initialDelayMillis > 0) driver.setInitialDelayMet(info.id)
            if (info.periodicityInfo != null) driver.setPeriodDelayMet(info.id)
        }
        waitUntil { work.getWorkInfosByTag(tag).get().none { it.state == WorkInfo.State.RUNNING } }
        return work.getWorkInfosByTag(tag).get()
    }

    /** The texts the screen shows, views and Compose content alike, in layout order. */
    fun screenText(activity: Activity): List<String> = screenText(activity.window.decorView)

    /** The texts a window (a dialog's, say) shows. */
    fun screenText(window: View): List<String> = mutableListOf<String>().also { collect(window, it) }

    /** Clicks the Compose element that shows [text], as a tap would, in any of the app's windows (popups too). */
    fun clickText(activity: Activity, text: String) {
        val node = windows(activity).flatMap { composeNodes(it) }.first { n ->
            n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true
        }
        var target: SemanticsNode? = node
        while (target != null && target.config.getOrNull(SemanticsActions.OnClick) == null) target = target.parent
        target!!.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** Types [texts] into the screen's Compose text fields, in layout order. */
    fun enterTexts(activity: Activity, vararg texts: String) {
        val fields = composeNodes(activity.window.decorView).filter { it.config.getOrNull(SemanticsActions.SetText) != null }
        texts.forEachIndexed { i, text -> fields[i].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text)) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun windows(activity: Activity): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val manager = global.getMethod("getInstance").invoke(null)
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(manager) as List<View>
        val token = activity.window.decorView.windowToken
        return listOf(activity.window.decorView) + views.filter { (it.layoutParams as? WindowManager.LayoutParams)?.token == token }
    }

    private fun composeNodes(view: View): List<SemanticsNode> = when {
        view is RootForTest -> allNodes(view.semanticsOwner.unmergedRootSemanticsNode)
        view is ViewGroup -> (0 until view.childCount).flatMap { composeNodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun allNodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { allNodes(it) }

    private fun collect(view: View, out: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) out += view.text.toString()
        if (view is RootForTest) collect(view.semanticsOwner.unmergedRootSemanticsNode, out)
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
    }

    private fun collect(node: SemanticsNode, out: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
        node.children.forEach { collect(it, out) }
    }
}
