/*
 * Event that GuiOptions.setOptions publishes whenever either lines option object is stored.
 */
package xtrace.gui;

import xtrace.event.Event;

final class LinesFilterChangedEvent extends Event{

    /** {@inheritDoc} */
    @Override
    public final String toString() {
        return "WidgetEventLinesFilterOptionsChanged";
    }
}
