package de.melledor.med.order.ui.attach_image.attach_tools;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**A listener to check if media was scanned*/
public final class MediaScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    /**
     * The scan result is ignored; path and uri are not used.
     */
    @Override
    public final void onScanCompleted(String path, Uri uri) {
    }
}
