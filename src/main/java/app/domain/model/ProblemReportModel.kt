/*
 * Carries a problem report: sender email, description and image files.
 */
package app.domain.model

import java.io.File

data class ProblemReportModel(
    val userEmail: String,
    val problemDescription: String,
    val imagesToSend: List<File>
)
