package tasks;

import java.util.concurrent.Executor;

import support.CompletionRunnable;

import ui.AnalyticsHelper;

import util.SerialExecutor;

/**
 * A {@link TaskCompleteListener} that schedules the invocation of a provided completion listener on a
 * provided {@link Executor} when the Task completes.
 *
 * TaskCompleteListener implementation dedicated to completion.
 */
public final class ExecutorCompleteListener implements TaskCompleteListener {

    public final Object lock = new Object();

    /** The {@link Executor} to invoke the callback on. */
    public final Executor executor;

    /** The listener to call on completion. */
    public final AnalyticsHelper listener;

    /**
     * @param executor The {@link Executor} to invoke the callbacks on.
     * @param listener The implementation of the listener.
     */
    public ExecutorCompleteListener(SerialExecutor executor, AnalyticsHelper listener) {
        this.executor = executor;
        this.listener = listener;
    }

    /**
     * Called by the source task when the source task completes.
     *
     * @param task The source task on completion.
     */
    @Override
    public final void onComplete(Task task) {

        // Only the null check runs under the lock; execute below is called after the lock is
        // released.
        synchronized (lock) {
            if (listener == null) {
                return;
            }
        }

        // The callback is queued on the executor rather than run inline, so onComplete returns
        // before the listener runs.
        executor.execute(new CompletionRunnable(this, 8, task));
    }
}
