/*
 * Event carrying a line number to jump to; its string form appends that number.
 */
package xtrace.gui;

import xtrace.event.Event;

final class GotoLineEvent extends Event {

    public final int lineNum;

    GotoLineEvent(final int lineNum) {
        this.lineNum = lineNum;
    }

    /** {@inheritDoc} */
    @Override
    public final String toString() {
        return "WidgetEventGotoLine "+this.lineNum;
    }
}
