package de.melledor.med.mobilescanner.main

import qb.l_2
import tb.b_2
import tb.c_2

class LambdaCallbackAdapter(val kind: Int, callback: (Any?) -> Any?): b_2, c_2 {

    val callback = callback

    /**
     * Kind 3 casts the callback's result to l_2, any other kind to String; a result of another
     * type throws.
     */
    override fun apply(o: Any?): Any? {
        return when (kind){
            3 -> callback.invoke(o) as l_2?
            else -> callback.invoke(o) as String?
        }
    }

    override fun e(o: Any?) {
        callback.invoke(o)
    }
}
