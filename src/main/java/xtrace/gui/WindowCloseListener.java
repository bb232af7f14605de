package xtrace.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 *  <p>Marks the dialog as no longer shown when its window closes.
 */

final class WindowCloseListener extends WindowAdapter {

    ///////////////////////////////
    // instance fields           //
    ///////////////////////////////

    private ShowDialogAction owner;

    WindowCloseListener(final ShowDialogAction owner) {
        this.owner = owner;
    }

    //////////////////////////////////////////////
    //     instance methods                     //
    //////////////////////////////////////////////

    @Override
    public final void windowClosed(final WindowEvent event) {
        // windowClosed fires after the window is disposed, and it clears the owner's shown flag.
        this.owner.shown = false;
    }

}
