package app.task

/** The submitter of a task of DispatchCallable. */
object LoginRepository {
    /** Told about a task (no member is called on it). */
    interface Callback
}
