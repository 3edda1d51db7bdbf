/*
 * A named element that also reports a class Name and a ClassId.
 */
package reflect.structure;

import name.ClassId;
import name.Name;

public interface NamedClassInfo extends NamedElement {
    Name getClassName();
    
    ClassId getClassId();
    
}
