/*
 * Reads only the header of a file through BitmapFactory to decide whether the file exists and
 * decodes as an image, without loading its pixels.
 */
package de.melledor.med.order.ui.attach_image.attach_tools;

import android.graphics.BitmapFactory;

import java.io.File;

/**This validator checks if the given file is existent and an image*/
public final class ImageFileValidator {
    public static boolean isValidImage(File file) {
        // A missing file returns false without trying to decode it.
        if (!file.exists()) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        long beforeReading = System.currentTimeMillis();
        BitmapFactory.decodeFile(file.getPath(), options);
        long afterReading = System.currentTimeMillis();
        // A failed decode leaves the bounds at -1, so both must differ from -1.
        return options.outWidth != -1 && options.outHeight != -1;
    }
}
