/*
 * Declares a class's ClassId, its ReflectJavaClass and its nested classes, plus a clearCaches
 * call.
 */
package reflect.structure;

import java.util.ArrayList;

import name.ClassId;

import kotlin.reflect.jvm.internal.structure.ReflectJavaClass;

public interface JavaClassData extends JavaElement {
    ClassId getClassId();
    
    ReflectJavaClass getJavaClass();
    
    /**
     * Nested classes come back as a raw ArrayList.
     */
    ArrayList getNestedClasses();
    
    void clearCaches();
    
}
