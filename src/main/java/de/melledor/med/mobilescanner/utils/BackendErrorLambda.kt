/*
 * On any backend error, ends the version check without setting forceUpdate.
 */
package de.melledor.med.mobilescanner.utils

internal class BackendErrorLambda(private val delegate: InAppUpdateDelegate) :
    (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        delegate.finishVersionCheck()
    }
}
