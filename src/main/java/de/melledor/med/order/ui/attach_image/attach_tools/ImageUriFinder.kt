/*
 * Turns an image display name into a MediaStore content URI. It queries the images collection for
 * rows whose relative path is OrderPicturesPath.PICTURE_DIR and whose display name matches, then
 * appends the _ID of the first exact match to the collection URI. It returns null when the query
 * gives no cursor, no rows or no matching name.
 */
package de.melledor.med.order.ui.attach_image.attach_tools

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore

object ImageUriFinder {

    fun findImageUri(context: Context, imageFileName: String): Uri? {
        // The RELATIVE_PATH column used in the selection only exists from API 29 (Q) on, which is
        // also where VOLUME_EXTERNAL applies.
        val collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }

        val selection =
            "${MediaStore.Images.Media.RELATIVE_PATH} = ? AND ${MediaStore.Images.Media.DISPLAY_NAME} = ?"
        val selectionArgs = arrayOf(
            OrderPicturesPath.PICTURE_DIR, imageFileName
        )
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED
        )

        context.contentResolver.query(collection, projection, selection, selectionArgs, null)
            ?.use { cursor ->
                if (cursor.count == 0) {
                    return null
                }

                // Each row's name is compared again in Kotlin and the first exact match wins.
                // `use` closes the cursor even on the early returns inside it.
                while (cursor.moveToNext()) {
                    val nameColumn =
                        cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
                    val currentName = cursor.getString(nameColumn)

                    if (currentName == imageFileName) {
                        val idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID)
                        val id = cursor.getLong(idColumn)
                        val contentUri = ContentUris.withAppendedId(collection, id)

                        return contentUri
                    }
                }
            }
        return null
    }
}
