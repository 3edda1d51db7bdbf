package tasks;

/**
 * Listener called when a Task is successful.
 * The result returned by the Task will be passed to the listener.
 *
 * @param <ResultT> The result type of the Task.
 */
public interface OnSuccessListener<ResultT> {

    /**
     * Called when the Task is successful.
     *
     * @param result The result of the Task.
     */
    void onSuccess(ResultT result);
}
