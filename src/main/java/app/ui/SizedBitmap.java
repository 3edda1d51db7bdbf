/*
 * Pairs a size fixed at construction with a bitmap assigned later.
 */
package app.ui;

import android.graphics.Bitmap;

public final class SizedBitmap {
    public Bitmap bitmap;
    public final int size;

    public SizedBitmap(int size) {
        this.size = size;
    }
}
