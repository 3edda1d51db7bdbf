/*
 * Stand-in for the Scandit SDK's BarcodeCaptureListener (the SDK is not served).
 */
package com.scandit.datacapture.barcode.capture;

public interface BarcodeCaptureListener {
    void onBarcodeScanned(BarcodeCapture barcodeCapture, BarcodeCaptureSession session);
}
