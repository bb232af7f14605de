package xtrace.trace;

public interface Dimensions {
  /**
   * Rows, columns and depth are each set and read as ints.
   */
  public void setRows(final int rows);

  public int getRows();

  public void setCols(final int cols);

  public int getCols();

  public void setDepth(final int depth);

  public int getDepth();
}
