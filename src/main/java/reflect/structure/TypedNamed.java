/*
 * A named element whose getType returns a b_2.
 */
package reflect.structure;

import kotlin.reflect.jvm.internal.structure.b_2;

public interface TypedNamed extends NamedElement {
	b_2 getType();
}
