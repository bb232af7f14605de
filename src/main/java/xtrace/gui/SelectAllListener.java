/*
 * Button action that checks all check boxes of the OptionPanel passed in, by calling
 * setAllSelected(true).
 */
package xtrace.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectAllListener implements ActionListener {
  private OptionPanel panel;

  SelectAllListener(OptionPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    panel.setAllSelected(true);
  }
}
