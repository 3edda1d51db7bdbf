/*
 * Wraps a lambda as an Observer that forwards each value, nullable included, and takes its
 * equality and hash from the lambda, so two wrappers of one lambda compare equal.
 */
package de.melledor.med.order.ui.order_history

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class UnaryLambdaObserver<T : Any>(private val function: (T?) -> Unit) : Observer<T?>,
    FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: T?) {
        function.invoke(value)
    }


    /**
     * Equal only to an Observer that is also a FunctionAdapter with an equal delegate.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*>) {
            if (other is FunctionAdapter) {
                return function == other.functionDelegate
            }
            return false
        } else {
            return false
        }
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
