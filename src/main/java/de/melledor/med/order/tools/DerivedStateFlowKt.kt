/*
 * Wraps a StateFlow and applies a transform both to its current value, each time it is read, and
 * to each update.
 */
package de.melledor.med.order.tools

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map

fun <T, R> StateFlow<T>.mapState(transform: (T) -> R): DerivedStateFlow<R> =
    DerivedStateFlow({ transform(value) }, this.map(transform))
