package xtrace.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click gives the pane keyboard focus.
 */
final class PaneMouseListener extends MouseAdapter {
  private PanelScrollPane2 target;

  PaneMouseListener(PanelScrollPane2 target) {
    this.target = target;
  }

  public final void mouseClicked(MouseEvent e) {
    target.requestFocusInWindow();
  }
}
