/*
 * Wraps a class descriptor so it can serve as both a classifier and a type provider. Equality and
 * hashing depend only on the wrapped descriptor.
 */
package melnera

import kotlin.reflect.jvm.internal.impl.descriptors.d_2
import kotlin.reflect.jvm.internal.impl.descriptors.impl.a_2
import kotlin.reflect.jvm.internal.impl.types.w_2

class ClassDescriptorWrapper(classDescriptor: a_2) : ClassifierProvider, TypeProvider {
    @JvmField
    var linkedDescriptor: d_2? = null

    override val classDescriptor: d_2 = classDescriptor

    override val defaultType: w_2
        get() = classDescriptor.q()

    override fun equals(other: Any?): Boolean {
        // Any other type, or null, yields null here, so the comparison is false.
        val otherClassDescriptor = (other as? ClassDescriptorWrapper)?.classDescriptor
        return classDescriptor == otherClassDescriptor
    }

    override fun hashCode(): Int = classDescriptor.hashCode()

    override fun toString(): String {
        return "Class{${classDescriptor.q()}}"
    }
}
