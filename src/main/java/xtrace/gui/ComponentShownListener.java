/*
 * When its SinglePanelScrollPane is first shown with no row selected yet (shownIndex still equals
 * unsetIndex), calls select(0, false). Hidden, moved and resized events are ignored, and a debug
 * line is logged for each show.
 */
package xtrace.gui;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import xtrace.keywords.Debug;

final class ComponentShownListener implements ComponentListener {
  private SinglePanelScrollPane panel;

  ComponentShownListener(SinglePanelScrollPane panel) {
    this.panel = panel;
  }

  public final void componentHidden(ComponentEvent arg0) {
  }

  public final void componentMoved(ComponentEvent arg0) {
  }

  public final void componentResized(ComponentEvent arg0) {
  }

  public final void componentShown(ComponentEvent event) {
    if (Debug.isEnabled()) {
      Debug.debugLine(event.getComponent().getClass().getName() + " --- Shown");
    }
    if (panel.shownIndex == SinglePanelScrollPane.unsetIndex) {
      panel.select(0, false);
    }
  }
}
