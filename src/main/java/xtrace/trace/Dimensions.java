package xtrace.trace;

public interface Dimensions {
  /**
   * The parent call (xct) and the previous and next sibling calls (xcp, xcn), as line numbers.
   */
  public void setXct(final int xct);

  public int getXct();

  public void setXcp(final int xcp);

  public int getXcp();

  public void setXcn(final int xcn);

  public int getXcn();
}
