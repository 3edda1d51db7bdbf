/*
 * Adapts a plain (T) -> Unit lambda to a LiveData Observer by forwarding every onChanged value to
 * it. Equality and hash code are derived from the wrapped lambda.
 */
package de.melledor.med.order.ui.wizard

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Helper Observer that bridges LiveData callbacks to lambda functions.
 */
internal class CallbackObserver<T>(
	private val callback: (T) -> Unit,
) : Observer<T>, FunctionAdapter {
	override fun getFunctionDelegate(): Function<*> = callback

	override fun onChanged(value: T) {
		callback(value)
	}

	/**
	 * Two adapters are equal when they wrap an equal lambda, even if the adapter instances are
	 * different.
	 */
	override fun equals(other: Any?): Boolean {
		if (other !is Observer<*> || other !is FunctionAdapter) return false
		return callback == other.getFunctionDelegate()
	}

	override fun hashCode(): Int = callback.hashCode()
}
