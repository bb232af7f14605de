/*
 * Menu item that clears stored statement colors, with the scope chosen by a ColorDialog mode.
 */
package xtrace.gui;

final class ScopedAction extends ActionMenuItem
{
    private final int mode;

    ScopedAction( final String label, final int mode )
    {
        super(label);
        this.mode = mode;
    }
    
    @Override
    protected final void handle( final WidgetBasePanel panel )
    {
        final int modelIndex = panel.modelIndex;
        final int rowCount = panel.column;
        // DIFFERENT clears every index from 0 to panel.column - 1 except the panel's own; ALL
        // clears only the panel's own; any other mode does nothing.
        if (mode == ColorDialog.DIFFERENT) {
            for (int i=0; i<rowCount; i++) {
                if (i != modelIndex) {
                    GuiOptions.setStmtColor( i, null );
                }
            }
        } else if (mode == ColorDialog.ALL) {
            GuiOptions.setStmtColor( modelIndex, null );
        }
    }
}
