package tasks;

import java.util.concurrent.Executor;

import support.SuccessRunnable;

/**
 * A {@link TaskCompleteListener} that schedules the invocation of a provided success listener on a
 * provided {@link Executor} when the Task completes successfully. Failure is ignored.
 *
 * TaskCompleteListener implementation dedicated to successes.
 */
public final class ExecutorSuccessListener implements TaskCompleteListener {

    public final Object lock = new Object();

    /** The {@link Executor} to invoke the callback on. */
    public final Executor executor;

    /** The listener to call on success. */
    public final OnSuccessListener listener;

    /**
     * @param executor The {@link Executor} to invoke the callbacks on.
     * @param listener The implementation of the listener.
     */
    public ExecutorSuccessListener(Executor executor,
                            OnSuccessListener listener) {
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
        // isSuccessful is false both on failure and before completion, so only a completed task
        // without an exception is scheduled.
        if (!task.isSuccessful()) {
            return;
        }

        // Only the null check runs under the lock; scheduling happens after the lock is released.
        synchronized (lock) {
            if (listener == null) {
                return;
            }
        }

        // The success callback runs later on the executor, not on the completing thread.
        executor.execute(new SuccessRunnable(this, task, 8));
    }
}
