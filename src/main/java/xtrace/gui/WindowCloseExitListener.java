/*
 * Window listener that ends the JVM with status 0 as soon as the window starts closing, and logs a
 * debug line first when debugging is enabled.
 */
package xtrace.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import xtrace.keywords.Debug;

final class WindowCloseExitListener extends WindowAdapter {
  @Override
  public final void windowClosing(WindowEvent e) {
    if (Debug.isEnabled()) {
      Debug.debugLine("received windowClosing event - exiting");
    }
    System.exit(0);
  }
}
