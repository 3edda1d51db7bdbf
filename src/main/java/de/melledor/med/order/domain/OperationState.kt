/*
 * Represents an operation as idle, in progress at step of total, or failed with a throwable.
 */
package de.melledor.med.order.domain

sealed class OperationState {

    object Idle : OperationState()

    data class Progress(
        val step: Int,
        val total: Int
    ) : OperationState()

    data class Failure(
        val throwable: Throwable
    ) : OperationState()

}
