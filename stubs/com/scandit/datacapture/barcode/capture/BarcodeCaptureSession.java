/*
 * Stand-in for the Scandit SDK's BarcodeCaptureSession (the SDK is not served): the codes
 * recognized in one frame.
 */
package com.scandit.datacapture.barcode.capture;

import com.scandit.datacapture.barcode.data.Barcode;

import java.util.Collections;
import java.util.List;

public final class BarcodeCaptureSession {
    private final List<Barcode> newlyRecognizedBarcodes;

    BarcodeCaptureSession(Barcode barcode) {
        this.newlyRecognizedBarcodes = Collections.singletonList(barcode);
    }

    public List<Barcode> getNewlyRecognizedBarcodes() {
        return newlyRecognizedBarcodes;
    }
}
