/*
 * Mouse listener that moves keyboard focus to its PanelScrollPane on each mouse click.
 */
package xtrace.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 *  Does focus-on-click.
 */

final class FocusOnClickListener extends MouseAdapter {

    /////////////////////////
    // instance fields     //
    /////////////////////////

    private PanelScrollPane target;

    FocusOnClickListener(final PanelScrollPane target) {
        this.target = target;
    }

    ////////////////////////////////////
    //     instance methods           //
    ////////////////////////////////////

    @Override
    public final void mouseClicked(final MouseEvent event) {
        // requestFocusInWindow only asks for focus within the current window and can be refused;
        // the returned result is ignored here.
        this.target.requestFocusInWindow();
    }

}
