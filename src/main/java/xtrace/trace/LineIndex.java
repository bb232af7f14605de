/*
 * Wraps a LineNumberMap built from the given source. It hands out named entries by ordinal, finds
 * an ordinal by label and adds entries, passing each call straight to the map.
 */
package xtrace.trace;

/**
 * Index of named entries, looked up by ordinal or by text.
 */
public final class LineIndex {
  private final LineNumberMap table;

  private final Source factory;

  public LineIndex(Source factory, int initialSize) {
    this.factory = factory;
    this.table = new LineNumberMap(this.factory, initialSize);
  }

  ///////////////////////////////////////////////////////////////////////////////
  //
  ///////////////////////////////////////////////////////////////////////////////

  public final NamedEntry getRow(int ordinal) {
    return (NamedEntry)table.get(ordinal);
  }

  public final int indexOf(String label) {
    return table.indexOf(label);
  }

  public final int addRow(NamedEntry row) {
    return table.add(row);
  }

  ///////////////////////////////////////////////////////////////////////////////
  //
  ///////////////////////////////////////////////////////////////////////////////

  public final int rowCount() {
    // Takes lastLine of the map's inner line cache, which is the next logical line number, minus
    // one; with lastLine 5 this returns 4.
    return table.table.lastLine - 1;
  }

}
