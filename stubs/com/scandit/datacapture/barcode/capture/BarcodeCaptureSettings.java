/*
 * Stand-in for the Scandit SDK's BarcodeCaptureSettings (the SDK is not served): the symbologies
 * to decode.
 */
package com.scandit.datacapture.barcode.capture;

import com.scandit.datacapture.barcode.data.Symbology;

import java.util.HashSet;
import java.util.Set;

public final class BarcodeCaptureSettings {
    final Set<Symbology> enabledSymbologies = new HashSet<>();

    public void enableSymbologies(Set<Symbology> symbologies) {
        enabledSymbologies.addAll(symbologies);
    }
}
