/*
 * Turns an RxJava error into an AttachmentsResult failure carrying the original throwable, so an
 * error stream can continue as a result value.
 */
package de.melledor.med.order.data

import io.reactivex.functions.Function
import result.AttachmentsResult

internal class ThrowableMapper(
    private val repository: OrderAttachmentsRepositoryImpl,
    private val kind: Int
) : Function<Throwable, AttachmentsResult<*>> {
    // Both kinds map the error the same way
    override fun apply(throwable: Throwable): AttachmentsResult<*> = when (kind) {
        // Any kind other than 0 takes the else branch.
        0 -> AttachmentsResult.Failure(throwable)
        else -> AttachmentsResult.Failure(throwable)
    }
}
