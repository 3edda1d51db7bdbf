/*
 * Builds Compose lambdas around BasketItemAvailability. A stored field shows the
 * delivery_date_unavailable string as text. An init block builds five more that call
 * BasketItemAvailability with fixed states: Loading, two Loaded cases, Empty and Error. Every
 * lambda is wrapped by ArrayAdapterHelper.composableLambda with its own integer key and false as
 * the last argument, and checks its incoming int against a mask before doing any work.
 */
package de.melledor.med.order.ui.basket

import androidx.compose.foundation.layout.f_2
import androidx.compose.material.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.text.p_2
import com.google.android.play.core.assetpacks.v0_2
import de.melledor.med.order.googleplay.R
import app.holder.ArrayAdapterHelper
import app.domain.model.ProductAvailabilityModel

/**
 * Holds no state of its own; it only groups the nested object below.
 */
object ComposableSingletons {
    /**
     * As a Kotlin object, this is initialized once, on first access, and the field initializer
     * runs before the init block because it is declared first.
     */
    object BasketItemAvailabilityKt {
        /**
         * JvmField exposes this as a plain static field, so Java callers read it without a getter.
         */
        @JvmField
        val deliveryDateUnavailableLambda: ComposableLambdaImpl =
            ArrayAdapterHelper.composableLambda(
                -711577406,
                { rowScope: f_2, composer: Composer, i: Int ->
                    if ((i and 81) == 16 && composer.t()) {
                        // Taken only when the masked bits equal exactly 16 and composer.t() is
                        // true; for example, i = 16 gives 16 and 81 = 16 and takes this branch,
                        // while i = 17 gives 17 and draws the text.
                        composer.e()
                    } else {
                        val trace = ComposerKt.a
                        // The first argument is the localized string resolved through the
                        // composer. The p_2 value carries v0_2.b0(12) and the k_2.b value, and the
                        // other slots get null, zero or false.
                        TextKt.b(
                            ArrayAdapterHelper.stringResource(R.string.delivery_date_unavailable, composer),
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
                            p_2(
                                0L,
                                v0_2.b0(12),
                                androidx.compose.ui.text.font.k_2.b,
                                null,
                                null,
                                0L,
                                null,
                                null,
                                0L,
                                262137
                            ),
                            composer,
                            0,
                            196608,
                            32766
                        )
                    }
                },
                false
            )

        // The remaining composable lambdas are created but not stored
        init {
            // Each lambda below takes only a composer and an int, and uses mask 11 against 2 in
            // place of the text lambda's 81 against 16.
            ArrayAdapterHelper.composableLambda(
                1071376893,
                { composer: Composer, i: Int ->
                    if ((i and 11) == 2 && composer.t()) {
                        composer.e()
                    } else {
                        val trace = ComposerKt.a
                        // Passes null as the first argument and 48 and 1 as the trailing ints, the
                        // same as the Empty and Error cases.
                        BasketItemAvailability(null, BasketItemAvailabilityState.Loading, composer, 48, 1)
                    }
                },
                false
            )
            // Because the model is built inside the lambda, its timestamps come from the clock
            // each time the branch runs, not once at setup.
            ArrayAdapterHelper.composableLambda(
                -2093254552,
                { composer: Composer, i: Int ->
                    if ((i and 11) == 2 && composer.t()) {
                        composer.e()
                    } else {
                        val trace = ComposerKt.a
                        // The second time value is the first plus 15,000,000 ms (about 4 h 10
                        // min), the third is the first plus 5,000,000 ms (about 83 min), and the
                        // flag is true. The trailing ints are 0 and 1, not 48 and 1.
                        BasketItemAvailability(
                            null,
                            BasketItemAvailabilityState.Loaded(
                                ProductAvailabilityModel(
                                    System.currentTimeMillis(),
                                    System.currentTimeMillis() + 15000000,
                                    System.currentTimeMillis() + 5000000,
                                    true
                                )
                            ),
                            composer,
                            0,
                            1
                        )
                    }
                },
                false
            )
            // This is the contrasting Loaded case: both first time values come from the clock, the
            // third is null, and the flag is false.
            ArrayAdapterHelper.composableLambda(
                -935034096,
                { composer: Composer, i: Int ->
                    if ((i and 11) == 2 && composer.t()) {
                        composer.e()
                    } else {
                        val trace = ComposerKt.a
                        BasketItemAvailability(
                            null,
                            BasketItemAvailabilityState.Loaded(
                                ProductAvailabilityModel(
                                    System.currentTimeMillis(),
                                    System.currentTimeMillis(),
                                    null,
                                    false
                                )
                            ),
                            composer,
                            0,
                            1
                        )
                    }
                },
                false
            )
            // Same shape as the Loading case, differing only in passing
            // BasketItemAvailabilityState.Empty.
            ArrayAdapterHelper.composableLambda(
                1860646249,
                { composer: Composer, i: Int ->
                    if ((i and 11) == 2 && composer.t()) {
                        composer.e()
                    } else {
                        val trace = ComposerKt.a
                        BasketItemAvailability(null, BasketItemAvailabilityState.Empty, composer, 48, 1)
                    }
                },
                false
            )
            // Same shape again, passing BasketItemAvailabilityState.Error.
            ArrayAdapterHelper.composableLambda(
                890075393,
                { composer: Composer, i: Int ->
                    if ((i and 11) == 2 && composer.t()) {
                        composer.e()
                    } else {
                        val trace = ComposerKt.a
                        BasketItemAvailability(null, BasketItemAvailabilityState.Error, composer, 48, 1)
                    }
                },
                false
            )
        }
    }
}
