package tasks;

/**
 * Listener called when a Task is complete.
 */
public interface TaskCompleteListener {

    /**
     * Called when the Task is complete.
     *
     * @param task The completed Task.
     */
    void onComplete(Task task);
}
