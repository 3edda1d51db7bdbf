/*
 * A Java element that exposes a Name, outside the NamedElement hierarchy.
 */
package reflect.structure;

import name.Name;

public interface NamedElementHolder extends JavaElement {
    
    Name getName();
}
