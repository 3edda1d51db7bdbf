package app.capture

import com.scandit.datacapture.core.capture.a_2
import com.scandit.datacapture.core.internal.sdk.capture.NativeDataCaptureContext
import proxy.ProxyCache
import proxy.ProxyCacheProvider

/**
 * Holds a [NativeDataCaptureContext] together with the proxy cache and the [a_2] capture context
 * that belongs to it.
 */
class CaptureContextHolder(val nativeContext: NativeDataCaptureContext) {
    /**
     * Read once at construction, so every holder keeps the cache that was the default when it was
     * created.
     */
    val proxyCache: ProxyCache = ProxyCacheProvider.defaultProxyCache
    /**
     * Stays null until a capture context is assigned.
     */
    var captureContext: a_2? = null
}
