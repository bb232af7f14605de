/*
 * Watches a scroll bar of a PanelScrollPane and reports when scrolling settles at an edge: -2 at
 * the top, -1 at the bottom, through PanelScrollPane.onEdgeReached. Events are ignored unless the
 * owner's adjustingViewport is set, while the user is still dragging, or while the view panel's
 * layout is invalid.
 */
package xtrace.gui;

import java.awt.Adjustable;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import xtrace.keywords.Debug;

final class ScrollListener implements AdjustmentListener {
  private PanelScrollPane owner;

  ScrollListener(PanelScrollPane owner) {
    this.owner = owner;
  }

  public final void adjustmentValueChanged(AdjustmentEvent event) {
    if (!owner.adjustingViewport) {
      return;
    }
    Adjustable adjustable = event.getAdjustable();
    // Waits until the drag ends, so only the final position is checked.
    if (event.getValueIsAdjusting()) {
      return;
    }
    if (owner.viewPanel.isValid() == false) {
      return;
    }
    int value = event.getValue();
    int type = event.getAdjustmentType();
    if (Debug.isEnabled()) {
      Debug.debugLine("adjustmentValueChanged(): value=" + value + " type=" + type +
          " maximum=" + adjustable.getMaximum() + " visibleAmount=" + adjustable.getVisibleAmount() +
          " getValueIsAdjusting=" + event.getValueIsAdjusting());
      Debug.debugLine("getViewportY()=" + owner.getViewportY());
    }
    // A value of 0 is treated as the top even when the content fits in one page.
    if (value == 0) {
      // reached the top
      PanelScrollPane.onEdgeReached(owner, -2);
      return;
    }
    // Example: maximum 1000 and visible amount 200 give a threshold of 800, so a value of 800 or
    // more counts as the bottom.
    int pageDownValue = adjustable.getMaximum() - adjustable.getVisibleAmount();
    if (Debug.isEnabled()) {
      Debug.debugLine("value=" + value + " bottomThreshold=" + pageDownValue);
    }
    if (value >= pageDownValue) {
      // reached the bottom
      PanelScrollPane.onEdgeReached(owner, -1);
    }
  }
}
