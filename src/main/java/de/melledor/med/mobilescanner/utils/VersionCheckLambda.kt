/*
 * Handles a version response by always ending the delegate's check. When the code is above 1, it
 * sets forceUpdate first.
 */
package de.melledor.med.mobilescanner.utils

import app.remote.data.VersionResponse

internal class VersionCheckLambda(private val delegate: InAppUpdateDelegate) :
    (VersionResponse) -> Unit {
    // a backend version code above 1 forces the update
    override fun invoke(response: VersionResponse) {
        response
            .versionCode
            .let { versionCode ->
                when (versionCode) {
                    // Null, and any code up to 1 such as 0 or 1, leave forceUpdate untouched. A
                    // code of 2 sets it to true.
                    null -> delegate.finishVersionCheck()
                    in Int.MIN_VALUE..1 -> delegate.finishVersionCheck()
                    else -> {
                        delegate.forceUpdate = true
                        delegate.finishVersionCheck()
                    }
                }
            }
    }
}
