/*
 * Base for function checks whose violation message is fixed: the shared helper returns the
 * description when isValid fails. Subclasses only decide validity, and both nested objects test
 * whether calls on the descriptor return non-null.
 */
package app.validation

import kotlin.reflect.jvm.internal.impl.descriptors.o_2

abstract class AbstractFunctionCheck(final override val description: String) : FunctionCheck {
    final override fun getViolationMessage(functionDescriptor: o_2): String? {
        return FunctionCheck.Checks.messageIfInvalid(this, functionDescriptor)
    }

    object MemberOrExtensionCheck : AbstractFunctionCheck(
        "must be a member or an extension function"
    )  {
        /**
         * Passes if either call returns non-null.
         */
        override fun isValid(functionDescriptor: o_2): Boolean =
            functionDescriptor.F() != null || functionDescriptor.N() != null
    }

    object MemberFunctionCheck : AbstractFunctionCheck("must be a member function") {
        /**
         * Stricter than the check above, because only F() is accepted.
         */
        override fun isValid(functionDescriptor: o_2): Boolean =
            functionDescriptor.F() != null
    }
}
