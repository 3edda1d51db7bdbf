/*
 * Runs one of three background jobs chosen by the integer task code, casting source and data to
 * the types that job expects. Code 1 looks up distinct attribute values for a channel site and
 * search text. Code 0 loads an attachment image and returns its bytes Base64-encoded. Every other
 * code checks when data was last synced and sends an error report if both that sync and the
 * previous report are older than the configured window. A wrong source or data type makes call
 * throw a ClassCastException.
 */
package de.melledor.med.order.data

import android.content.Context.MODE_PRIVATE
import android.os.Build
import android.os.Environment
import android.util.Base64
import android.util.Base64OutputStream
import com.activeandroid.query.Select
import de.melledor.med.mobilescanner.main.MenuActivity
import de.melledor.med.order.data.local.ProductAttributeQuery
import de.melledor.med.order.data.local.db_entities.Version
import de.melledor.med.order.domain.model.OrderItemAttachmentModel
import de.melledor.med.order.ui.attach_image.attach_tools.ImageFileValidator
import de.melledor.med.order.ui.attach_image.attach_tools.ImageUriFinder
import de.melledor.med.order.ui.data_sync.SyncDelayedIssueChecker
import reporting.ErrorReporter
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.Serializable
import java.util.concurrent.Callable

internal class DataTask(
    private val source: Any,
    private val data: Serializable,
    private val task: Int
) : Callable<Any?> {
    // Task 0 reads an attachment image as Base64, task 1 lists attribute values, any other task reports an overdue sync
    override fun call(): Any? {
        // Codes 1 and 0 return from inside their branch, so only the reporting branch falls
        // through to the Unit result below.
        when (task) {
            1 -> {
                val channelSiteName = source as String
                val searchText = data as String
                // The result is reduced to the plain value strings, keeping the order the query
                // returned.
                return ProductAttributeQuery.getDistinctValues(channelSiteName, searchText, null)
                    .map { it.value }
            }

            0 -> {
                source as OrderAttachmentsRepositoryImpl
                val item = data as OrderItemAttachmentModel
                val context = source.context

                // The string result is the Base64 text, or an empty string when no readable image
                // is found.
                return item.imageFileName
                    .let { fileName ->
                        val inputStream: InputStream? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // From Android 10 onward the file is reached through a content URI,
                            // and a null URI yields a null stream.
                            val imageUri = ImageUriFinder.findImageUri(context, fileName)
                            imageUri?.let { context.contentResolver.openInputStream(it) }
                        } else {
                            // Before Android 10 the image is read directly from a subfolder of the
                            // public Pictures directory.
                            val dcimDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                                "Acme Orders")
                            // The folder is created if it is missing, so the validator below sees
                            // an absent file rather than an absent folder.
                            if (!dcimDir.exists()) dcimDir.mkdirs()

                            val imageFile = File(dcimDir, fileName)
                            // A file that fails validation produces a null stream, and so an empty
                            // result.
                            if (ImageFileValidator.isValidImage(imageFile)) {
                                FileInputStream(imageFile)
                            } else {
                                null
                            }
                        }

                        // use closes each stream even if copying throws; a null stream skips
                        // encoding and the Elvis operator returns an empty string.
                        inputStream?.use { input ->
                            ByteArrayOutputStream().use { outputStream ->
                                Base64OutputStream(outputStream, Base64.DEFAULT).use { base64Output ->
                                    input.copyTo(base64Output)
                                    // Closing flushes the encoder's last buffered block and
                                    // padding into the byte buffer before it is read; without it
                                    // the text could be cut short.
                                    base64Output.close()
                                    outputStream.toString()
                                }
                            }
                        } ?: ""
                    }
            }

            else -> {
                source as MenuActivity

                val sync = SyncDelayedIssueChecker()
                val prefs = source.getSharedPreferences(source.packageName, MODE_PRIVATE)
                // With no saved time the value is 0, so the first check always counts the report
                // as overdue.
                val lastReportTime = prefs.getLong("lastSyncDelayedIssueReportMillis", 0L)

                // Only an extra that is present and true suppresses the report.
                val isAfterLogin = source.intent.hasExtra("AFTER_LOGIN_KEY") &&
                        source.intent.getBooleanExtra("AFTER_LOGIN_KEY", false)
                // Version timestamps are stored in seconds and scaled to milliseconds, e.g.
                // 1,700,000,000 becomes 1,700,000,000,000. With no Version row the value is 0, so
                // the sync counts as overdue.
                val timestamp = (Select()
                    .from(Version::class.java)
                    .orderBy("timestamp DESC")
                    .executeSingle<Version>()
                    ?.timeStamp ?: 0L) * 1000

                val now = System.currentTimeMillis()
                val periodDays = sync.retentionDays

                // The same threshold, intervalMillis times retentionDays, applies to both the sync
                // age and the age of the last report.
                val delayedSync = now - timestamp > sync.intervalMillis * periodDays
                val delayedReport = now - lastReportTime > sync.intervalMillis * periodDays
                // Saving the report time below limits reporting to at most once per threshold
                // period.
                if (!isAfterLogin && delayedSync && delayedReport) {
                    val message = "Sync of data wasn't performed for over $periodDays days"
                    val cause = IllegalStateException(message)
                    ErrorReporter.report(
                        RuntimeException(cause),
                        mapOf(Pair("lastSync", timestamp.toString()))
                    )
                    // apply writes the preference asynchronously, without blocking this worker
                    // thread.
                    prefs.edit().putLong("lastSyncDelayedIssueReportMillis", now).apply()
                }
            }
        }

        return Unit
    }
}
