/*
 * Shared mouse listener for Interactive components inside widget panels; each handler casts the
 * event source to Interactive. A popup trigger goes to the source component first and, if not
 * consumed, to the nearest enclosing WidgetBasePanel. A left click moves keyboard focus to the
 * base panel's component and then, for an inactive source, calls the panel's isActive.
 */
package xtrace.gui;

import java.awt.Container;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

import xtrace.keywords.Debug;

final class WidgetMouseListener extends MouseInputAdapter {

    private int eventCount=0;

    public final void install(final JComponent component) {
        component.addMouseListener(this);
        component.addMouseMotionListener(this);
    }

    /**
     * Returns the box itself when it is a base panel; otherwise it walks up the Swing parent
     * chain, and returns null with a printed warning when no base panel is found.
     */
    private static final WidgetBasePanel findBasePanel(final Interactive box) {
        final WidgetBasePanel panel;

        if (box instanceof WidgetBasePanel) {
            panel=(WidgetBasePanel)box;
        } else {
            Container p;

            for (p=((JComponent)box).getParent(); p!=null; p=p.getParent()) {
                if (p instanceof WidgetBasePanel) { return (WidgetBasePanel)p; }
            }

            /*┌────────────────────────────────────────────────────────────────────────────┐*
             │ did not find base panel                                                    │
             └────────────────────────────────────────────────────────────────────────────*/
            Debug.printLine("WARNING: base panel not found! for "+box.getClass());
            panel=null;
        }
        return panel;
    }

    private void showPopup(final MouseEvent evt) {
        // The counter advances only while debug output is on, numbering the logged events.
        if (Debug.isEnabled()) { Debug.debugLine(this.eventCount++ +" WidgetXxxxxMouseListener = popup-menu inside "+evt.getSource().getClass()); }
        final Interactive source = (Interactive)evt.getSource();
        // A true result means the source handled the popup itself, so the base panel is skipped.
        if (source.onMouse(evt)) { return; }

        final WidgetBasePanel panel;
        if ((panel=findBasePanel(source))!=null) { panel.onMouse(evt); }
    }

    @Override
    public final void mouseClicked(final MouseEvent evt) {
        // Only left clicks change focus; popups come through mousePressed and mouseReleased.
        if (!SwingUtilities.isLeftMouseButton(evt)) { return; }
        if (Debug.isEnabled()) { Debug.debugLine(this.eventCount++ +" WidgetXxxxxMouseListener = clicked inside "+evt.getSource().getClass()); }

        final Interactive source = (Interactive)evt.getSource();
        final WidgetBasePanel panel;
        final JComponent focuscomponent;

        if ((panel=findBasePanel(source))!=null && (focuscomponent=panel.component)!=null) {
            if (Debug.isEnabled()) { Debug.debugLine(this.eventCount++ +" WidgetXxxxxMouseListener = setting focus on focuseeOnMouseClicked "+focuscomponent.getClass()); }
            focuscomponent.requestFocusInWindow();
        }

        // The panel's isActive runs only for inactive sources, after focus has moved to the panel's
        // component.
        if (!source.isActive() && panel!=null) { panel.isActive(); }
    }

    @Override
    public final void mousePressed(final MouseEvent evt) {
        // isPopupTrigger is checked on both press and release because platforms differ on which
        // event carries the trigger.
        if (evt.isPopupTrigger()) { showPopup(evt); }
    }

    @Override
    public final void mouseReleased(final MouseEvent evt) {
        if (evt.isPopupTrigger()) { showPopup(evt); }
    }

    @Override
    public final void mouseEntered(final MouseEvent evt) {
        final Interactive w=(Interactive)evt.getSource();
        // The lookup runs only for unlocked sources and prints the warning when no base panel
        // encloses them.
        if (!w.isLocked()) {
            findBasePanel(w);
        }
    }

    @Override
    public final void mouseExited(final MouseEvent evt) {
        final Interactive w=(Interactive)evt.getSource();
        // The lookup runs only for sources that report no pending refresh, again warning when no
        // base panel is found.
        if (!w.needsRefresh()) {
            findBasePanel(w);
        }
    }
}
