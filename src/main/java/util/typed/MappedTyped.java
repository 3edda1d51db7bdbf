/*
 * An abstract Typed over R that carries a second type parameter T for subclasses to fix.
 */
package util.typed;

import base.Typed;

public abstract class MappedTyped<T, R> extends Typed<R> {
}
