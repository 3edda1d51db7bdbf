/*
 * Fixes both of MappedTyped's type parameters to T, which makes it a Typed<T>.
 */
package util.typed;

public final class IdentityTyped<T> extends MappedTyped<T, T> {
}
