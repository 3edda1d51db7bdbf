package listeners

import io.reactivex.disposables.CompositeDisposable

/**
 * A screen that keeps its Rx subscriptions while it shows and sets its listeners up and down.
 */
interface ListenerHost {
    fun onInitListeners()

    fun onReleaseListeners()

    fun getSubscriptions(): CompositeDisposable
}
