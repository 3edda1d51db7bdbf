/*
 * Declares a type class FqName and annotation queries, with or without a filter.
 */
package reflect.structure;

import kotlin.collections.EmptyList;

import name.FqName;

import function.UnaryLambda;

public interface TypeParameterHolder extends JavaElement, ClassContainer {

    FqName getTypeClassId();
    
    /**
     * Both annotation queries are typed as Kotlin's EmptyList, so any list they return holds no
     * elements.
     */
    EmptyList getAnnotations();
    
    EmptyList getAnnotationsFor(UnaryLambda filter);
    
}
