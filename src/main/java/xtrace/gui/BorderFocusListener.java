/*
 * Shows focus on one SinglePanelScrollPane by swapping its border: the shared blue border while it
 * has focus, and the light gray one after focus leaves.
 */
package xtrace.gui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class BorderFocusListener implements FocusListener {
  private SinglePanelScrollPane panel;

  BorderFocusListener(SinglePanelScrollPane panel) {
    this.panel = panel;
  }

  public final void focusGained(FocusEvent arg0) {
    panel.setBorder(SinglePanelScrollPane.blueBorder);
  }

  public final void focusLost(FocusEvent arg0) {
    panel.setBorder(SinglePanelScrollPane.lightGrayBorder);
  }
}
