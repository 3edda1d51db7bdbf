package de.melledor.med.order

import android.os.SystemClock
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.firebase.FirebaseApp
import java.net.InetAddress
import java.security.Permission

/**
 * The app as Robolectric starts it (Robolectric picks this class for the manifest's
 * MeditecApplication): first what a device gives a starting app and Robolectric does not — the
 * key store, a default handler of uncaught exceptions (Crashlytics hands them on to it), and the
 * content providers that start Firebase and WorkManager (its test form, which runs work when a test says
 * the device meets its constraints). Tests reach this machine only: any
 * connection elsewhere (Firebase's own servers) is refused before it is made.
 */
class TestMeditecApplication : MeditecApplication() {
    override fun onCreate() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()) // a device's clock shows today, Robolectric's starts in 1970
        FakeAndroidKeyStore.install()
        System.setSecurityManager(LocalNetworkOnly)
        Thread.setDefaultUncaughtExceptionHandler { thread, e -> System.err.println("uncaught in ${thread.name}: $e") }
        FirebaseApp.initializeApp(this)
        // WorkManager's test form, on one thread: work runs when its constraints are met (AppRun.runWork)
        WorkManagerTestInitHelper.initializeTestWorkManager(this, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        super.onCreate()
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
