package tasks;

import java.util.concurrent.Executor;

import support.FailureRunnable;

/**
 * A {@link TaskCompleteListener} that schedules the invocation of a provided failure listener on a
 * provided {@link Executor} when the Task fails. Success is ignored.
 *
 * TaskCompleteListener implementation dedicated to failures.
 */
public final class ExecutorFailureListener implements TaskCompleteListener {

    public final Object lock = new Object();

    /** The {@link Executor} to invoke the callback on. */
    public final Executor executor;

    /** The listener to call on failure. */
    public final OnFailureListener listener;

    /**
     * @param executor The {@link Executor} to invoke the callbacks on.
     * @param listener The implementation of the listener.
     */
    public ExecutorFailureListener(Executor executor,
                            OnFailureListener listener) {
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
        // Failed tasks pass this check, and so do incomplete ones, since isSuccessful is false
        // before completion. Successful tasks are dropped.
        if (task.isSuccessful()) {
            return;
        }

        // Only the null check runs under the lock; scheduling happens after the lock is released.
        synchronized (lock) {
            if (listener == null) {
                return;
            }
        }

        // The failure callback runs later on the executor, not on the thread that completed the
        // task.
        executor.execute(new FailureRunnable(this, 15, task));
    }
}
