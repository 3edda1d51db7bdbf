/*
 * Declares an element that reports its annotations as a raw ArrayList.
 */
package reflect.structure;

import java.util.ArrayList;

public interface Annotated extends JavaElement {
    
    ArrayList getAnnotationList();
    
}
