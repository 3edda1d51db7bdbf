package app.imagepicker

import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Scales, rotates and recompresses picked images into [outputDir] and carries their EXIF data over.
 */
class ImageCompressor(private val outputDir: File?) {

    /**
     * EXIF tag read to find how far the picture has to be rotated.
     */
    val exifAttribute: String = ExifInterface.TAG_ORIENTATION

    /**
     * Writes [bitmap], shrunk to fit [maxWidth] x [maxHeight] (each optional) and rotated by
     * [rotation] degrees, as a JPEG of [quality] (100 when absent) named "scaled_<fileName>".
     */
    @Throws(IOException::class)
    fun compressToFile(bitmap: Bitmap, maxWidth: Double?, maxHeight: Double?, rotation: Int, quality: Int?, fileName: String): File {
        val width = bitmap.width.toDouble()
        val height = bitmap.height.toDouble()
        var scale = 1.0
        if (maxWidth != null && maxWidth > 0 && width > maxWidth) scale = minOf(scale, maxWidth / width)
        if (maxHeight != null && maxHeight > 0 && height > maxHeight) scale = minOf(scale, maxHeight / height)
        val matrix = Matrix().apply {
            postScale(scale.toFloat(), scale.toFloat())
            postRotate(rotation.toFloat())
        }
        val result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        val dir = outputDir ?: throw IOException("No directory for the compressed image")
        dir.mkdirs()
        val file = File(dir, "scaled_$fileName")
        FileOutputStream(file).use { out ->
            result.compress(Bitmap.CompressFormat.JPEG, quality ?: 100, out)
        }
        return file
    }

    /**
     * Copies the descriptive EXIF tags of [sourcePath] to [targetPath]. The orientation is left
     * out: the written picture is already upright.
     */
    fun copyExifData(sourcePath: String, targetPath: String) {
        try {
            val source = ExifInterface(sourcePath)
            val target = ExifInterface(targetPath)
            for (tag in COPIED_TAGS) {
                source.getAttribute(tag)?.let { target.setAttribute(tag, it) }
            }
            target.saveAttributes()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private val COPIED_TAGS = listOf(
            ExifInterface.TAG_DATETIME,
            ExifInterface.TAG_MAKE,
            ExifInterface.TAG_MODEL,
            ExifInterface.TAG_FLASH,
            ExifInterface.TAG_WHITE_BALANCE,
            ExifInterface.TAG_GPS_LATITUDE,
            ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE,
            ExifInterface.TAG_GPS_LONGITUDE_REF,
            ExifInterface.TAG_GPS_ALTITUDE,
            ExifInterface.TAG_GPS_ALTITUDE_REF,
            ExifInterface.TAG_GPS_TIMESTAMP,
            ExifInterface.TAG_GPS_DATESTAMP,
        )
    }
}
