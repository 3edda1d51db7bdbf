/*
 * Stand-in for the Scandit SDK's DataCaptureView (the SDK is not served): the camera preview.
 * Here a plain dark view that takes the place of the preview.
 */
package com.scandit.datacapture.core.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.scandit.datacapture.core.capture.DataCaptureContext;

public final class DataCaptureView extends FrameLayout {

    private DataCaptureView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
    }

    public static DataCaptureView newInstance(Context context, DataCaptureContext dataCaptureContext) {
        return new DataCaptureView(context);
    }
}
