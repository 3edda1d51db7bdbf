package de.melledor.med.order.domain

import result.AttachmentsResult
import function.UnaryLambda
import mapper.ValueConsumer

internal class FunctionAdapter(function: UnaryLambda) : ValueConsumer {
    private val function = function

    /**
     * The cast throws ClassCastException unless the result is null or an AttachmentsResult.
     */
    override fun apply(process: Any?): Any? {
        return function.invoke(process) as AttachmentsResult?
    }
}
