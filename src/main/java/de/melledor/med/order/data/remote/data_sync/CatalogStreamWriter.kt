/*
 * Copies a stream into a new catalog-*.json temp file in the app cache directory in 4 KB chunks
 * and returns that file. It returns null and deletes the file when the stream is null or copying
 * throws an IOException.
 */
package de.melledor.med.order.data.remote.data_sync

import android.content.Context

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * A work to create a temp. file with data from an existing stream
 */
object CatalogStreamWriter {

    fun writeStreamToTempFile(context: Context, stream: InputStream?): File? {
        val myFile = File.createTempFile("catalog-", ".json", context.cacheDir)

        return if (stream != null) {
            var output: FileOutputStream? = null
            return try {
                output = FileOutputStream(myFile)

                val buffer = ByteArray(4 * 1024)
                var read = stream.read(buffer)

                while (read != -1) {
                    output.write(buffer, 0, read)
                    read = stream.read(buffer)
                }
                output.flush()

                myFile
            } catch (e: IOException) {
                myFile.delete()
                null
            } finally {
                try {
                    try {
                        // The inner finally closes output even when closing the input stream
                        // throws.
                        stream.close()
                    } finally {
                        output?.close()
                    }
                } catch (e: IOException) {
                    // A failure while closing either stream makes the whole call return null, even
                    // after a complete copy.
                    return null
                }
            }
        } else {
            myFile.delete()
            null
        }
    }
}
