package xtrace.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * WindowListener that clears the selected flag of a CloseButton when the window is closed,
 * so that the next click shows the window again.
 */
final class WindowClosedListener extends WindowAdapter {

  private CloseButton flag;

  WindowClosedListener(final CloseButton flag) {
    this.flag = flag;
  }

  /** {@inheritDoc} */
  @Override
  public final void windowClosed(final WindowEvent e) {
    // windowClosed fires after the window is disposed, not on a close request that leaves the
    // window alive.
    this.flag.selected = false;
  }
}
