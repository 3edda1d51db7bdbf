/*
 * Lets one Callable type carry two different jobs, choosing by kind and casting its three untyped
 * slots to match. Passing slots of the wrong type fails with ClassCastException inside call().
 */
package app.task

import android.net.Uri
import app.concurrent.TaskWrapper
import app.imagepicker.ImagePicker
import mapper.ProblemReportMapper
import java.util.concurrent.Callable

// kind 0 submits a wrapped task to the executor; any other kind resolves a picked image to a file
class DispatchCallable(
    val kind: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?
) : Callable<Any?> {
    override fun call(): Any? {
        return when (kind) {
            0 -> {
                val taskExecutor = first as TaskExecutor
                @Suppress("unchecked_cast")
                val task = second as Callable<Any?>
                val callback = third as LoginRepository.Callback
                // Returns the Future from submit, so the caller of call() receives the Future, not
                // the task's result.
                taskExecutor.executor.submit(TaskWrapper(task, 3, callback))
            }
            else -> {
                val imagePicker = first as ImagePicker
                val uri = second as Uri
                val params = third as ProblemReportMapper
                // The ProblemReportMapper supplies the size and quality limits, and the result is
                // the resolved File or null.
                imagePicker.resolveImageFile(uri, params.maxWidth, params.maxHeight, params.quality)
            }
        }
    }
}
