/*
 * A parameter view with a name, a type and a varargs flag, which is also a class container.
 */
package reflect.structure;

import name.Name;

import kotlin.reflect.jvm.internal.structure.t_2;

public interface ParameterInfo extends ClassContainer {
    Name getName();
    
    t_2 getParameterType();
    
    boolean isVararg();
    
}
