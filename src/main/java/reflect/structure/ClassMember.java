/*
 * Joins the declaration, container and naming views and adds the containing ReflectJavaClass.
 */
package reflect.structure;

import kotlin.reflect.jvm.internal.structure.ReflectJavaClass;

public interface ClassMember extends Declaration, ClassContainer, NamedElementHolder {
    ReflectJavaClass getContainingClass();
}
