/*
 * Combines the classifier, declaration and annotation views into one contract for a whole class,
 * with queries for its name, kind, members, supertypes and permitted subtypes.
 */
package reflect.structure;

import java.util.Collection;
import java.util.List;

import name.FqName;

import kotlin.reflect.jvm.internal.structure.ReflectJavaClass;

public interface ClassSignature extends JavaClassifier, Declaration, Annotated {
    FqName getClassFqName();
    
    boolean isInterfaceType();
    
    boolean isAnnotationType();
    
    boolean isSealed();
    
    /**
     * Fields, supertypes, permitted types and record components come back as raw Lists, so callers
     * must cast the elements themselves.
     */
    List getFields();
    
    List getSupertypes();
    
    List getPermittedTypes();
    
    List getRecordComponents();
    
    Collection<MethodSignature> getMethods();
    
    ReflectJavaClass getClassObject();
    
    void computeSealed();
    
}
