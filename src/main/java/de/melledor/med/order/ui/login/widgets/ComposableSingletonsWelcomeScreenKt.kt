/*
 * Holds composable lambdas for a welcome screen as fields of a singleton object, each created once
 * through ArrayAdapterHelper.composableLambda with a fixed key. Each of the four public fields
 * takes a RowScope and a composer and passes one uppercased string resource to TextKt.b. The
 * styling arguments are the same in all four. The init block builds six more lambdas that call
 * WelcomeScreen with sample content, flags, country lists and countries, plus no-op callbacks,
 * covering both the WELCOME and the LOADING content. The RowScope lambdas gate on changed and 81
 * against 16, and the init lambdas on changed and 11 against 2.
 */
package de.melledor.med.order.ui.login.widgets

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.text.font.FontWeight
import app.holder.ArrayAdapterHelper
import com.google.android.play.core.assetpacks.v0_2
import de.melledor.med.order.domain.model.CountryModel
import de.melledor.med.order.domain.model.MelledorIdSupport
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.login.WelcomeViewModel
import util.ListFactory
import java.util.Locale

/**
 * The object is initialised on first access. That builds the four fields in order and then runs
 * the init block once.
 */
object `ComposableSingletons$WelcomeScreenKt` {
    @JvmField
    val `lambda-1`: ComposableLambdaImpl = ArrayAdapterHelper.composableLambda(1338165886, { _: RowScope, composer: Composer, changed: Int ->
        if ((changed and 81) != 16 || !composer.t()) {
            // Uppercasing with Locale.ROOT gives the same label on every device locale; a
            // lowercase i never becomes the dotted capital used in Turkish. Unlike the plain label
            // on the QR-code screen, this call also passes v0_2.b0(16) and FontWeight.A. Its
            // trailing ints are therefore 199680 and 65494 instead of 0 and 65534.
            TextKt.b(
                ArrayAdapterHelper.stringResource(R.string.retry_text, composer).toUpperCase(Locale.ROOT),
                null,
                0L,
                v0_2.b0(16),
                null,
                FontWeight.A,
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
                199680,
                0,
                65494
            )
        } else {
            // This is reached only when the mask gives exactly 16 and composer.t() is true, so no
            // string lookup happens.
            composer.e()
        }
    }, false)

    /**
     * The four fields differ only in the string resource. A style change made in one of them
     * leaves the other three as they are.
     */
    @JvmField
    val `lambda-2`: ComposableLambdaImpl = ArrayAdapterHelper.composableLambda(-489289318, { _: RowScope, composer: Composer, changed: Int ->
        if ((changed and 81) != 16 || !composer.t()) {
            TextKt.b(
                ArrayAdapterHelper.stringResource(R.string.melledor_id_option_text, composer).toUpperCase(Locale.ROOT),
                null,
                0L,
                v0_2.b0(16),
                null,
                FontWeight.A,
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
                199680,
                0,
                65494
            )
        } else {
            composer.e()
        }
    }, false)

    /**
     * The gate, uppercasing and styling arguments are the same as in the two fields above.
     */
    @JvmField
    val `lambda-3`: ComposableLambdaImpl = ArrayAdapterHelper.composableLambda(900270865, { _: RowScope, composer: Composer, changed: Int ->
        if ((changed and 81) != 16 || !composer.t()) {
            TextKt.b(
                ArrayAdapterHelper.stringResource(R.string.qr_code_option_text, composer).toUpperCase(Locale.ROOT),
                null,
                0L,
                v0_2.b0(16),
                null,
                FontWeight.A,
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
                199680,
                0,
                65494
            )
        } else {
            composer.e()
        }
    }, false)

    /**
     * The last label follows the same pattern, so the six styling values and three trailing ints
     * stay identical across all four fields.
     */
    @JvmField
    val `lambda-4`: ComposableLambdaImpl = ArrayAdapterHelper.composableLambda(1242423039, { _: RowScope, composer: Composer, changed: Int ->
        if ((changed and 81) != 16 || !composer.t()) {
            TextKt.b(
                ArrayAdapterHelper.stringResource(R.string.continue_text, composer).toUpperCase(Locale.ROOT),
                null,
                0L,
                v0_2.b0(16),
                null,
                FontWeight.A,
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
                199680,
                0,
                65494
            )
        } else {
            composer.e()
        }
    }, false)

    // Preview lambdas: created, but not kept
    init {
        // All six previews share a null first argument, no-op callbacks taking CountryModel,
        // nothing, MelledorIdSupport and nothing, and the trailing ints 115043760 and 1. This one
        // shows WELCOME with false, a one-item list of previewCountry and a null fifth argument.
        ArrayAdapterHelper.composableLambda(62918820, { composer: Composer, changed: Int ->
            if ((changed and 11) != 2 || !composer.t()) {
                WelcomeScreen(
                    null,
                    WelcomeViewModel.UiContent.WELCOME,
                    false,
                    ListFactory.listOf(previewCountry),
                    null,
                    { _: CountryModel -> },
                    {},
                    { _: MelledorIdSupport -> },
                    {},
                    composer,
                    115043760,
                    1
                )
            } else {
                composer.e()
            }
        }, false)
        // This is the only preview that passes true as the third argument. The list and the fifth
        // argument are both null.
        ArrayAdapterHelper.composableLambda(1037351465, { composer: Composer, changed: Int ->
            if ((changed and 11) != 2 || !composer.t()) {
                WelcomeScreen(
                    null,
                    WelcomeViewModel.UiContent.WELCOME,
                    true,
                    null,
                    null,
                    { _: CountryModel -> },
                    {},
                    { _: MelledorIdSupport -> },
                    {},
                    composer,
                    115043760,
                    1
                )
            } else {
                composer.e()
            }
        }, false)
        // The local vals make the list item and the fifth argument the same previewCountry
        // instance.
        ArrayAdapterHelper.composableLambda(828144940, { composer: Composer, changed: Int ->
            if ((changed and 11) != 2 || !composer.t()) {
                val content = WelcomeViewModel.UiContent.WELCOME
                val country = previewCountry
                WelcomeScreen(
                    null,
                    content,
                    false,
                    ListFactory.listOf(country),
                    country,
                    { _: CountryModel -> },
                    {},
                    { _: MelledorIdSupport -> },
                    {},
                    composer,
                    115043760,
                    1
                )
            } else {
                composer.e()
            }
        }, false)
        // This matches the preview above except that it uses otherPreviewCountry, so only the
        // country differs between the two.
        ArrayAdapterHelper.composableLambda(-1461501328, { composer: Composer, changed: Int ->
            if ((changed and 11) != 2 || !composer.t()) {
                val content = WelcomeViewModel.UiContent.WELCOME
                val country = otherPreviewCountry
                WelcomeScreen(
                    null,
                    content,
                    false,
                    ListFactory.listOf(country),
                    country,
                    { _: CountryModel -> },
                    {},
                    { _: MelledorIdSupport -> },
                    {},
                    composer,
                    115043760,
                    1
                )
            } else {
                composer.e()
            }
        }, false)
        // This matches the first preview except that the list is null instead of holding one item.
        ArrayAdapterHelper.composableLambda(-425208411, { composer: Composer, changed: Int ->
            if ((changed and 11) != 2 || !composer.t()) {
                WelcomeScreen(
                    null,
                    WelcomeViewModel.UiContent.WELCOME,
                    false,
                    null,
                    null,
                    { _: CountryModel -> },
                    {},
                    { _: MelledorIdSupport -> },
                    {},
                    composer,
                    115043760,
                    1
                )
            } else {
                composer.e()
            }
        }, false)
        // This is the only preview with LOADING content. Every other argument matches the preview
        // above.
        ArrayAdapterHelper.composableLambda(-1908129439, { composer: Composer, changed: Int ->
            if ((changed and 11) != 2 || !composer.t()) {
                WelcomeScreen(
                    null,
                    WelcomeViewModel.UiContent.LOADING,
                    false,
                    null,
                    null,
                    { _: CountryModel -> },
                    {},
                    { _: MelledorIdSupport -> },
                    {},
                    composer,
                    115043760,
                    1
                )
            } else {
                composer.e()
            }
        }, false)
    }
}
