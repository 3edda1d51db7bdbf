/*
 * Builds a problem report request from an optional customer, the report form and the device's
 * Build values. Each existing image file is re-encoded as a JPEG data URL attachment, and any
 * failure there is sent to ErrorReporter and leaves the request with no attachments.
 */
package app.report

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build

import app.domain.model.ProblemReportModel
import app.remote.data.ProblemReportRequest

import de.melledor.med.order.data.local.db_entities.Customer

import network.OrderBackendApi

import reporting.ErrorReporter

import java.io.ByteArrayOutputStream
import java.util.Locale

class ReportBuilder{

    companion object {
        @JvmStatic
        public fun buildReport(customer: Customer?, report: ProblemReportModel): ProblemReportRequest{

            // The name is split on spaces and only the first two parts are kept. "A B C" gives
            // first "A" and last "B", while a one-word name or a missing customer gives empty
            // strings.
            val addressParts = customer?.address?.name?.split(" ") ?: emptyList()
            val firstName: String = addressParts.getOrElse(0) { "" }
            val lastName: String = addressParts.getOrElse(1) { "" }

            // With no customer, the country is sent as "unauthorized" and the customer number as
            // null.
            val customerCountryCode: String = customer?.recipientGroupName ?: "unauthorized"
            val customerNo = customer?.number
            customer?.deviceNumber

            val androidVersion = Build.VERSION.SDK_INT.toString()
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            // The comparison ignores case. Manufacturer "acme" with model "acme X1" gives "Acme
            // X1", and with model "X1" it gives "Acme X1" too.
            val deviceModel = if (model.lowercase(Locale.getDefault()).startsWith(manufacturer.lowercase(Locale.getDefault()))) {
                capitalize(model)
            } else {
                "${capitalize(manufacturer)} $model"
            }

            // One exception for any image, such as decodeFile returning null, drops every
            // attachment.
            val attachments: List<ProblemReportRequest.Attachment> = try {
                report.imagesToSend
                    .filter { it.exists() }
                    .map { file ->
                        val name = file.nameWithoutExtension + ".jpg"
                        val options1 = BitmapFactory.Options().apply {
                            inPreferredConfig = Bitmap.Config.ARGB_8888
                        }
                        val bytes = BitmapFactory.decodeFile(file.path, options1)
                        val stream = ByteArrayOutputStream()
                        // Every image is recompressed to JPEG at quality 80, which is why the name
                        // gets ".jpg". The bitmap is recycled once its bytes are copied.
                        bytes.compress(Bitmap.CompressFormat.JPEG, 80, stream)
                        val byteArray = stream.toByteArray()
                        bytes.recycle()
                        val dataUrl = "data:image/jpeg;base64," +
                                android.util.Base64.encode(byteArray, android.util.Base64.DEFAULT)
                                    .toString(charset = Charsets.UTF_8)
                        ProblemReportRequest.Attachment(name = name, base64 = dataUrl)
                    }
            } catch (e: Exception) {
                val exception = RuntimeException("Problem Report: image preparation failed", e)
                ErrorReporter.report(exception)
                emptyList()
            }

            return ProblemReportRequest(
                problemDescription = report.problemDescription,
                androidOsVersionNumber = androidVersion,
                customerCountry = customerCountryCode,
                deviceModel = deviceModel,
                customerNumber = customerNo,
                firstName = firstName,
                lastName = lastName,
                email = report.userEmail,
                attachments = attachments
            )
        }

        @JvmStatic
        fun capitalize(s: String): String {

            // Only the first character is uppercased. "acme" becomes "Acme", and an empty string
            // stays empty.
            return if (s.isEmpty()) ""
            else if (!Character.isUpperCase(s[0]))
                Character.toUpperCase(s[0]).toString() + s.substring(1)
            else
                s
        }
    }

    @JvmField
    var settings: OrderBackendApi? = null


}
