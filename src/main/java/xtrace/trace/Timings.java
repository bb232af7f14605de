package xtrace.trace;

/**
 * Interface used for objects that have time stamps.
 */
public interface Timings {
  /**
   * Start and end times are longs; read and write counts are ints.
   */
  public void setStartTime(final long startTime);

  public long getStartTime();

  public void setEndTime(final long endTime);

  public long getEndTime();

  public void setReads(final int reads);

  public int getReads();

  public void setWrites(final int writes);

  public int getWrites();
}
