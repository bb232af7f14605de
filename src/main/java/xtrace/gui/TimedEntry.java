package xtrace.gui;

import java.awt.Color;

import xtrace.profile.ProfileComponent;

/**
 * An entry with a timestamp, ordered by descending time.
 */
final class TimedEntry implements Comparable {

  public long time;

  public ProfileComponent component;

  public Color color;

  public TimedEntry(long time, ProfileComponent component) {
    this.time = time;
    this.component = component;
    this.color = null;
  }

  /**
   * Comparison will always be on <code>time</code>.
   */
  public final int compareTo(final Object o) {
    final TimedEntry other = (TimedEntry)o;
    // Reversed on purpose: a later time sorts first.
    if (this.time < other.time) {
      return 1;
    }
    else if (this.time > other.time) {
      return -1;
    }
    else {
      return 0;
    }
  }
}
