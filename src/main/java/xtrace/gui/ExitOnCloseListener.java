/*
 * Window listener that ends the process with status 0 as soon as the window starts closing, first
 * logging the exit when debug output is enabled.
 */
package xtrace.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import xtrace.keywords.Debug;

final class ExitOnCloseListener extends WindowAdapter {

    /** {@inheritDoc}*/
    @Override
    public final void windowClosing(final WindowEvent event) {
        if (Debug.isEnabled()) { Debug.debugLine("received windowClosing event - exiting"); }
        System.exit(0);
    }
}
