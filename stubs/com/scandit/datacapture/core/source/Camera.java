/*
 * Stand-in for the Scandit SDK's Camera (the SDK is not served; the camera is a device). It only
 * records the state it was switched to; no frames are produced. Scans are fed in through
 * BarcodeCapture.deliverScan.
 */
package com.scandit.datacapture.core.source;

public final class Camera {
    private FrameSourceState state = FrameSourceState.OFF;

    private Camera() {
    }

    public static Camera getDefaultCamera() {
        return new Camera();
    }

    public void switchToDesiredState(FrameSourceState desiredState) {
        this.state = desiredState;
    }
}
