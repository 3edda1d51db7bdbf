/*
 * Wraps a Kotlin lambda as an RxJava Function and Consumer. Apply casts the result to
 * AttachmentsResult for action types 2 and 3, and to ValueHolder otherwise, throwing
 * ClassCastException on mismatch.
 */
package de.melledor.med.mobilescanner.order

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import holder.ValueHolder
import result.AttachmentsResult

class RxLambdaAdapter(
    val actionType: Int,
    val target: (Any?) -> Any?
) : Function<Any?, Any?>, Consumer<Any?> {

    override fun apply(subj: Any): Any? {
        return when (this.actionType) {
            2, 3 -> target.invoke(subj) as AttachmentsResult<*>
            else -> target.invoke(subj) as ValueHolder<*>
        }
    }

    override fun accept(param: Any?) {
        target.invoke(param)
    }
}
