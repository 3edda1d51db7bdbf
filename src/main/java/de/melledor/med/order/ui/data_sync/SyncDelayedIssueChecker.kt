/*
 * Runs a DataTask built from the activity, the base URL and the number 2 on an IO thread. The
 * subscription is added to the activity's subscriptions, so the activity can dispose of it.
 */
package de.melledor.med.order.ui.data_sync

import android.annotation.SuppressLint
import de.melledor.med.mobilescanner.main.MenuActivity
import de.melledor.med.order.data.DataTask
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class SyncDelayedIssueChecker {
    private val TAG = SyncDelayedIssueChecker::class.java.simpleName
    /**
     * 1000 × 60 × 60 × 24 = 86,400,000 ms, one day.
     */
    val intervalMillis = 1000 * 60 * 60 * 24
    val retentionDays = 7

    @SuppressLint("CheckResult")
    fun reportIfPresentsAsync(activity: MenuActivity, baseUrl: String) {

        val eventListTask = DataTask(activity, baseUrl, 2)
        val result =
            Observable.fromCallable(eventListTask).doOnSubscribe { activity.subscriptions.add(it) }
                .subscribeOn(Schedulers.io())

        // Results and errors are not acted upon.
        result
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, { })
    }
}
