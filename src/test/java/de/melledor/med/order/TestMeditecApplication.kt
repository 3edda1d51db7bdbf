package de.melledor.med.order

import android.os.Handler
import android.os.SystemClock
import androidx.compose.runtime.Recomposer
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.firebase.FirebaseApp
import java.net.InetAddress
import java.lang.reflect.Method
import java.security.Permission
import kotlin.coroutines.ContinuationInterceptor
import org.robolectric.Shadows.shadowOf
import org.robolectric.TestLifecycleApplication

/**
 * The app as Robolectric starts it (Robolectric picks this class for the manifest's
 * MeditecApplication): first what a device gives a starting app and Robolectric does not — the
 * key store, a default handler of uncaught exceptions (Crashlytics hands them on to it), and the
 * content providers that start Firebase and WorkManager (its test form, which runs work when a test says
 * the device meets its constraints). Tests reach this machine only: any
 * connection elsewhere (Firebase's own servers) is refused before it is made.
 */
class TestMeditecApplication : MeditecApplication(), TestLifecycleApplication {
    override fun onCreate() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()) // a device's clock shows today, Robolectric's starts in 1970
        FakeAndroidKeyStore.install()
        System.setSecurityManager(LocalNetworkOnly)
        Thread.setDefaultUncaughtExceptionHandler { thread, e -> System.err.println("uncaught in ${thread.name}: $e") }
        FirebaseApp.initializeApp(this)
        // WorkManager's test form, on one thread: work runs when its constraints are met (AppRun.runWork)
        WorkManagerTestInitHelper.initializeTestWorkManager(this, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        super.onCreate()
        resumeComposeFrames()
    }

    override fun beforeTest(method: Method) {}

    override fun prepareTest(test: Any) {}

    /**
     * Compose hands its work to the main thread (a message, and a Choreographer frame), and Robolectric
     * empties the main thread's queue and the Choreographer between tests. Compose's dispatcher still
     * counts what was dropped as asked for, so it would ask for no more and the next test's screens
     * would never recompose (no new text, no popup). So a test's screens stop recomposing and its due
     * messages run before it ends, and [resumeComposeFrames] takes up what was dropped all the same (a
     * background thread's late write).
     */
    override fun afterTest(method: Method) {
        // the test's screens are done: their recomposers stop, and no work of theirs is left for the next test
        for (info in Recomposer.runningRecomposers.value) {
            (info.javaClass.getDeclaredField("this$0").apply { isAccessible = true }.get(info) as Recomposer).cancel()
        }
        val looper = shadowOf(mainLooper)
        repeat(100) { if (!looper.isIdle) looper.runOneTask() }
    }

    /**
     * A dropped frame's work belonged to the last test's screens: it goes, and the dispatcher asks for
     * frames afresh. A dropped message's work (the state writes Compose is to hand on, say) is posted again.
     */
    private fun resumeComposeFrames() {
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        fun field(name: String) = AndroidUiDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true }
        if (field("scheduledFrameDispatch").getBoolean(dispatcher)) {
            (field("toRunOnFrame").get(dispatcher) as MutableList<*>).clear()
            field("scheduledFrameDispatch").setBoolean(dispatcher, false)
        }
        if (field("scheduledTrampolineDispatch").getBoolean(dispatcher)) {
            Handler(mainLooper).post(field("dispatchCallback").get(dispatcher) as Runnable)
        }
    }

    private object LocalNetworkOnly : SecurityManager() {
        override fun checkPermission(perm: Permission) {}

        override fun checkPermission(perm: Permission, context: Any?) {}

        override fun checkConnect(host: String, port: Int) {
            if (host != "localhost" && !host.startsWith("127.") && host != "::1" && host != "[::1]") {
                throw SecurityException("tests connect to this machine only, not to $host")
            }
        }

        override fun checkConnect(host: String, port: Int, context: Any?) = checkConnect(host, port)
    }
}
