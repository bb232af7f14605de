package xtrace.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener that learns about Cancel events from a OkApplyCancelDialog.
 */
final class CancelActionListener implements ActionListener {

  private OkApplyCancelDialog dialog;

  CancelActionListener(final OkApplyCancelDialog dialog) {
    this.dialog = dialog;
  }

  /** {@inheritDoc} */
  @Override
  public final void actionPerformed(final ActionEvent e) {
    // Unlike Ok and Apply, this calls refresh() rather than onCancel(), and then disposes the
    // dialog.
    this.dialog.refresh(); // refresh the settings
    this.dialog.dispose();
  }
}
