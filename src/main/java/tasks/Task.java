package tasks;

import com.google.android.play.core.tasks.RuntimeExecutionException;

import util.ListenerQueue;

/**
 * Represents an asynchronous operation.
 *
 * @param <ResultT> The type of the Task result value.
 */
@SuppressWarnings("WeakerAccess")
public final class Task<ResultT> {

    /**
     * Helper used to dispatch completion events to listeners.
     */
    public final ListenerQueue notifier = new ListenerQueue(1);

    // ALL FIELDS BELOW SHOULD ONLY BE MODIFIED WITHIN A SYNCHRONIZED BLOCK ON LOCK

    /** Guards all access to fields below. */
    public final Object lock = new Object();

    /**
     * Indicates whether the task is complete (successful or not).
     * This field must be guarded by lock and set to true when necessary.
     */
    public boolean complete;

    /**
     * Non-null exactly when the task failed. setException(null) therefore yields a task that
     * isSuccessful reports as successful, with a null result.
     */
    public Exception exception;

    public Object result;

    public final Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    /**
     * Throws IllegalStateException before completion and RuntimeExecutionException wrapping the
     * failure. The cast to ResultT is unchecked.
     */
    public final ResultT getResult() {
        synchronized (lock) {
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (exception != null) {
                throw new RuntimeExecutionException(exception);
            }
            return (ResultT) result;
        }
    }

    public final boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    /**
     * Completing twice throws here, whereas TaskCompletionSource ignores the second call.
     */
    public final void setException(Exception exception) {
        synchronized (lock) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }

            complete = true;
            this.exception = exception;
        }
        // Listeners are dispatched after the lock is released.
        notifier.dispatch(this);
    }

    public final void setResult(Object result) {
        synchronized (lock) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }

            complete = true;
            this.result = result;
        }
        notifier.dispatch(this);
    }

    /**
     * Dispatches the completion of the task to pending listeners (if it is indeed complete).
     */
    public final void notifyListeners() {
        // Does nothing before completion. After completion, every call dispatches again.
        synchronized (lock) {
            if (!complete) {
                return;
            }
        }
        notifier.dispatch(this);
    }
}
