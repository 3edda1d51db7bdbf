/*
 * A final Typed<T> with no members of its own, so all of its behavior comes from Typed.
 */
package util.typed;

import base.Typed;

public final class TypedBox<T> extends Typed<T> {
}
