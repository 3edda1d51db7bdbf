package holder

/**
 * A box for a value that may be missing, so that "not found" can travel through an Rx stream,
 * which refuses nulls.
 */
class ValueHolder<T>(@Suppress("UNUSED_PARAMETER") kind: Int) {
    @JvmField
    var value: T? = null
}
