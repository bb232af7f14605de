/*
 * One instance is attached to the pane and to both its scroll bars, so a click on any of them
 * calls requestFocusInWindow on the single pane passed to the constructor.
 */
package xtrace.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click gives the pane keyboard focus.
 */
final class PaneMouseListener extends MouseAdapter {
  private SinglePanelScrollPane target;

  PaneMouseListener(SinglePanelScrollPane target) {
    this.target = target;
  }

  public final void mouseClicked(MouseEvent e) {
    target.requestFocusInWindow();
  }
}
