package tasks;

/**
 * Listener called when a Task has failed.
 * The exception thrown by the Task will be passed to the listener.
 */
public interface OnFailureListener {

    /**
     * Called when the Task failed.
     *
     * @param exception The exception the task has thrown during execution.
     */
    void onFailure(Exception exception);
}
