package tasks;

import util.SerialExecutor;
import util.UiExecutor;

/** Executors that can be used with the Task API. */
public final class TaskExecutors {

    /**
     * Shared static instances, so every listener scheduled on them uses the same executor objects.
     */
    public static final SerialExecutor serialExecutor = new SerialExecutor(1);
    public static final UiExecutor uiExecutor = new UiExecutor(1);
}
