package app.startup

import android.content.Context
import app.scan.AppContextHolder
import app.scan.WorkerThreadFactory
import com.scandit.datacapture.core.internal.module.data.NativeDataDecodingFactory
import com.scandit.internal.sdk.bar.ThreadFactory
import java.util.concurrent.atomic.AtomicBoolean

object ScanditBootstrap {
    @JvmField
    val initialized = AtomicBoolean(false)

    /**
     * The flag is set only after all libraries load, so if loading throws, a later call retries.
     */
    @JvmStatic
    @Synchronized
    fun initialize(context: Context) {
        // Native libraries and factories are set up only once per process
        if (initialized.get()) return
        val appContext = context.applicationContext
        // Only the application context is stored, so the holder keeps no Activity alive.
        AppContextHolder.context = appContext
        System.loadLibrary("bar")
        System.loadLibrary("sdc-core")
        ThreadFactory.setFactory(WorkerThreadFactory())
        NativeDataDecodingFactory.setDataDecoding(com.scandit.datacapture.core.internal.module.data.a_2())
        initialized.set(true)
    }
}
