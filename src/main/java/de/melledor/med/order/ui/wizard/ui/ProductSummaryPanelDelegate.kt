/*
 * Fills a product summary binding in three independent parts. The title comes from the sanitized
 * name, or from the EAN when the name is empty, with the serial added. The lens info line is built
 * from diopter, spherical and cylinder. For lens types with an EAN, the stand-by status is looked
 * up on an IO thread and shown on the main thread. Availability is rendered separately into a
 * Compose view. Only one stand-by lookup is kept at a time.
 */
package de.melledor.med.order.ui.wizard.ui

import android.text.TextUtils
import android.view.View
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.isVisible
import binding.ProductSummaryBinding
import util.NameSanitizer
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.basket.BasketItemAvailability
import de.melledor.med.order.ui.basket.BasketUiState
import de.melledor.med.order.ui.jcompose.theme.MelledorOrderAppTheme
import de.melledor.med.order.ui.wizard.view_model.ProductSummaryModel
import formatting.OrderTextFormatter
import app.order.ui.BaseActivity
import app.heartbeat.HeartbeatCallable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ProductSummaryPanelDelegate(private val binding: ProductSummaryBinding, private val hostContext: BaseActivity) {
    /**
     * The pending stand-by lookup, or null when none is running.
     */
    private var standByDisposable: Disposable? = null
    fun showProductAvailabilityIfAvailable(availability: BasketUiState?) {
        binding.availability.run {
            if (availability != null) {
                isVisible = true
                // Disposes the composition when the view tree's lifecycle is destroyed, not when
                // the view detaches.
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                setContent {
                    MelledorOrderAppTheme {
                        BasketItemAvailability(
                            modifier = Modifier.fillMaxWidth(),
                            availabilityState = availability
                        )
                    }
                }
            } else {
                isVisible = false
            }
        }
    }

    fun showProductSummary(summaryModel: ProductSummaryModel) {
        // A null name gives a null firstLine, which TextUtils.isEmpty treats as empty, so the EAN
        // fallback applies.
        val firstLine = summaryModel.name?.let { NameSanitizer.sanitize(it) }
        var text = if (!TextUtils.isEmpty(firstLine)) {
            // Cannot be null here, because TextUtils.isEmpty returns true for null.
            firstLine!!
        } else if (!TextUtils.isEmpty(summaryModel.ean)) {
            hostContext.getString(R.string.product_item_ean, summaryModel.ean)
        } else {
            ""
        }

        if (!TextUtils.isEmpty(summaryModel.serial)) {
            // The newline is added only after existing text: with no name and no EAN, a serial
            // "123" yields just "<serial title>: 123".
            if (text.isNotEmpty()) {
                text += '\n'
            }
            text += """${hostContext.getString(R.string.product_serial_title)}: ${summaryModel.serial}"""
        }
        binding.title.text = text

        binding.title.run {

            // Lens titles are limited to one line, all other titles to two.
            if (summaryModel.isLensType) {
                maxLines = 1
            } else {
                maxLines = 2
            }
        }

        val diopter = OrderTextFormatter.format(summaryModel.diopter)
        val spherically = OrderTextFormatter.format(summaryModel.spherical)
        val cylinder = OrderTextFormatter.format(summaryModel.cylinder)

        var infoText = ""
        if (!TextUtils.isEmpty(diopter)) {
            infoText += hostContext.getString(R.string.product_item_sphere, diopter)
        }
        if (!TextUtils.isEmpty(spherically)) {
            // A separator is added only after an earlier segment, so an empty diopter with
            // spherical and cylinder set gives "spherical, cylinder" with no leading comma.
            if (!TextUtils.isEmpty(infoText)) {
                infoText += ", "
            }
            infoText += hostContext.getString(R.string.product_item_spherical, spherically)
        }
        if (!TextUtils.isEmpty(cylinder)) {
            if (!TextUtils.isEmpty(infoText)) {
                infoText += ", "
            }
            infoText += hostContext.getString(R.string.product_item_cylinder, cylinder)
        }

        if (!TextUtils.isEmpty(infoText)) {
            binding.lensInfo.visibility = View.VISIBLE
            binding.lensInfo.text = infoText
        } else {
            binding.lensInfo.visibility = View.GONE
        }

        // Cancels the lookup for the previously shown model, so its late result cannot overwrite
        // the stand-by text of this one.
        standByDisposable?.dispose()
        standByDisposable = null
        if (summaryModel.isLensType && !TextUtils.isEmpty(summaryModel.ean)) {
            val ean = summaryModel.ean!!
            // Looks up the stand-by state of the lens off the main thread and shows it when known
            standByDisposable = Observable.fromCallable { ean }
                .map { isStandByLens(it) }
                .subscribeOn(
                    Schedulers.io()
                ).observeOn(AndroidSchedulers.mainThread()).subscribe({
                    // The result is passed to the string resource as 1 for true and 0 for false.
                    binding.standByLens.visibility = View.VISIBLE
                    binding.standByLens.text =
                        hostContext.getString(
                            R.string.product_overview_stand_by_lens,
                            if (it) 1 else 0
                        )
                }, {
                    // Any lookup error hides the stand-by view.
                    binding.standByLens.visibility = View.GONE
                })
        } else {
            // Items that are not lenses, or that have no EAN, never show the stand-by view.
            binding.standByLens.visibility = View.GONE
        }
    }

    /** Stand-by lens: the catalogue item with this EAN carries the attribute PREMIUM_LENS='true'. */
    private fun isStandByLens(ean: String): Boolean = HeartbeatCallable(2, ean).call() as Boolean
}
