/*
 * A named element that returns its value parameters as a raw ArrayList.
 */
package reflect.structure;

import java.util.ArrayList;

public interface NamedList extends NamedElement {
    ArrayList getValueParameters();
}
