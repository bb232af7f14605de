package xtrace.event;

/**
 * Base class for GUI event messages.
 */
public class Event {

  /**
   * Subscribers match on the exact class, so each kind of event needs its own subclass.
   */
  public Event() {
    super();
  }

}
