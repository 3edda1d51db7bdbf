/*
 * Copies data between two descriptors; NoOpCopier deliberately does nothing.
 */
package app.validation

import kotlin.reflect.jvm.internal.impl.descriptors.i_2

interface DescriptorCopier {
    fun copy(to: i_2, from: i_2)

    object NoOpCopier  : DescriptorCopier {
        override fun copy(to: i_2, from: i_2) {}
    }
}
