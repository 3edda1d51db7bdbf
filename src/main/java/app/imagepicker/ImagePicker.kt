/*
 * Turns a picked image Uri into a local File, first trying to find a real filesystem path and
 * otherwise copying the content into the app cache. Document URIs are split by provider authority,
 * plain content URIs are queried through PathResolver.queryDataColumn, and file URIs give their
 * path directly. The path is then decoded with BitmapFactory and passed through ImageCompressor
 * with the EXIF rotation and requested limits, and the source EXIF data is copied onto the
 * compressed output. The method returns null when no decodable image is reached.
 */
package app.imagepicker

import android.content.ContentUris
import android.content.Context
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Arrays

class ImagePicker(val context: Context) {

    val pathResolver = PathResolver()

    /**
     * The compressor's output directory is the app's external Pictures directory from
     * getExternalFilesDir, which returns null when shared storage is unavailable.
     */
    val compressor = ImageCompressor(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES))

    fun resolveImageFile(imageUri: Uri, maxWidth: Double, maxHeight: Double, quality: Int): File? {
        val uri = imageUri
        val width = maxWidth
        val height = maxHeight
        val qualityInput = quality
        var resolved: String? = null
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // External storage document ids look like "volume:relative/path". Only the "primary"
            // volume is mapped, so "primary:DCIM/a.jpg" becomes the external storage root plus
            // "/DCIM/a.jpg". Other volumes leave resolved null and fall through to the stream
            // copy.
            if ("com.android.externalstorage.documents" == uri.authority) {
                val docId: String? = DocumentsContract.getDocumentId(uri)
                val split: Array<String> = docId!!.split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
                if ("primary".equals(split[0], ignoreCase = true)) {
                    resolved = Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                }
            } else if ("com.android.providers.downloads.documents" == uri.authority) {
                val id: String? = DocumentsContract.getDocumentId(uri)
                if (!TextUtils.isEmpty(id)) {
                    try {
                        // The document id is parsed as a numeric row id in public downloads. A
                        // non-numeric id throws NumberFormatException, which keeps resolved null
                        // so the content is copied instead.
                        val contentUri: Uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), id!!.toLong())
                        resolved = PathResolver.queryDataColumn(context, contentUri, null, null)
                    } catch (e: NumberFormatException) {
                        resolved = null
                    }
                }
            } else if ("com.android.providers.media.documents" == uri.authority) {
                val docId: String? = DocumentsContract.getDocumentId(uri)
                // Media document ids are "type:rowId". For example, "image:42" selects the images
                // table and queries _id=42.
                val split: Array<String>? = docId!!.split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
                val type: String = split!![0]
                var contentUri: Uri? = null
                when {
                    "image" == type -> contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    "video" == type -> contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    "audio" == type -> contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }
                val selection: String? = "_id=?"
                val selectionArgs: Array<String?> = arrayOf(split[1])
                resolved = PathResolver.queryDataColumn(context, contentUri, selection, selectionArgs)
            }
        } else if ("content".equals(uri.scheme, ignoreCase = true)) {
            // For Photos provider URIs the column query is skipped, so they always go through the
            // stream copy below.
            resolved = if ("com.google.android.apps.photos.contentprovider" == uri.authority) {
                null
            } else {
                PathResolver.queryDataColumn(context, uri, null, null)
            }
        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            resolved = uri.path
        }
        if (resolved == null) {
            // no file path is known, so copy the content into a temporary file
            var readSuccess = false
            var inputStream: InputStream? = null
            var output: OutputStream? = null
            var temp: File? = null
            try {
                // The extension from the Uri becomes the temp file's suffix, so the copy keeps a
                // recognisable image type.
                val extension = PathResolver.extensionOf(uri)
                inputStream = context.contentResolver.openInputStream(uri)
                temp = File.createTempFile("image_picker", extension, context.cacheDir)
                output = FileOutputStream(temp)
                // If openInputStream returns null, readSuccess stays false and the empty temp file
                // is not returned.
                if (inputStream != null) {
                    val buffer = ByteArray(4096)
                    var read = 0
                    // read starts at 0, so the first write is empty. The loop ends when read
                    // returns -1 at end of stream.
                    while (read >= 0) {
                        output.write(buffer, 0, read)
                        read = inputStream.read(buffer)
                    }
                    output.flush()
                    readSuccess = true
                }
            } catch (e: IOException) {
                readSuccess = false
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close()
                    } catch (e: IOException) {
                    }
                }
                if (output != null) {
                    try {
                        output.close()
                    } catch (e: IOException) {
                        // A failing close on the output also marks the copy as failed.
                        readSuccess = false
                    }
                }
            }
            resolved = if (readSuccess) temp!!.path else null
        }

        val widthValue: Double? = width
        val heightValue: Double? = height
        val qualityValue: Int? = qualityInput

        val original = BitmapFactory.decodeFile(resolved)
        // A path that cannot be decoded as an image ends here with null, before any compression or
        // EXIF work.
        if (original == null) {
            return null
        }
        if ((widthValue != null || heightValue != null) || (qualityValue != null && qualityValue > 0 && qualityValue < 100)) {
            try {
                val segments: Array<String> = resolved!!.split("/").dropLastWhile { it.isEmpty() }.toTypedArray()
                // The last path segment is passed to the compressor as the name for the output
                // file.
                val fileName = segments[segments.size - 1]
                val exifAttribute = compressor.exifAttribute
                var orientation = 0
                try {
                    // EXIF read errors are only logged and leave orientation at 0, which maps to
                    // no rotation.
                    orientation = ExifInterface(resolved).getAttributeInt(exifAttribute, ExifInterface.ORIENTATION_UNDEFINED)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                var rotation: Int
                // Only the three pure rotations become degrees. Flipped, transposed and undefined
                // orientations all give 0.
                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> rotation = 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> rotation = 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> rotation = 270
                    else -> rotation = 0
                }

                Arrays.toString(segments)
                val outFile = compressor.compressToFile(original, widthValue, heightValue, rotation, qualityValue, fileName)
                outFile.absolutePath
                // EXIF is copied after the compressed file exists, and then resolved is switched
                // to that file's path.
                compressor.copyExifData(resolved, outFile.path)
                resolved = outFile.path
            } catch (e: IOException) {
                // Compression IOExceptions are rethrown unchecked, so they propagate out of the
                // caller's call().
                throw RuntimeException(e)
            }
        }
        return if (resolved != null) File(resolved) else null
    }

}
