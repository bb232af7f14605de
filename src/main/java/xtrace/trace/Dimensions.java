package xtrace.trace;

public interface Dimensions {
  /**
   * Rows, columns and depth are each set and read as ints.
   */
  public void setXct(final int xct);

  public int getXct();

  public void setXcp(final int xcp);

  public int getXcp();

  public void setXcn(final int xcn);

  public int getXcn();
}
