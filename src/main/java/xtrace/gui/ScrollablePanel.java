/*
 * A panel used inside a PanelScrollPane. It sends scroll-increment questions back to its owner and
 * never stretches to fit the viewport.
 */
package xtrace.gui;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;

import xtrace.keywords.Debug;

/**
 * Scrollable panel whose scroll increments are computed by the owning {@link PanelScrollPane}.
 */
final class ScrollablePanel extends JPanel implements Scrollable {

  private PanelScrollPane owner;

  ScrollablePanel(final PanelScrollPane owner) {
    this.owner = owner;
  }

  /** {@inheritDoc} */
  @Override
  public final Dimension getPreferredScrollableViewportSize() {
    if (Debug.isEnabled()) {
      Debug.debugLine("Tobin returning preferred height=" + getPreferredSize().height);
    }
    // The viewport asks for the panel's whole preferred size.
    return getPreferredSize();
  }

  /** {@inheritDoc} */
  @Override
  public final int getScrollableUnitIncrement(final Rectangle visibleRect, final int orientation,
                                              final int direction) {
    // Unit scrolling passes 1 to the owner's shared calculation.
    return PanelScrollPane.scrollIncrement(this.owner, 1, orientation, direction);
  }

  /** {@inheritDoc} */
  @Override
  public final int getScrollableBlockIncrement(final Rectangle visibleRect, final int orientation,
                                               final int direction) {
    // Block scrolling passes 2, so one method on the owner handles both kinds.
    return PanelScrollPane.scrollIncrement(this.owner, 2, orientation, direction);
  }

  /**
   * {@inheritDoc}
   * @return always false, so the panel keeps its preferred width
   */
  @Override
  public final boolean getScrollableTracksViewportWidth() {
    // Because neither method tracks the viewport, the panel keeps its preferred width and height,
    // and the viewport scrolls in both directions.
    return false;
  }

  /** {@inheritDoc} */
  @Override
  public final boolean getScrollableTracksViewportHeight() {
    return false;
  }
}
