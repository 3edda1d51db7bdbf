/*
 * Hands a barcode capture overlay to OverlayProvider as a generic data capture overlay, converting
 * it once so getOverlay returns the same instance on every call.
 */
package app.scanner.overlay

import com.scandit.datacapture.barcode.internal.module.ui.NativeBarcodeCaptureOverlay
import com.scandit.datacapture.core.internal.sdk.ui.overlay.NativeDataCaptureOverlay

import overlay.OverlayProvider

class BarcodeDataOverlayProvider(@JvmField val barcodeOverlay: NativeBarcodeCaptureOverlay): OverlayProvider {

    @JvmField
    val dataOverlay: NativeDataCaptureOverlay = barcodeOverlay.asDataCaptureOverlay()

    override fun getOverlay(): NativeDataCaptureOverlay {
        return dataOverlay
    }
}
