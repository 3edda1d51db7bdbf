/*
 * Builds a chain of rotary handlers through modifier locals. Each node provides itself under its
 * key, and when the locals update it takes the nearest ancestor under the same key as its parent.
 * Normal dispatch climbs from this node toward the root, while fallback dispatch asks the root
 * first and comes back down.
 */
package app.rotary

import androidx.compose.ui.input.rotary.RotaryScrollEvent
import androidx.compose.ui.modifier.ModifierLocalConsumer
import androidx.compose.ui.modifier.ModifierLocalProvider
import androidx.compose.ui.modifier.ModifierLocalReadScope
import androidx.compose.ui.modifier.ProvidableModifierLocal

class RotaryNode<T : RotaryEvent>(
    private val onRotaryEvent: ((RotaryEvent) -> Boolean)?,
    override val key: ProvidableModifierLocal<RotaryNode<T>>
) : ModifierLocalConsumer, ModifierLocalProvider<RotaryNode<T>> {
    override val value: RotaryNode<T> get() = this
    private val onRotaryFallback: ((RotaryEvent) -> Boolean)? = null
    private var parent: RotaryNode<T>? = null

    override fun onModifierLocalsUpdated(scope: ModifierLocalReadScope) {
        // parent stays null until this runs, so a dispatch before that reaches only this node.
        parent = with(scope) { key.current }
    }

    // This node gets the first chance to handle the event, then its ancestors.
    fun dispatchRotaryEvent(rotaryEvent: RotaryScrollEvent): Boolean {
        val handled = onRotaryEvent?.invoke(rotaryEvent)
        // handled is null when there is no callback, and only true stops the climb.
        if (handled == true) return true
        // At the root, parent is null and the result is false.
        return parent?.dispatchRotaryEvent(rotaryEvent) ?: false
    }

    // The ancestors get the first chance to handle the event, then this node.
    fun dispatchRotaryEventFallback(rotaryEvent: RotaryScrollEvent): Boolean {
        if (parent?.dispatchRotaryEventFallback(rotaryEvent) == true) return true
        return onRotaryFallback?.invoke(rotaryEvent) ?: false
    }
}
