/*
 * A typed element with a value return type and a flag for being constant.
 */
package reflect.structure;

import kotlin.reflect.jvm.internal.structure.t_2;

public interface ValueHolder extends TypedElement {
    t_2 getValueReturnType();
    
    boolean isConst();
    
}
