package xtrace.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener that shows a given DialogBase, or requests focus for it if it is already
 * shown. The CloseButton flag indicates whether the DialogBase is shown; it is expected to
 * be cleared by a WindowListener in windowClosed() that must be installed for the
 * DialogBase separately.
 */
final class ToggleWindowListener implements ActionListener {

  private DialogBase window;
  private CloseButton flag;

  ToggleWindowListener(final CloseButton flag, final DialogBase window) {
    this.flag = flag;
    this.window = window;
  }

  /** {@inheritDoc} */
  @Override
  public final void actionPerformed(final ActionEvent e) {
    // If nothing clears the flag on close, later clicks only request focus and never show the
    // window again.
    if (this.flag.selected) {
      // already shown, so just request focus for it onscreen
      this.window.requestFocus();
    }
    else {
      // show the DialogBase and remember that
      this.window.refresh();
      this.window.setVisible(true);
      this.flag.selected = true;
    }
  }
}
