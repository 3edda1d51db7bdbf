package de.melledor.med.mobilescanner.main

import io.reactivex.ObservableSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class LambdaCallbackAdapter(val kind: Int, callback: (Any?) -> Any?): Function<Any, Any?>, Consumer<Any> {

    val callback = callback

    /**
     * Kind 3 casts the callback's result to ObservableSource, any other kind to String; a result of another
     * type throws.
     */
    override fun apply(o: Any): Any? {
        return when (kind){
            3 -> callback.invoke(o) as ObservableSource<*>?
            else -> callback.invoke(o) as String?
        }
    }

    override fun accept(o: Any) {
        callback.invoke(o)
    }
}
