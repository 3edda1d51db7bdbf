/*
 * Adapts a Kotlin lambda to RxJava's Function interface.
 */
package de.melledor.med.order.domain

import result.AttachmentsResult
import io.reactivex.functions.Function

internal class FunctionAdapter(function: (Any?) -> Any?) : Function<Any, Any?> {
    private val function = function

    /**
     * Results that are non-null but not AttachmentsResult throw ClassCastException at the cast.
     */
    override fun apply(process: Any): Any? {
        return function.invoke(process) as AttachmentsResult<*>?
    }
}
