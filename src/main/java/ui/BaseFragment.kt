package ui

import androidx.fragment.app.DialogFragment
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Base of the app's fragments and dialogs: work started with doAsyncOperation runs off the main
 * thread, with the fragment's progress shown until it ends.
 */
abstract class BaseFragment : DialogFragment() {

    open fun showProgress() {
    }

    open fun hideProgress() {
    }

    fun <T : Any> Observable<T>.doAsyncOperation(): Observable<T> =
        subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { showProgress() }
            .doFinally { hideProgress() }
}
