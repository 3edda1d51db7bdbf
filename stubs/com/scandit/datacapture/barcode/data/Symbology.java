/*
 * Stand-in for the Scandit barcode SDK's Symbology enum (the SDK is not served; the camera
 * scanner is a device). Only the symbologies the app names.
 */
package com.scandit.datacapture.barcode.data;

public enum Symbology {
    QR,
    DATA_MATRIX,
    CODE128
}
