/*
 * Keeps a PanelScrollPane's viewport filled: each time the watched component is resized or shown,
 * it calls PanelScrollPane.fillViewport on the owner given at construction, first logging the
 * component's class when Debug is enabled. Hide and move events are ignored.
 */
package xtrace.gui;

import xtrace.keywords.Debug;

final class ComponentResizeListener implements java.awt.event.ComponentListener {

  private PanelScrollPane owner;

  ComponentResizeListener(PanelScrollPane p) {
    this.owner = p;
  }

  public final void componentHidden(java.awt.event.ComponentEvent event) {
  }

  public final void componentMoved(java.awt.event.ComponentEvent event) {
  }

  public final void componentResized(java.awt.event.ComponentEvent event) {
    if (Debug.isEnabled()) {
      Debug.debugLine(event.getComponent().getClass().getName()
        + " --- Resized ");
    }
    PanelScrollPane.fillViewport(owner);
  }

  public final void componentShown(java.awt.event.ComponentEvent event) {
    if (Debug.isEnabled()) {
      Debug.debugLine(event.getComponent().getClass().getName()
          + " --- Shown");
    }
    PanelScrollPane.fillViewport(owner);
  }

}
