/*
 * Holds composable lambdas for a QR-code request screen as fields of a singleton object, each
 * created once through ArrayAdapterHelper.composableLambda with a fixed integer key and a false
 * flag. lambda-1 looks up the request_new_code string and passes it to TextKt.b. lambda-2 builds
 * or reuses a shared vector named Filled.Close and passes a painter for it, with a computed tint,
 * to IconKt.a. The init block creates two more lambdas that call RequstQrCodeScreen with fixed
 * sample state and no-op callbacks. All four lambdas apply the same gate to their changed argument
 * before doing any work.
 */
package de.melledor.med.order.ui.login.widgets

import androidx.activity.m_2
import androidx.compose.material.ContentAlphaKt
import androidx.compose.material.ContentColorKt
import androidx.compose.material.IconKt
import androidx.compose.material.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.n0_2
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.graphics.vector.VectorPainterKt
import androidx.compose.ui.graphics.vector.VectorPath
import app.holder.ArrayAdapterHelper
import com.google.android.play.core.assetpacks.v0_2
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.login.QrCodeRequestViewModel

/**
 * Kotlin initialises the object on first access, so both fields and the init block are built once
 * and every reader gets the same lambda instances.
 */
object `ComposableSingletons$RequstQrCodeScreenKt` {
    @JvmField
    val `lambda-1`: ComposableLambdaImpl = ArrayAdapterHelper.composableLambda(-194185405, { composer: Composer, changed: Int ->
        if ((changed and 11) != 2 || !composer.t()) {
            TextKt.b(
                ArrayAdapterHelper.stringResource(R.string.request_new_code, composer),
                null,
                0L,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                null,
                null,
                composer,
                0,
                0,
                65534
            )
        } else {
            // This is reached only when the mask gives exactly 2 and composer.t() is true, so the
            // string lookup is skipped.
            composer.e()
        }
    }, false)

    /**
     * The gate is the same as in lambda-1. Painting always uses whatever vector sits in the shared
     * field after the null check.
     */
    @JvmField
    val `lambda-2`: ComposableLambdaImpl = ArrayAdapterHelper.composableLambda(134964453, { composer: Composer, changed: Int ->
        if ((changed and 11) != 2 || !composer.t()) {
            // The close icon is built once and cached for later compositions
            var materialIcon = v0_2.e
            // Only a null field triggers the build. Any non-null value already stored is painted
            // as it is, without checking its name or size.
            if (materialIcon == null) {
                // Default size and viewport are both 24 by 24, so every coordinate that follows
                // lies in a 24-unit space.
                val iconBuilder = ImageVector.Builder("Filled.Close", 24.0f, 24.0f, 24.0f, 24.0f, Color.g, 5, false)
                val solidColor = SolidColor(Color.b)
                val pathBuilder = n0_2()
                // The start point and the eleven points passed to pathBuilder.b are symmetric
                // about the centre (12, 12). For example, (12, 10.59) pairs with (12, 13.41), so
                // the shape sits centred in the viewport.
                val moveTo = PathNode.MoveTo(19.0f, 6.41f)
                val pathNodes = pathBuilder.a
                pathNodes.add(moveTo)
                pathBuilder.b(17.59f, 5.0f)
                pathBuilder.b(12.0f, 10.59f)
                pathBuilder.b(6.41f, 5.0f)
                pathBuilder.b(5.0f, 6.41f)
                pathBuilder.b(10.59f, 12.0f)
                pathBuilder.b(5.0f, 17.59f)
                pathBuilder.b(6.41f, 19.0f)
                pathBuilder.b(12.0f, 13.41f)
                pathBuilder.b(17.59f, 19.0f)
                pathBuilder.b(19.0f, 17.59f)
                pathBuilder.b(13.41f, 12.0f)
                // PathNode.Close ends the outline and joins it back to the start at (19, 6.41).
                pathNodes.add(PathNode.Close.c)
                iconBuilder.b()
                (m_2.d(iconBuilder.i, 1) as ImageVector.Builder.GroupParams).j
                    .add(VectorPath("", pathNodes, 0, solidColor, 1.0f, null, 1.0f, 1.0f, 0, 2, 1.0f, 0.0f, 1.0f, 0.0f))
                materialIcon = iconBuilder.a()
                v0_2.e = materialIcon
            }
            // This keyed call is matched by composer.x() at the end of the branch. Any new early
            // exit between the two must still reach that call.
            composer.f(-800853103)
            val modifier = Modifier.Companion.a
            // If either composer.D lookup yields another type, the casts throw ClassCastException.
            val tint = Color.a(
                (composer.D(ContentColorKt.a) as Color).a,
                (composer.D(ContentAlphaKt.a) as Number).toFloat()
            )
            IconKt.a(
                VectorPainterKt.b(materialIcon, composer),
                null,
                modifier,
                tint,
                composer,
                56,
                0
            )
            composer.x()
        } else {
            composer.e()
        }
    }, false)

    // Preview lambdas: created, but not kept
    init {
        // Both previews pass a null first argument, four no-op String callbacks, two no-op plain
        // callbacks and the trailing ints 14380416 and 1. This one uses false as the first UiState
        // argument.
        ArrayAdapterHelper.composableLambda(1343195384, { composer: Composer, changed: Int ->
            if ((changed and 11) != 2 || !composer.t()) {
                RequstQrCodeScreen(
                    null,
                    QrCodeRequestViewModel.UiState(false, previewCountry, 990),
                    { _: String -> },
                    { _: String -> },
                    { _: String -> },
                    { _: String -> },
                    {},
                    {},
                    composer,
                    14380416,
                    1
                )
            } else {
                composer.e()
            }
        }, false)
        ArrayAdapterHelper.composableLambda(536174480, { composer: Composer, changed: Int ->
            if ((changed and 11) != 2 || !composer.t()) {
                // This differs from the preview above only in the true first UiState argument.
                // previewCountry and 990 stay the same.
                RequstQrCodeScreen(
                    null,
                    QrCodeRequestViewModel.UiState(true, previewCountry, 990),
                    { _: String -> },
                    { _: String -> },
                    { _: String -> },
                    { _: String -> },
                    {},
                    {},
                    composer,
                    14380416,
                    1
                )
            } else {
                composer.e()
            }
        }, false)
    }
}
