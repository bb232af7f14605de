/*
 * SORT UNMAP trace line of kind 21; it adds no fields, so archiving and reading use only the
 * inherited record.
 */
package xtrace.trace;

/**
 * SORT UNMAP trace line.
 */
public final class SortUnmapLine extends AbstractStatRecord {
  public SortUnmapLine() {
    super();
  }

  public final int getKind() {
    return 21;
  }

  ///////////////////////////////////////////////////////////////////////////////
  //
  ///////////////////////////////////////////////////////////////////////////////

  public final String toString() {
    return "SORT UNMAP " + super.toString();
  }

}
