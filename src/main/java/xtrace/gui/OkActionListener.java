package xtrace.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener that learns about Ok events from a OkApplyCancelDialog.
 */
final class OkActionListener implements ActionListener {

  private OkApplyCancelDialog dialog;

  OkActionListener(final OkApplyCancelDialog dialog) {
    this.dialog = dialog;
  }

  /** {@inheritDoc} */
  @Override
  public final void actionPerformed(final ActionEvent e) {
    // Makes the same onCancel() call as the Apply listener, then disposes the dialog; Apply keeps
    // it open.
    this.dialog.onCancel(); // same as apply except that dialog is closed
    this.dialog.dispose();
  }
}
