package app.task

import java.util.concurrent.ExecutorService

/** The executor DispatchCallable submits its tasks to. */
class TaskExecutor(val executor: ExecutorService)
