package de.melledor.med.mobilescanner.order

import android.text.TextUtils
import android.view.View
import androidx.compose.foundation.layout.o_2
import androidx.fragment.app.w0_2
import app.order.ui.BaseActivity
import binding.EmptyStateBinding
import de.melledor.med.mobilescanner.main.LambdaCallbackAdapter
import app.heartbeat.HeartbeatCallable
import io.reactivex.internal.observers.LambdaObserver
import io.reactivex.internal.operators.observable.ObservableObserveOn
import mainthread.MainThreadSchedulers
import reactive.FlowableDefaults
import schedulers.WorkerSchedulers

class ProductSummaryDelegate(
    val mainLayout: EmptyStateBinding,
    val mHostActivity: BaseActivity,
    channelSiteName: String
) {
    /**
     * Display values for one product; null or empty fields are left out of the summary.
     */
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
         * A name takes priority over an EAN. With a null name and an EAN, the first line is the
         * EAN label; with neither, it starts empty.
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
            // The newline only separates the serial from a line before it, so a serial alone
            // starts the text.
            if (text.length > 0) {
                text = text + "\n"
            }
            text = text + mHostActivity.getString(de.melledor.med.order.googleplay.R.string.product_serial_title) + ": " + serial
        }

        mainText.text = text

        val diopterStr = summary.diopter
        if (!TextUtils.isEmpty(diopterStr)) {
            detailText = androidx.activity.i_2.n("", mHostActivity.getString(de.melledor.med.order.googleplay.R.string.product_item_sphere, diopterStr))
        }

        val spherical = summary.spherical
        if (!TextUtils.isEmpty(spherical)) {
            // The separator goes only between values that are present, so sphere and cylinder
            // alone give "sphere / cylinder" with no stray slash.
            if (!TextUtils.isEmpty(detailText)) {
                detailText = androidx.compose.animation.core.a_2.f(detailText, " / ")
            }
            detailText = androidx.compose.animation.core.a_2.f(detailText, mHostActivity.getString(de.melledor.med.order.googleplay.R.string.product_item_spherical, spherical))
        }

        val cylinder = summary.cylinder
        if (!TextUtils.isEmpty(cylinder)) {
            if (!TextUtils.isEmpty(detailText)) {
                detailText = androidx.compose.animation.core.a_2.f(detailText, " / ")
            }
            detailText = androidx.compose.animation.core.a_2.f(detailText, mHostActivity.getString(de.melledor.med.order.googleplay.R.string.product_item_cylinder, cylinder))
        }

        val detailTextView = mainLayout.messageText

        /**
         * Without any optics value, the detail line is hidden rather than left as an empty row.
         */
        if (!TextUtils.isEmpty(detailText)) {
            detailTextView.visibility = View.VISIBLE
            detailTextView.text = detailText
        } else {
            detailTextView.visibility = View.GONE
        }

        /**
         * The lookup runs only for lens items with an EAN; otherwise the hint stays hidden.
         */
        if (summary.isLensType && !TextUtils.isEmpty(ean)) {
            val callable = HeartbeatCallable(2, ean!!)
            val observable = io.reactivex.internal.operators.observable.e_2(callable)
            val schedulerProvider = w0_2(7, this.mHostActivity)
            // The work runs on a background scheduler, and results return on the main thread,
            // where the layout may be changed.
            val cachedObservable = io.reactivex.internal.operators.observable.c_2(observable, schedulerProvider).subscribeOn(WorkerSchedulers.BACKGROUND)
            val mainScheduler = MainThreadSchedulers.mainThread()
            val bufferSize = FlowableDefaults.BUFFER_SIZE
            o_2.h0(bufferSize, "bufferSize")
            val scheduledObservable = ObservableObserveOn(cachedObservable, mainScheduler, bufferSize)

            val onSuccess = ShowStandByLensIfNeeded1(mainLayout, this)
            val mapper = RxLambdaAdapter(0, onSuccess)
            val onError = ShowStandByLensIfNeeded2(mainLayout)
            val errorHandler = LambdaCallbackAdapter(1, onError)
            // Success goes through the adapter, and failure goes to ShowStandByLensIfNeeded2.
            scheduledObservable.subscribe(LambdaObserver(mapper, errorHandler))
        } else {
            mainLayout.hintText.visibility = View.GONE
        }
    }
}
