/*
 * Fails a descriptor when any element returned by j() satisfies DescriptorUtilsKt.b or has a
 * non-null K(). The message comes from the shared helper.
 */
package app.validation

import kotlin.reflect.jvm.internal.impl.descriptors.o_2
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt

object VarargsOrDefaultsCheck : FunctionCheck {
        override val description = "should not have varargs or parameters with default values"

        override fun isValid(functionDescriptor: o_2): Boolean {
            // none is true for an empty collection, so a descriptor with no such elements passes.
            return functionDescriptor.j().none {
                DescriptorUtilsKt.b(it) || it.K() != null
            }
        }

        override fun getViolationMessage(functionDescriptor: o_2): String? {
            return FunctionCheck.Checks.messageIfInvalid(this, functionDescriptor)
        }
    }
