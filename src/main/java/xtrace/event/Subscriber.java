package xtrace.event;

import java.lang.reflect.Method;

/**
 * Describe the event subscription of a specific widget, on any type
 * of event. Can be used as a key in a hashset, as it implements the value-equal
 * interface.
 */
final class Subscriber {
  /**
   * Equality uses widget identity plus Method.equals, so a widget holds each handler at most once.
   */
  Widget widget;
  Method handler;

  Subscriber(Widget widget, Method handler) {
    this.widget = widget;
    this.handler = handler;
  }

  /**
   * Two subscriptions are equal when they have the same widget and the same handler.
   */
  public final boolean equals(Object o) {
    Subscriber other = (Subscriber)o;
    // widgets are compared by reference
    if(widget == other.widget && handler.equals(other.handler)) {
      return true;
    }
    return false;
  }

  /**
   * Agrees with equals: the same widget and an equal Method give the same hash.
   */
  public final int hashCode() {
    return widget.hashCode() ^ handler.hashCode();
  }

}
