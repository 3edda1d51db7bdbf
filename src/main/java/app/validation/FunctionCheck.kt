/*
 * A named rule over a descriptor. The helper turns a failed isValid into the rule's description
 * and a passing check into null.
 */
package app.validation

import kotlin.reflect.jvm.internal.impl.descriptors.o_2

interface FunctionCheck {
    val description: String
    fun isValid(functionDescriptor: o_2): Boolean
    fun getViolationMessage(functionDescriptor: o_2): String?

    object Checks {
        fun messageIfInvalid(check: FunctionCheck, functionDescriptor: o_2): String? {
            return if (check.isValid(functionDescriptor)) null else check.description
        }
    }
}
