/*
 * Applies the current selections of four line panels: each press builds a fresh StateFlags and
 * hands that same object to the figures, x-figures, line-types and special panels in turn through
 * loadFrom.
 */
package xtrace.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>Applies a new set of state flags to all four panels.
 *
  */

final class ApplyListener implements ActionListener {

    ////////////////////////
    //    instance fields //
    ////////////////////////

    private LinesPanel panels;

    ApplyListener(final LinesPanel panels) {
        this.panels = panels;
    }

    ///////////////////////////////////
    //    instance methods           //
    ///////////////////////////////////

    @Override
    public final void actionPerformed(final ActionEvent event) {
        // A new flags object is made per press, so nothing from an earlier press is reused.
        final StateFlags flags = new StateFlags();
        this.panels.figuresPanel.loadFrom(flags);
        this.panels.xFiguresPanel.loadFrom(flags);
        this.panels.lineTypesPanel.loadFrom(flags);
        this.panels.specialPanel.loadFrom(flags);
    }

}
