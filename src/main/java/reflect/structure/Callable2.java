/*
 * Declares a class member with a return value type, a default flag and a way to mark it synthetic.
 */
package reflect.structure;

import kotlin.reflect.jvm.internal.structure.t_2;

public interface Callable2 extends ClassMember {
    
    t_2 getReturnValueType();
    
    void markSynthetic();
    
    boolean hasDefault();
    
}
