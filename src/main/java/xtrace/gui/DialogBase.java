package xtrace.gui;

import javax.swing.JDialog;

/**
 *  Base class for GUI dialogs.
 */

abstract class DialogBase extends JDialog {

    /**
     * <p>Refreshes the dialog contents.
     */

    public abstract void refresh();

}
