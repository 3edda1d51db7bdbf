/*
 * Combines the annotation and member views and adds a list of type parameters.
 */
package reflect.structure;

import java.util.List;

public interface ClassFields extends Annotated, ClassMember {
    List<ParameterInfo> getTypeParameters();
    
}
