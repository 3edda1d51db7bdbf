/*
 * Supplies HandlerThread wrappers whose thread starts as soon as the wrapper is built. The
 * Callable runs on that thread once its looper is prepared, and quitAndJoin stops the looper and
 * waits for the thread to end.
 */
package app.scan

import com.scandit.internal.sdk.bar.Callable
import com.scandit.internal.sdk.bar.HandlerThread
import com.scandit.internal.sdk.bar.HandlerThreadCreator

class WorkerThreadFactory : HandlerThreadCreator() {

    class CallableLooperThread(private val function: Callable) :
        android.os.HandlerThread("com.scandit.worker-thread") {
        override fun onLooperPrepared() {
            super.onLooperPrepared()
            // This runs before the looper starts its loop, so no message is handled until the
            // Callable returns.
            function.run()
        }
    }

    class JoinableWorkerThread(function: Callable) : com.scandit.internal.sdk.bar.HandlerThread() {
        private val thread = CallableLooperThread(function)

        init {
            thread.start()
        }

        override fun quitAndJoin() {
            try {
                // quitSafely lets messages that are already due finish first. If the join is
                // interrupted, the trace is printed and the method returns without waiting
                // further.
                thread.quitSafely()
                thread.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }

    override fun create(function: Callable): com.scandit.internal.sdk.bar.HandlerThread {
        return JoinableWorkerThread(function)
    }
}
