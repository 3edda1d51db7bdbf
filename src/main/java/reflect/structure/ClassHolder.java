/*
 * Combines the annotation and member views with a value type, a static flag and a list of type
 * parameters.
 */
package reflect.structure;

import java.util.List;

import kotlin.reflect.jvm.internal.structure.t_2;

public interface ClassHolder extends Annotated, ClassMember {
    t_2 getValueTypeOf();
    
    boolean isStaticMember();
    
    List<ParameterInfo> getTypeParameterList();
    
}
