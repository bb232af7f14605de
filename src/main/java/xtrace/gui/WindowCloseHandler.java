/*
 * Ends the process when the main window is closing. It flushes the shared model's statements if a
 * model exists and prints any failure to stderr. The finally block then exits with status 0
 * whether or not the flush succeeded.
 */
package xtrace.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import xtrace.keywords.Debug;

/**
 * Handler for the MainWindow close event.
 *
 * @see MainWindow
 */
final class WindowCloseHandler extends WindowAdapter {

  @Override
  public final void windowClosing(final WindowEvent event) {
    if (Debug.isEnabled()) {
      Debug.debugLine("received windowClosing event");
    }
    try {
      if (TraceModel.current != null) {
        TraceModel.current.statements.flushAll();
      }
    } catch (Throwable t) {
      t.printStackTrace(System.err);
    } finally {
      System.out.println("closing GUI");
      System.exit(0);
    }
  }
}
