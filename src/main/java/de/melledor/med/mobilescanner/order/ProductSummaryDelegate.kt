/*
 * Renders a scanned product's summary into an empty-state layout. The main line is built from the
 * name, or the EAN as fallback, plus the serial. The detail line joins diopter, spherical and
 * cylinder with slashes. For lens items that have an EAN, HeartbeatCallable runs on the io
 * scheduler. Its subscription is registered with the host activity's subscriptions, and its
 * Boolean result reaches the two StandByLens callbacks on the main thread.
 */
package de.melledor.med.mobilescanner.order

import android.text.TextUtils
import android.view.View
import app.order.ui.BaseActivity
import binding.EmptyStateBinding
import app.heartbeat.HeartbeatCallable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ProductSummaryDelegate(
    val mainLayout: EmptyStateBinding,
    val mHostActivity: BaseActivity,
    channelSiteName: String
) {
    data class SummaryInfo(
        val name: String?,
        val ean: String?,
        val serial: String?,
        val diopter: String?,
        val spherical: String?,
        val cylinder: String?,
        val isLensType: Boolean = false
    )

    fun showSummary(summary: SummaryInfo) {
        val mainText = mainLayout.actionText
        val name = summary.name
        var detailText = ""
        val ean = summary.ean

        /**
         * The name takes priority over the EAN; if both are empty, the text is "".
         * TextUtils.isEmpty treats null as empty, so the !! is reached only for a non-null name.
         */
        var text: String = if (!TextUtils.isEmpty(name)) {
            name!!
        } else if (!TextUtils.isEmpty(ean)) {
            mHostActivity.getString(de.melledor.med.order.googleplay.R.string.product_item_ean, ean)
        } else {
            ""
        }

        val serial = summary.serial
        if (!TextUtils.isEmpty(serial)) {
            // The newline is added only after existing text, so a summary with only a serial
            // starts without a blank line.
            if (text.length > 0) {
                text = text + "\n"
            }
            text = text + mHostActivity.getString(de.melledor.med.order.googleplay.R.string.product_serial_title) + ": " + serial
        }

        mainText.text = text

        val diopterStr = summary.diopter
        if (!TextUtils.isEmpty(diopterStr)) {
            detailText = ("" + mHostActivity.getString(de.melledor.med.order.googleplay.R.string.product_item_sphere, diopterStr))
        }

        val spherical = summary.spherical
        if (!TextUtils.isEmpty(spherical)) {
            // The separator goes in only between parts, so with only spherical and cylinder set
            // the result is "S / C" with no leading slash.
            if (!TextUtils.isEmpty(detailText)) {
                detailText = detailText + " / "
            }
            detailText = detailText + mHostActivity.getString(de.melledor.med.order.googleplay.R.string.product_item_spherical, spherical)
        }

        val cylinder = summary.cylinder
        if (!TextUtils.isEmpty(cylinder)) {
            if (!TextUtils.isEmpty(detailText)) {
                detailText = detailText + " / "
            }
            detailText = detailText + mHostActivity.getString(de.melledor.med.order.googleplay.R.string.product_item_cylinder, cylinder)
        }

        val detailTextView = mainLayout.messageText

        /**
         * If all three values are empty, the detail view is collapsed rather than showing a blank
         * line.
         */
        if (!TextUtils.isEmpty(detailText)) {
            detailTextView.visibility = View.VISIBLE
            detailTextView.text = detailText
        } else {
            detailTextView.visibility = View.GONE
        }

        if (summary.isLensType && !TextUtils.isEmpty(ean)) {
            val callable = HeartbeatCallable(2, ean!!)
            val observable = Observable.fromCallable(callable)
            val schedulerProvider = mHostActivity.getSubscriptions()
            // doOnSubscribe passes the Disposable to the activity's subscription container, so the
            // activity holds the in-flight request.
            val cachedObservable = observable.doOnSubscribe { schedulerProvider.add(it) }.subscribeOn(Schedulers.io())
            val mainScheduler = AndroidSchedulers.mainThread()
            val bufferSize = Flowable.bufferSize()
            // The arguments false and the default buffer size equal the plain observeOn(scheduler)
            // overload, so an error does not wait behind queued items.
            val scheduledObservable = cachedObservable.observeOn(mainScheduler, false, bufferSize)

            val onSuccess = StandByLensShownCallback(mainLayout, this)
            val onError = StandByLensHiddenCallback(mainLayout)
            // Success goes to StandByLensShownCallback, and failure goes to StandByLensHiddenCallback.
            scheduledObservable.subscribe({ onSuccess(it as Boolean) }, onError)
        } else {
            // Non-lens items, or items without an EAN, hide the hint at once and send no request.
            mainLayout.hintText.visibility = View.GONE
        }
    }
}
