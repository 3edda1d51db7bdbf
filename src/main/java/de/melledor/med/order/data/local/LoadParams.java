/*
 * An immutable pair of offset and limit for one paged load. Equality and hash use both fields, so
 * instances with the same values compare equal.
 */
package de.melledor.med.order.data.local;

public final class LoadParams {
  // The number of items to be loaded.
  public final int limit;
  // The starting position of the load operation.
  public final int offset;

  public LoadParams(int offset) {
    this.offset = offset;
    // The one-argument form defaults to a page of 30 items.
    this.limit = 30;
  }

  public LoadParams(int offset, int limit) {
    this.offset = offset;
    this.limit = limit;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof LoadParams)) {
      return false;
    }
    LoadParams other = (LoadParams) o;
    if (this.offset != other.offset) {
      return false;
    }
    return limit == other.limit;
  }

  @Override
  public final int hashCode() {
    // For example, offset 2 and limit 30 give a hash of 2*31+30 = 92.
    return offset * 31 + limit;
  }

  @Override
  public final String toString() {
    return "LoadParams(offset=" + offset + ", limit=" + limit + ")";
  }
}
