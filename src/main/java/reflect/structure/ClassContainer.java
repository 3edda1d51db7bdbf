/*
 * Declares lookup of inner classes, either as a whole collection or by FqName, plus a resolve
 * step.
 */
package reflect.structure;

import java.util.Collection;

import name.FqName;

public interface ClassContainer extends JavaElement {
    Collection<JavaClassData> getInnerClasses();
    
    JavaClassData findInnerClass(FqName classId);
    
    void resolve();
    
}
