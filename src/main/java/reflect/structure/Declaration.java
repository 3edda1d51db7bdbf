/*
 * Declares the modifier queries that declarations share, plus access to an l0_2 value.
 */
package reflect.structure;

import kotlin.reflect.jvm.internal.impl.descriptors.l0_2;

public interface Declaration extends JavaElement {
    
    boolean isFinal();
    
    boolean isAbstract();
    
    boolean isPrivate();
    
    l0_2 getDescriptor();
    
}
