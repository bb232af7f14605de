/*
 * Button action that unchecks all check boxes of the OptionPanel passed in, by calling
 * setAllSelected(false).
 */
package xtrace.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearAllListener implements ActionListener {
  private OptionPanel panel;

  ClearAllListener(OptionPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    panel.setAllSelected(false);
  }
}
