package de.melledor.med.order

import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.google.firebase.FirebaseApp

/**
 * The app as Robolectric starts it (Robolectric picks this class for the manifest's
 * MeditecApplication): first what a device gives a starting app and Robolectric does not — the
 * key store, and the content providers that start Firebase and WorkManager.
 */
class TestMeditecApplication : MeditecApplication() {
    override fun onCreate() {
        FakeAndroidKeyStore.install()
        FirebaseApp.initializeApp(this)
        WorkManagerImpl.setDelegate(null) // a fresh WorkManager for each test's app
        WorkManager.initialize(this, Configuration.Builder().build())
        super.onCreate()
    }
}
