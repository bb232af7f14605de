/*
 * Window listener that exits the JVM with status 0 when the window starts closing, without any
 * logging.
 */
package xtrace.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ExitWindowListener extends WindowAdapter {

    /** {@inheritDoc}*/
    @Override
    public final void windowClosing(final WindowEvent event) {
        System.exit(0);
    }
}
