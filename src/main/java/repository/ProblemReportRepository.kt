/*
 * Sends a problem report and returns either success or the caught failure as a ReportResult.
 */
package repository

import app.domain.model.ProblemReportModel
import result.ReportResult

interface ProblemReportRepository {
    suspend fun sendReport(report: ProblemReportModel): ReportResult
}
