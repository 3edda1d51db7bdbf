/*
 * A typed element that names its Kotlin builtin PrimitiveType.
 */
package reflect.structure;

import kotlin.reflect.jvm.internal.impl.builtins.PrimitiveType;

public interface PrimitiveTyped extends TypedElement {
	PrimitiveType getPrimitiveType();
}
