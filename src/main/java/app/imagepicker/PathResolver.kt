package app.imagepicker

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap

/**
 * Finds a file path or a file extension for a picked image URI.
 */
class PathResolver {
    companion object {
        /**
         * The `_data` column of the first row [uri] yields, or null when there is none.
         */
        fun queryDataColumn(context: Context, uri: Uri?, selection: String?, selectionArgs: Array<String?>?): String? {
            if (uri == null) return null
            try {
                context.contentResolver.query(uri, arrayOf("_data"), selection, selectionArgs, null)?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val index = cursor.getColumnIndex("_data")
                        if (index >= 0) return cursor.getString(index)
                    }
                }
            } catch (e: Exception) {
                return null
            }
            return null
        }

        /**
         * The file extension with its dot for the URI's content, ".jpg" when it is not known.
         */
        fun extensionOf(uri: Uri): String {
            val fromPath = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
            return if (fromPath.isNullOrEmpty()) ".jpg" else ".$fromPath"
        }
    }
}
