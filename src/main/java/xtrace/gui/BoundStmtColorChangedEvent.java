/*
 * Event that GuiOptions publishes when a stored bound statement color actually changes.
 */
package xtrace.gui;

import xtrace.event.Event;

final class BoundStmtColorChangedEvent extends Event {

    /** {@inheritDoc} */
    @Override
    public final String toString() {
        return "WidgetEventBoundStmtColorChanged";
    }
}
