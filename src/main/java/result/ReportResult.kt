/*
 * Outcome of sending a problem report: Success, or Failure with the thrown cause.
 */
package result

sealed class ReportResult {
    object Success : ReportResult()
    data class Failure(val throwable: Throwable) : ReportResult()
}
