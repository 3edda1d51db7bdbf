package de.melledor.med.order;

import android.graphics.ImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

/**
 * The device's decoder of images opened by file descriptor (an ImageView showing a file's Uri), which
 * Robolectric's legacy graphics leave out on SDK 35: it reads the file as the stream decoder does.
 * Every test has it (robolectric.properties).
 */
@Implements(ImageDecoder.class)
public class FileImageDecoderShadow extends ShadowImageDecoder {
    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src)
            throws IOException {
        return nCreate(new FileInputStream(fd), new byte[4096], preferAnimation, src);
    }
}
