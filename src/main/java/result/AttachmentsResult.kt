/*
 * Failure is AttachmentsResult<Nothing>, so one Failure fits every data type.
 */
package result

sealed class AttachmentsResult<out T> {
    data class RequestSuccess<out T>(val data: T) : AttachmentsResult<T>()
    data class Failure(val throwable: Throwable) : AttachmentsResult<Nothing>()
}
