package tasks;

/**
 * Source of a producer/consumer based {@link Task} interaction.
 * The source (producer side) makes sure the {@link Task} (consumer side) is completed either
 * successfully using {@link #setResult(Object)} or in error using
 * {@link #setException(Exception)}.
 */
public final class TaskCompletionSource {

    public final Task task = new Task<>();

    /**
     * Completes the Task with the specified result.
     * If this source has already been completed, does nothing.
     *
     * @param result The result of the source, or null for no result.
     */
    public final void setResult(Object result) {
        Task task = this.task;
        // Unlike Task.setResult, a second completion is ignored instead of throwing, so several
        // producers may try to complete the same task.
        synchronized (task.lock) {
            if (task.complete) {
                return;
            }
            task.complete = true;
            task.result = result;
        }
        // Dispatch runs after the lock is released, so listener work never holds task.lock.
        task.notifier.dispatch(task);
    }

    /**
     * Completes the Task result the specified exception.
     * If this source has already been completed, does nothing.
     *
     * @param exception The exception to completed the Task in error.
     */
    public final void setException(Exception exception) {
        Task task = this.task;
        // The first of setResult or setException to get here wins; later calls return without
        // dispatching.
        synchronized (task.lock) {
            if (task.complete) {
                return;
            }
            task.complete = true;
            task.exception = exception;
        }
        task.notifier.dispatch(task);
    }
}
