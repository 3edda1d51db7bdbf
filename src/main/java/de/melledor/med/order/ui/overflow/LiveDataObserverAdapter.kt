/*
 * Wraps a function as a LiveData Observer that forwards every value to it; equality and hash
 * follow the wrapped function, so two wrappers of one function match.
 */
package de.melledor.med.order.ui.overflow

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class LiveDataObserverAdapter(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(o: Any?) = function(o)
    override fun getFunctionDelegate() = function
    override fun equals(other: Any?): Boolean {
        if ((other is Observer<*> && other is FunctionAdapter)) return function == other.getFunctionDelegate()
        return false
    }

    override fun hashCode() = function.hashCode()
}
