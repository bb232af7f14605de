package xtrace.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

import xtrace.keywords.Debug;

/**
 *  A menu item that performs an action when selected.
 *
 */

abstract class ActionMenuItem extends JMenuItem implements ActionListener {

    /////////////////////////////////
    ///       instance fields     ///
    /////////////////////////////////

    WidgetBasePanel owner = null;

    /////////////////////////////////////
    ///         constructors          ///
    /////////////////////////////////////

    /**
     * @param label For the menu item.
     */

    ActionMenuItem(final String label) {
        super(label);
        // The item listens to itself, so subclasses only implement handle.
        this.addActionListener(this);
    }

    /////////////////////////////
    ///   instance methods    ///
    /////////////////////////////

    /**
     * <p>Logs the event when debugging is enabled
     * and passes the owner panel to {@link #handle}.
     */

    @Override
    public void actionPerformed(final ActionEvent evt) {
        if (Debug.isEnabled()) {
            // The cast holds because events come from this menu item.
            final JMenuItem menu = (JMenuItem)evt.getSource();
            Debug.debugLine("Action event detected.\n    Event source: "
                    + menu.getText()
                    + " (an instance of "
                    + menu.getClass()
                    + ")");
        }
        // owner is null unless set before the click, and handle receives it as it is.
        this.handle(this.owner);
    }

    protected abstract void handle(final WidgetBasePanel panel);

}
