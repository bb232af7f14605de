/*
 * Runnable that applies one pending scroll request to a PanelScrollPane. The target is either -2
 * for top, -1 for bottom, -10 to skip, or a panel index plus a pixel offset in offsetY. A request
 * runs only while inactive is false, and run sets inactive back to true before acting, so each
 * request is applied at most once. After scrolling, it has the pane trim its view panel height.
 */
package xtrace.gui;

import java.awt.Point;
import java.awt.Rectangle;

import xtrace.keywords.Debug;

final class ScheduledScroll implements Runnable {
    
    private PanelScrollPane panel;
    boolean inactive;
    int scrollTarget;
    int offsetY;
    
    ScheduledScroll(PanelScrollPane panel) {
        this.panel = panel;
        this.inactive = true;
        this.inactive = true;
        this.scrollTarget = -424242;
        this.offsetY = -424242;
    }

    @Override
    public final void run() {

        if (inactive) {
            if (Debug.isEnabled()) Debug.debug("ignoring inactive ScheduledScroll");
            return;
        }
        
        this.inactive = true;
        
        if (Debug.isEnabled()) Debug.debug("--> ScheduledScroll: scrolling for panel at position ");
        if (this.scrollTarget == -2) {
            if (Debug.isEnabled()) Debug.debugLine("TOP");
        } else if (this.scrollTarget == -1) {
            if (Debug.isEnabled()) Debug.debugLine("BOTTOM");
        } else if (this.scrollTarget == -10) {
            if (Debug.isEnabled()) Debug.debugLine("ignoring scrolling");
            return;
        } else {
            if (Debug.isEnabled()) Debug.debugLine(this.scrollTarget + " offsetY=" + this.offsetY);
        }

        // Largest scroll position, the view panel's height minus the viewport height, floored at
        // 0.
        final int bottomY  = Math.max(0, PanelScrollPane.heightOfPanel(this.panel.viewPanel) - this.panel.getViewportHeight());
        int newY;
        if (this.scrollTarget == -2) {
            newY = 0;
        } else if (this.scrollTarget == -1) {
            newY = bottomY;
        } else {
            final Rectangle rect = this.panel.getPanelAt(this.scrollTarget).getBounds();
            // Places the view offsetY pixels above the panel's top edge; the result is then
            // clipped to the range 0 to bottomY.
            newY = -this.offsetY + rect.y;
        }
            
        if (newY > bottomY) {
            if (Debug.isEnabled()) Debug.debugLine("clipping newY=" + newY + " to bottomY=" + bottomY);
            newY = bottomY;
        } else if (newY < 0) {
            if (Debug.isEnabled()) Debug.debugLine("clipping newY=" + newY + " to 0");
            newY = 0;
        }

        // After clipping to the top edge, the position moves one pixel down unless
        // getModelIndexAt(-2) returns 0. At the bottom edge it moves one pixel up unless
        // getModelIndexAt(-1) returns the model's last line.
        if (newY == 0) {
            if (panel.panelModelIndexes.size() > 0) {
                newY += (this.panel.getModelIndexAt(-2) == 0) ? 0 : +1;
            }
        } else if (newY == bottomY) {
            if (panel.panelModelIndexes.size() > 0) {
                newY += (this.panel.getModelIndexAt(-1) == this.panel.model.getLineCount() - 1) ? 0 : -1;
            }
        }
        final Point viewPos = panel.viewport.getViewPosition();
        if (viewPos.y != newY) {
            this.panel.setViewportPosition(viewPos.x, newY);
        }

        PanelScrollPane.trimViewPanelHeightToTarget(this.panel);
    }
}
