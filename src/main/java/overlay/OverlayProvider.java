/*
 * Supplies a native data-capture overlay object to its callers.
 */
package overlay;

import com.scandit.datacapture.core.internal.sdk.ui.overlay.NativeDataCaptureOverlay;

public interface OverlayProvider {

    NativeDataCaptureOverlay getOverlay();
}
