/*
 * Stand-in for the Scandit SDK's BarcodeCapture (the SDK is not served; the camera is a device).
 * No image is decoded: a test or the start example feeds a scan in as a string with
 * deliverScan(symbology, data), which reaches the listeners of the capture that is enabled at that
 * moment (the scan screen in front), as the SDK would report a recognized code.
 */
package com.scandit.datacapture.barcode.capture;

import com.scandit.datacapture.barcode.data.Barcode;
import com.scandit.datacapture.barcode.data.Symbology;
import com.scandit.datacapture.core.capture.DataCaptureContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BarcodeCapture {
    private static final List<BarcodeCapture> captures = new CopyOnWriteArrayList<>();

    private final BarcodeCaptureSettings settings;
    private final List<BarcodeCaptureListener> listeners = new CopyOnWriteArrayList<>();
    private boolean enabled = true;

    private BarcodeCapture(BarcodeCaptureSettings settings) {
        this.settings = settings;
    }

    public static BarcodeCapture forDataCaptureContext(DataCaptureContext context, BarcodeCaptureSettings settings) {
        BarcodeCapture capture = new BarcodeCapture(settings);
        captures.add(capture);
        return capture;
    }

    public void addListener(BarcodeCaptureListener listener) {
        listeners.add(listener);
    }

    public void removeListener(BarcodeCaptureListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            captures.remove(this);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Stand-in only: reports data as a code of the given symbology to every enabled capture that
     * has the symbology turned on. Returns whether any capture took it. Call it on the main thread.
     */
    public static boolean deliverScan(Symbology symbology, String data) {
        boolean delivered = false;
        for (BarcodeCapture capture : new ArrayList<>(captures)) {
            if (capture.enabled && capture.settings.enabledSymbologies.contains(symbology)) {
                BarcodeCaptureSession session = new BarcodeCaptureSession(new Barcode(symbology, data));
                for (BarcodeCaptureListener listener : capture.listeners) {
                    listener.onBarcodeScanned(capture, session);
                    delivered = true;
                }
            }
        }
        return delivered;
    }
}
