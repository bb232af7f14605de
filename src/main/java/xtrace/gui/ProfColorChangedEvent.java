package xtrace.gui;

import xtrace.event.Event;

/**
 * Event that notifies that the prof color has changed.
 */
final class ProfColorChangedEvent extends Event {

  /** {@inheritDoc} */
  @Override
  public final String toString() {
    // A fixed name; the event carries no data.
    return "WidgetEventProfColorChanged";
  }
}
