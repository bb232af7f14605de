package xtrace.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>Clears all panels and sets their default flags.
 */

final class ResetListener implements ActionListener {

    ////////////////////////
    //    instance fields //
    ////////////////////////

    private LinesPanel panels;

    ResetListener(final LinesPanel panels) {
        this.panels = panels;
    }

    ///////////////////////////////////
    //    instance methods           //
    ///////////////////////////////////

    @Override
    public final void actionPerformed(final ActionEvent event) {
        // All four panels are cleared first, because a later setAllSelected(false) would wipe the
        // defaults set below.
        this.panels.figuresPanel.setAllSelected(false);
        this.panels.xFiguresPanel.setAllSelected(false);
        this.panels.lineTypesPanel.setAllSelected(false);
        this.panels.specialPanel.setAllSelected(false);
        this.panels.lineTypesPanel.setFlag(StateFlags.DEFAULT_LINE_TYPE);
        this.panels.figuresPanel.setFlag(StateFlags.DEFAULT_FIGURE);
        this.panels.xFiguresPanel.setFlag(StateFlags.DEFAULT_X_FIGURE);
        // The x-figures and special panels each receive two default flags.
        this.panels.xFiguresPanel.setFlag(StateFlags.OTHER_DEFAULT_X_FIGURE);
        this.panels.specialPanel.setFlag(StateFlags.DEFAULT_SPECIAL);
        this.panels.specialPanel.setFlag(StateFlags.OTHER_DEFAULT_SPECIAL);
    }

}
