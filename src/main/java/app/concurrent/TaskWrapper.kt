package app.concurrent

import app.task.LoginRepository
import java.util.concurrent.Callable

/** A task handed to an executor together with its kind and the callback of whoever submitted it. */
class TaskWrapper(val task: Callable<Any?>, val kind: Int, val callback: LoginRepository.Callback) : Callable<Any?> {
    override fun call(): Any? = task.call()
}
