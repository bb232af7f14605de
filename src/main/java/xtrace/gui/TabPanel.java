/*
 * Tabbed pane whose addTab first lets the widget attach itself to this pane with its mnemonic,
 * then inserts the widget's panel as a tab with the given title and tooltip, and returns that
 * panel.
 */
package xtrace.gui;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import xtrace.event.Widget;

/**
 *  Tabbed pane holding widget panels.
 */

public final class TabPanel extends JTabbedPane {

    TabPanel() {}

    /**
     * <p> Does the widget-tab attaching.
     */

    public final JComponent addTab(final String title,
            final Widget tab,
            final String label,
            final int mnemonic) {

        tab.attachToTab(this,mnemonic);
        final JPanel panel = tab.getPanel();
        super.insertTab(title,null,panel,label,mnemonic);

        return panel;
    }

}
