package de.melledor.med.order.tools

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.stateIn

// StateFlow whose current value is computed on demand and whose updates come from the given flow.
class DerivedStateFlow<T>(private val valueProvider: () -> T, private val flow: Flow<T>) : StateFlow<T> {
    /**
     * Always exactly one element: the value computed fresh at the time of reading.
     */
    override val replayCache: List<T> get() = listOf(value)
    /**
     * Recomputed on every read with nothing cached, so the provider must be cheap and agree with
     * what the flow emits.
     */
    override val value get() = valueProvider()
    // The source flow is turned into a StateFlow that lives as long as this collection.
    override suspend fun collect(collector: FlowCollector<T>): Nothing = coroutineScope { flow.distinctUntilChanged().stateIn(this).collect(collector) }
}
