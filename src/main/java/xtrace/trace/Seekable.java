/*
 * Moves to a position and reports the current position.
 */
package xtrace.trace;

public interface Seekable {
  public void seek(int pos);

  public int getPosition();
}
