/*
 * A typed element that adds a query for its return type as a t_2.
 */
package reflect.structure;

import kotlin.reflect.jvm.internal.structure.t_2;

public interface TypedValue2 extends TypedElement {
    t_2 getReturnType();
}
