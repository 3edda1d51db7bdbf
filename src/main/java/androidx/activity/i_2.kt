/*
 * Free helpers used mostly by layout and drawing code. Four intrinsic-size functions share one
 * pattern: wrap every measurable with a min or max mode and a width or height flag, build
 * constraints from the one known dimension, run the measure policy in a scope made from the node,
 * and read a single value from the result. Other helpers convert between packed pixel sizes, dp
 * sizes and font units using a density, combine modifiers, build strings, and supply a one-item
 * service iterator.
 */
@file:JvmName("i_2")

package androidx.activity

import androidx.compose.animation.core.c0_2
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.v0_2
import androidx.compose.ui.CombinedModifier
import androidx.compose.ui.graphics.i0_2
import androidx.compose.ui.graphics.w_2
import androidx.compose.ui.layout.IntrinsicMinMax
import androidx.compose.ui.layout.IntrinsicWidthHeight
import androidx.compose.ui.layout.u_2
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.platform.l1_2
import androidx.fragment.app.d0_2
import com.google.crypto.tink.shaded.protobuf.CodedOutputStream
import dpsizes.DpSizeFactory
import functions.BinaryLambda
import geometry.PackedSize
import java.util.Arrays
import java.util.ServiceConfigurationError
import pxsizes.SizeFactory
import rounding.Rounding
import units.PackedDpSize
import units.PackedTextUnit
import units.PixelDensity
import units.TextUnitTypes

/**
 * Measures [measurables] to find maximum intrinsic height of [node].
 */
fun a(
    measurePolicy: u_2,
    node: LayoutNode.f,
    measurables: List<*>,
    width: Int
): Int {
    // Each measurable is wrapped in max/height mode and the list is presized to the input; an
    // element that is not an h_2 makes the cast throw, and an empty input gives the policy an
    // empty list.
    val intrinsicMeasurables = ArrayList<androidx.compose.ui.layout.d_2>(measurables.size)
    val measurablesSize = measurables.size
    for (index in 0 until measurablesSize) {
        intrinsicMeasurables.add(
            androidx.compose.ui
                .layout.d_2(
                    measurables[index] as
                        androidx.compose.ui
                            .layout.h_2,
                    IntrinsicMinMax.Max,
                    IntrinsicWidthHeight.Height
                )
        )
    }
    // The known width goes in the first argument and 0 in the second; the width-based variant c
    // builds its constraints the same way.
    val constraints = c0_2.d(width, 0, 13)
    // The scope is built from the node and the M of its enclosing instance, and a() of the
    // policy's result is returned.
    return measurePolicy.a(
        androidx.compose.ui
            .layout.j_2(node, node.`this$0`.M),
        intrinsicMeasurables,
        constraints
    )
        .a()
}

/**
 * Measures [measurables] to find maximum intrinsic width of [node].
 */
fun b(
    measurePolicy: u_2,
    node: LayoutNode.f,
    measurables: List<*>,
    height: Int
): Int {
    // Same as a, but in max/width mode; the known height goes in the second argument and c() of
    // the result is returned.
    val intrinsicMeasurables = ArrayList<androidx.compose.ui.layout.d_2>(measurables.size)
    val measurablesSize = measurables.size
    for (index in 0 until measurablesSize) {
        intrinsicMeasurables.add(
            androidx.compose.ui
                .layout.d_2(
                    measurables[index] as
                        androidx.compose.ui
                            .layout.h_2,
                    IntrinsicMinMax.Max,
                    IntrinsicWidthHeight.Width
                )
        )
    }
    val constraints = c0_2.d(0, height, 7)
    return measurePolicy.a(
        androidx.compose.ui
            .layout.j_2(node, node.`this$0`.M),
        intrinsicMeasurables,
        constraints
    )
        .c()
}

/**
 * Measures [measurables] to find minimum intrinsic height of [node].
 */
fun c(
    measurePolicy: u_2,
    node: LayoutNode.f,
    measurables: List<*>,
    width: Int
): Int {
    // Same as a except each measurable is wrapped in min mode.
    val intrinsicMeasurables = ArrayList<androidx.compose.ui.layout.d_2>(measurables.size)
    val measurablesSize = measurables.size
    for (index in 0 until measurablesSize) {
        intrinsicMeasurables.add(
            androidx.compose.ui
                .layout.d_2(
                    measurables[index] as
                        androidx.compose.ui
                            .layout.h_2,
                    IntrinsicMinMax.Min,
                    IntrinsicWidthHeight.Height
                )
        )
    }
    val constraints = c0_2.d(width, 0, 13)
    return measurePolicy.a(
        androidx.compose.ui
            .layout.j_2(node, node.`this$0`.M),
        intrinsicMeasurables,
        constraints
    )
        .a()
}

/**
 * Measures [measurables] to find minimum intrinsic width of [node].
 */
fun d(
    measurePolicy: u_2,
    node: LayoutNode.f,
    measurables: List<*>,
    height: Int
): Int {
    // Same as b except each measurable is wrapped in min mode.
    val intrinsicMeasurables = ArrayList<androidx.compose.ui.layout.d_2>(measurables.size)
    val measurablesSize = measurables.size
    for (index in 0 until measurablesSize) {
        intrinsicMeasurables.add(
            androidx.compose.ui
                .layout.d_2(
                    measurables[index] as
                        androidx.compose.ui
                            .layout.h_2,
                    IntrinsicMinMax.Min,
                    IntrinsicWidthHeight.Width
                )
        )
    }
    val constraints = c0_2.d(0, height, 7)
    return measurePolicy.a(
        androidx.compose.ui
            .layout.j_2(node, node.`this$0`.M),
        intrinsicMeasurables,
        constraints
    )
        .c()
}

/**
 * Converts [value] to whole pixels; an infinite result becomes [Int.MAX_VALUE].
 */
fun e(value: Float, density: PixelDensity): Int {
    val pixels = density.toPx(value)
    // NaN is not infinite, so it still reaches the rounding call.
    return if (pixels.isInfinite()) {
        Int.MAX_VALUE
    } else {
        Rounding.roundToInt(pixels)
    }
}

/**
 * Returns a modifier that contains both this modifier and [other]. If [other] is the empty
 * modifier, this modifier is returned unchanged.
 */
infix fun androidx.compose.ui.d_2.f(other: androidx.compose.ui.d_2): androidx.compose.ui.d_2 =
    if (other === androidx.compose.ui.d_2.a_2.a) {
        // The check is by reference, so only the shared empty instance is dropped; an empty
        // receiver is still wrapped.
        this
    } else {
        CombinedModifier(this, other)
    }

fun g(size: Long, density: PixelDensity): Long {
    // UNSPECIFIED is mapped to the dp UNSPECIFIED marker instead of having its packed bits
    // converted as if they were a size.
    return if (size != PackedSize.UNSPECIFIED) {
        DpSizeFactory.create(density.toDp(PackedSize.width(size)), density.toDp(PackedSize.height(size)))
    }
    else {
        PackedDpSize.UNSPECIFIED
    }
}

fun h(fontSize: Long, density: PixelDensity): Float {
    // Any other unit type fails this check with IllegalStateException and the message shown.
    check(TextUnitTypes.isSameType(PackedTextUnit.type(fontSize), 4294967296L)) {
        "Only Sp can convert to Px"
    }
    val value = PackedTextUnit.value(fontSize)
    // Font scale and density both scale the value: 2 with font scale 1.5 and density 2 gives 6
    // pixels.
    val scaled = density.fontScale() * value
    return density.density * scaled
}

fun i(size: Long, density: PixelDensity): Long {
    // Reverse of g: each dp dimension becomes pixels, and the UNSPECIFIED marker maps to the pixel
    // UNSPECIFIED marker.
    return if (size != PackedDpSize.UNSPECIFIED) {
        SizeFactory.create(density.toPx(PackedDpSize.width(size)), density.toPx(PackedDpSize.height(size)))
    }
    else {
        PackedSize.UNSPECIFIED
    }
}

fun j(canvas: w_2, paint: i0_2) { canvas.i(paint, 1) }

fun k(value: Int, first: Int, second: Int, third: Int): Int {
    return CodedOutputStream.Y(value) + first + second + third
}

fun l(composer: ComposerImpl, parent: l1_2, content: BinaryLambda, target: ComposerImpl): v0_2<*> {
    // a0 runs on the composer with parent and content before composer.i(); the returned object
    // wraps target, not composer.
    androidx.compose.foundation.layout.o_2.a0(composer, parent, content)
    composer.i()
    return v0_2(target)
}

fun m(manager: d0_2, other: d0_2): androidx.fragment.app.a_2 {
    return androidx.fragment.app.a_2(other)
}

fun n(first: String, second: String): String {
    return StringBuilder(first).append(second).toString()
}

/**
 * The caller's builder keeps the appended text, and the returned string includes anything it held
 * before.
 */
fun o(builder: StringBuilder, first: String, second: String): String {
    builder.append(first)
    builder.append(second)
    return builder.toString()
}

fun p(): Iterator<kotlinx.coroutines.internal.o_2> {
    try {
        // Any failure while creating the single element is rethrown as ServiceConfigurationError,
        // which keeps the original message and cause.
        return Arrays.asList<kotlinx.coroutines.internal.o_2>(kotlinx.coroutines.android.a_2()).iterator()
    } catch (e: Throwable) {
        throw ServiceConfigurationError(e.message, e)
    }
}

fun q() {
    throw NullPointerException()
}

fun r(value: Any?, first: Int, second: Int, third: Int) {
    throw NullPointerException()
}
