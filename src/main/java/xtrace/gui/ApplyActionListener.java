package xtrace.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener that learns about Apply events from a OkApplyCancelDialog.
 */
final class ApplyActionListener implements ActionListener {

  private OkApplyCancelDialog dialog;

  ApplyActionListener(final OkApplyCancelDialog dialog) {
    this.dialog = dialog;
  }

  /** {@inheritDoc} */
  @Override
  public final void actionPerformed(final ActionEvent e) {
    // Shares onCancel() with the Ok listener; only Ok also disposes the dialog.
    this.dialog.onCancel(); // dialog stays open
  }
}
