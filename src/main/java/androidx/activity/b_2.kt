/*
 * Small helpers that cast a predicate's result to Boolean, build a layout result with no alignment
 * lines, and build strings in a StringBuilder.
 */
@file:JvmName("b_2")

package androidx.activity

import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable

fun a(element: Modifier.Element, predicate: (Modifier.Element) -> Any?): Boolean {
    // A null or non-Boolean result from the predicate makes this cast throw instead of returning
    // false.
    return predicate.invoke(element) as Boolean
}

fun b(scope: MeasureScope, width: Int, height: Int, placementBlock: Placeable.PlacementScope.() -> Unit): MeasureResult {
    // The empty map means the result carries no alignment lines.
    return scope.layout(width, height, emptyMap(), placementBlock)
}

/**
 * The whole buffer is returned, so earlier text stays: a builder holding "x=" with 5 and '}'
 * yields "x=5}".
 */
fun d(builder: StringBuilder, value: Int, suffix: Char): String {
    builder.append(value)
    builder.append(suffix)
    return builder.toString()
}

fun e(reflection: kotlin.jvm.internal.ReflectionFactory, type: Class<*>, builder: StringBuilder): String {
    builder.append(reflection.getOrCreateKotlinClass(type))
    return builder.toString()
}

fun g(first: String, second: String, third: String): StringBuilder { return StringBuilder(first).append(second).append(third) }
fun h(first: String, second: String, third: String, fourth: String, fifth: String): StringBuilder { return StringBuilder(first).append(second).append(third).append(fourth).append(fifth) }
fun i(first: Int, second: Int, type: Class<*>) { throw NullPointerException() }

fun f(prefix: String, value: Int, suffix: String): StringBuilder {
    return StringBuilder(prefix).append(value).append(suffix)
}
