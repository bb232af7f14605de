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
        // A single StateFlags object is passed to all four panels in this order.
        final StateFlags flags = new StateFlags();
        this.panels.figuresPanel.apply(flags);
        this.panels.xFiguresPanel.apply(flags);
        this.panels.lineTypesPanel.apply(flags);
        this.panels.specialPanel.apply(flags);
    }

}
