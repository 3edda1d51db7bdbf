package base

/**
 * State of a one-off request as the screens observe it: not started, running, done with data,
 * or failed.
 */
sealed class Resource<out T> {
    object Initial : Resource<Nothing>()
    object Loading : Resource<Nothing>()
    data class Success<out T>(val data: T) : Resource<T>()
    object Failure : Resource<Nothing>()
}
