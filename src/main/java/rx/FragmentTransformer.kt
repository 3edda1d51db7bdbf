/*
 * Each subscription registers its own lifecycle observer, which disposes the request on
 * ON_DESTROY. That observer is removed again when the chain ends for any reason.
 */
package rx

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.CompletableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Runs a fragment's request on the io scheduler, delivers its result on the main thread and
 * disposes it when the fragment is destroyed.
 */
class FragmentTransformer(private val fragment: Fragment) : CompletableTransformer {

    /**
     * defer rebuilds the chain for every subscriber, so each subscriber gets a separate observer
     * variable and never removes another subscription's observer.
     */
    override fun apply(upstream: Completable): CompletableSource =
        Completable.defer {
            var observer: LifecycleEventObserver? = null
            // doOnSubscribe sits below subscribeOn, so its callback runs on the subscribing
            // thread; subscribe from the main thread, where lifecycle observers are added.
            upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { disposable ->
                    val added = LifecycleEventObserver { _, event ->
                        if (event == Lifecycle.Event.ON_DESTROY) disposable.dispose()
                    }
                    // Kept for doFinally, which runs after completion, error or disposal and
                    // removes this observer so that the lifecycle stops holding the finished
                    // disposable.
                    observer = added
                    fragment.lifecycle.addObserver(added)
                }
                .doFinally { observer?.let { fragment.lifecycle.removeObserver(it) } }
        }
}
