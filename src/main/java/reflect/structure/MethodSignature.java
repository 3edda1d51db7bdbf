/*
 * Declares a method's owner classifier, its raw parameter list, its signature string, a varargs
 * flag and its default value as text.
 */
package reflect.structure;

import java.util.ArrayList;

public interface MethodSignature extends ClassContainer, TypedElement {
    JavaClassifier getOwnerClass();
    
    ArrayList getParameters();
    
    String getSignatureString();
    
    boolean isVarargs();
    
    String getDefaultValue();
    
}
