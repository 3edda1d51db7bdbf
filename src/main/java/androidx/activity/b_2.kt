@file:JvmName("b_2")

package androidx.activity

import androidx.compose.ui.layout.v_2
import androidx.compose.ui.layout.x
import com.activeandroid.query.From
import com.activeandroid.query.Select
import functions.UnaryLambda
import kotlin.collections.z_2

/**
 * The result is cast to Boolean, so a predicate that returns anything else throws
 * ClassCastException.
 */
fun a(element: androidx.compose.ui.d_2.b_2, predicate: UnaryLambda): Boolean {
    return predicate.invoke(element) as Boolean
}

fun b(scope: x, width: Int, height: Int, placementBlock: UnaryLambda): v_2 {
    return scope.T(width, height, z_2.N1(), placementBlock)
}

fun c(type: Class<*>): From {
    return Select().from(type)
}

/**
 * Text already in builder stays in front; for example "x=" with 5 and ')' returns "x=5)".
 */
fun d(builder: StringBuilder, value: Int, suffix: Char): String {
    builder.append(value)
    builder.append(suffix)
    return builder.toString()
}

/**
 * The name from reflection is appended after whatever builder already holds.
 */
fun e(reflection: kotlin.jvm.internal.j_2, type: Class<*>, builder: StringBuilder): String {
    builder.append(reflection.b(type))
    return builder.toString()
}

fun g(first: String, second: String, third: String): StringBuilder { return StringBuilder(first).append(second).append(third) }
fun h(first: String, second: String, third: String, fourth: String, fifth: String): StringBuilder { return StringBuilder(first).append(second).append(third).append(fourth).append(fifth) }
fun i(first: Int, second: Int, type: Class<*>) { throw NullPointerException() }

fun f(prefix: String, value: Int, suffix: String): StringBuilder {
    return StringBuilder(prefix).append(value).append(suffix)
}
