/*
 * Stand-in for the Scandit SDK's DataCaptureContext (the SDK is not served). Holds the frame
 * source (the camera) that ScanFragment attaches; the licence key is only kept.
 */
package com.scandit.datacapture.core.capture;

import com.scandit.datacapture.core.source.Camera;

public final class DataCaptureContext {
    private final String licenseKey;
    private Camera frameSource;

    private DataCaptureContext(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public static DataCaptureContext forLicenseKey(String licenseKey) {
        return new DataCaptureContext(licenseKey);
    }

    public void setFrameSource(Camera camera) {
        this.frameSource = camera;
    }
}
