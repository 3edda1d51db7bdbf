/*
 * Relative path of a subfolder under the shared Pictures directory, ending with a separator.
 */
package de.melledor.med.order.ui.attach_image.attach_tools;

import android.os.Environment;

import java.io.File;

public final class OrderPicturesPath {
    public static final String PICTURE_DIR = Environment.DIRECTORY_PICTURES + File.separator +
            "Contoso Orders" + File.separator;
}
