/*
 * Exposes a count, an Object array and an int array as public fields, with no behavior of its own.
 */
package collections.arraybuffer;

public final class ArrayBuffer {
	public int size;
	
	public Object[] elements;
	
	public int[] hashes;
}
