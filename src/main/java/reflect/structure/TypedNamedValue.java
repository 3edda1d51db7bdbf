/*
 * A named element whose value type is returned as a t_2.
 */
package reflect.structure;

import kotlin.reflect.jvm.internal.structure.t_2;

public interface TypedNamedValue extends NamedElement {
    t_2 getValueType();
}
