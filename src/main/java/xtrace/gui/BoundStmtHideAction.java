/*
 * Menu action that hides bound statements by storing a null color for them in GuiOptions, either
 * for the panel's model index or for every other index below the panel's column count.
 */
package xtrace.gui;

final class BoundStmtHideAction extends ActionMenuItem {

    private final int mode;

    BoundStmtHideAction(final String text,final int mode) {
        super(text);
        this.mode = mode;
    }

    @Override
    protected final void handle(final WidgetBasePanel basePanel) {
        final int idx = basePanel.modelIndex;
        // The panel's column value is the number of rows walked, so indexes 0 through rowCount-1
        // are visited.
        final int rowCount = basePanel.column;

        if (this.mode == ColorDialog.ALL) {
            /*┌────────────────────────────────────────────────────────────────────────────┐*
             │ hide this                                                                  │
             └────────────────────────────────────────────────────────────────────────────*/
            GuiOptions.setBoundStmtColor(idx,null);

        } else if (this.mode == ColorDialog.DIFFERENT) {
            /*┌────────────────────────────────────────────────────────────────────────────┐*
             │ hide other                                                                 │
             └────────────────────────────────────────────────────────────────────────────*/
            for (int i = 0; i < rowCount; i++) {
                // Each call that really changes a color publishes its own
                // BoundStmtColorChangedEvent, so hiding the others can publish up to rowCount-1
                // events.
                if (i != idx) { GuiOptions.setBoundStmtColor(i,null); }
            }

        } else {
            // LIKE has no branch here, because the popup menu routes hiding by SQL text through a
            // ColorDialog instead.
            throw new RuntimeException("invalid type="+this.mode);
        }
    }
}
