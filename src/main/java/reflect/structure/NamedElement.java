/*
 * The smallest naming contract: anything that returns a Name.
 */
package reflect.structure;

import name.Name;

public interface NamedElement {
	Name getName();
}
