/*
 * Request body for a message: a subject, a body, a list of recipients, and attachments passed as a
 * list of strings.
 */
package app.account

import com.google.gson.annotations.SerializedName

data class UploadAttachmentsRequest(
        @SerializedName("subject") val subject: String,
        @SerializedName("messageBody") val messageBody: String,
        @SerializedName("recipients") val recipients: List<String>,
        @SerializedName("attachments") val attachments: List<String>
        )
