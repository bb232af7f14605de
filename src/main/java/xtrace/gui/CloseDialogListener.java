/*
 * Action for the license dialog: first records acceptance through LicenseDialog.markAccepted(),
 * then disposes the dialog passed to the constructor.
 */
package xtrace.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogListener implements ActionListener {
  private LicenseDialog dialog;

  CloseDialogListener(LicenseDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent ev) {
    LicenseDialog.markAccepted();
    dialog.dispose();
  }
}
