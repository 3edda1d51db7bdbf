package base;

/** A value of type T, the base of util.typed's holders (no member is called on it). */
public abstract class Typed<T> {
}
