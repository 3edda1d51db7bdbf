/*
 * Looks up, checks and deletes attachment images by file name. On Android 10 (Q) and newer it uses
 * MediaStore, and below that it uses a direct path in a public Pictures subfolder. On Q and up,
 * all three methods hand the lookup to ImageUriFinder.findImageUri. On older versions, each builds
 * the same legacy folder, creates it if it is missing, and then works on the file inside it.
 * deleteImageS switches to the IO dispatcher, while imageExists and getImageUri run on the
 * caller's thread.
 */
package de.melledor.med.order.ui.attach_image.attach_tools

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import java.io.File
import java.util.Objects
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AttachmentImagesHelper {

    val COMPRESS_FORMAT: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG

    /**
     * Returns true only when a MediaStore row or a file was actually removed. A name that is not
     * found, or a SecurityException from the resolver, gives false instead of propagating.
     */
    suspend fun deleteImageS(
        context: Context,
        fileNameToDelete: String,
    ): Boolean = withContext(Dispatchers.IO) {
        var success = false

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Untuk Android 10 (Q) ke atas
            val imageUri = ImageUriFinder.findImageUri(context, fileNameToDelete)
            if (imageUri != null) {
                try {
                    // The delete targets the exact item URI, so rowsDeleted is 0 or 1 here, and 0
                    // means the entry was already gone when the delete ran.
                    val rowsDeleted = context.contentResolver.delete(imageUri, null, null)
                    success = rowsDeleted > 0
                } catch (e: SecurityException) {
                    // Tidak memiliki izin untuk menghapus
                }
            }
        } else {
            // Untuk Android 9 ke bawah
            @Suppress("DEPRECATION")
            val legacyDir = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Acme Orders"
            )
            // The folder is created even when only deleting, so a missing folder ends with
            // file.delete() returning false rather than an error.
            if (!legacyDir.exists()) {
                legacyDir.mkdirs()
            }
            val file = File(legacyDir, fileNameToDelete)
            success = file.delete()
        }

        val endTime = System.currentTimeMillis()
        success
    }

    fun imageExists(
        context: Context,
        imageFileName: String,
    ): Boolean {
        // On Q and up, "exists" means MediaStore holds a row with this name in the order pictures
        // path, which is weaker than the legacy file.exists() check.
        val exists: Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Untuk Android 10 (Q) ke atas
            // Gunakan cara baru untuk memeriksa file dengan MediaStore
            val imageUri = ImageUriFinder.findImageUri(context, imageFileName)
            imageUri != null
        } else {
            // Untuk Android 9 ke bawah
            // Gunakan cara lama untuk mendapatkan path langsung
            @Suppress("DEPRECATION") val legacyDir = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Acme Orders"
            )
            if (!legacyDir.exists()) {
                legacyDir.mkdirs()
            }
            val file = File(legacyDir, imageFileName)
            file.exists()
        }

        val endTime = System.currentTimeMillis()
        return exists
    }

    fun getImageUri(
        context: Context,
        imageFileName: String,
    ): Uri? {
        val imageUri: Uri? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Untuk Android 10 (Q) ke atas
            // Gunakan ImageUriFinder helper
            ImageUriFinder.findImageUri(context, imageFileName)
        } else {
            // Untuk Android 9 ke bawah (implementasi lama)
            @Suppress("DEPRECATION") val legacyDir = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Acme Orders"
            )
            if (!legacyDir.exists()) {
                legacyDir.mkdirs()
            }
            val file = File(legacyDir, imageFileName)
            // Periksa validitas file sebelum mengembalikan URI
            if (ImageFileValidator.isValidImage(file)) Uri.fromFile(file) else null
        }
        val endTime = System.currentTimeMillis()
        Objects.toString(imageUri)
        return imageUri
    }
}
