package xtrace.gui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * FocusListener that changes the border of a PanelScrollPane when its focus is gained or lost.
 */
final class FocusBorderListener implements FocusListener {

  private PanelScrollPane owner;

  FocusBorderListener(final PanelScrollPane owner) {
    this.owner = owner;
  }

  /** {@inheritDoc} */
  @Override
  public final void focusGained(final FocusEvent e) {
    // The two borders are shared values on PanelScrollPane. They are swapped on each focus change,
    // not rebuilt.
    this.owner.setBorder(PanelScrollPane.selectedBorder);
  }

  /** {@inheritDoc} */
  @Override
  public final void focusLost(final FocusEvent e) {
    this.owner.setBorder(PanelScrollPane.unselectedBorder);
  }
}
