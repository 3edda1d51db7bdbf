package de.melledor.med.order.data

import app.domain.model.ProblemReportModel
import app.report.ReportBuilder
import de.melledor.med.order.data.local.CustomerLocalSource
import kotlinx.coroutines.CancellationException
import reporting.ErrorReporter
import repository.ProblemReportRepository
import result.ReportResult

/**
 * Sends a problem report to the order backend. The report also goes out without a stored
 * customer (ReportBuilder marks it "unauthorized").
 */
class ProblemReportRepositoryImpl(
    private val settings: ReportBuilder,
    private val customerDao: CustomerLocalSource,
) : ProblemReportRepository {

    override suspend fun sendReport(report: ProblemReportModel): ReportResult = try {
        val request = ReportBuilder.buildReport(customerDao.getCurrentBlocking(), report)
        settings.settings!!.sendProblemReport(request)
        ReportResult.Success
    } catch (e: CancellationException) {
        throw e
    } catch (t: Throwable) {
        ErrorReporter.report(RuntimeException("Problem Report: sending failed", t))
        ReportResult.Failure(t)
    }
}
