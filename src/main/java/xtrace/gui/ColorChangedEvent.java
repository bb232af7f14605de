package xtrace.gui;

import xtrace.event.Event;

/**
 *  Result of SQL statement color change.
 */

final class ColorChangedEvent extends Event {

    @Override
    public final String toString() {
        // Every instance prints the same fixed name.
        return "WidgetEventStmtColorChanged";
    }

}
