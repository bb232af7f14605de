/*
 * Builds the right-click menu for the statements view, laid out like the bound statement menu. The
 * differences are that every ColorDialog uses 1 as its second argument, ScopedAction hides this or
 * the other statements, and default file names use the "_stmts" prefix. The hide-by-SQL dialog
 * differs from the color-by-SQL one only in its final true argument.
 */
package xtrace.gui;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

final class StmtPopupMenu extends BasePopupMenu {

    StmtPopupMenu() {
        final JMenuItem colorSubmenu = new JMenu("set color");

        final ColorDialog colorThisStmt = new ColorDialog(ColorDialog.ALL,1,false);
        final ShowDialogAction setColorThisAction = new ShowDialogAction("of this statement",colorThisStmt);
        colorSubmenu.add(setColorThisAction);

        final ColorDialog colorOtherStmts = new ColorDialog(ColorDialog.DIFFERENT,1,false);
        final ShowDialogAction setColorOtherAction = new ShowDialogAction("of other statements",colorOtherStmts);
        colorSubmenu.add(setColorOtherAction);

        final ColorDialog colorBySql = new ColorDialog(ColorDialog.LIKE,1,false);
        final ShowDialogAction setColorBySqlAction = new ShowDialogAction("by sql text",colorBySql);
        colorSubmenu.add(setColorBySqlAction);

        add(colorSubmenu);

        final JMenuItem invisibleSubmenu = new JMenu("make invisible");

        // ALL and DIFFERENT are passed to ScopedAction the same way BoundStmtPopupMenu passes them
        // to BoundStmtHideAction.
        final ScopedAction hideThisStmt = new ScopedAction("this statement",ColorDialog.ALL);
        invisibleSubmenu.add(hideThisStmt);

        final ScopedAction hideOtherStmts = new ScopedAction("other statements",ColorDialog.DIFFERENT);
        invisibleSubmenu.add(hideOtherStmts);

        final ColorDialog hideBySql = new ColorDialog(ColorDialog.LIKE,1,true);
        final ShowDialogAction hideBySqlAction = new ShowDialogAction("by sql text",hideBySql);
        invisibleSubmenu.add(hideBySqlAction);

        add(invisibleSubmenu);
        addSeparator();

        final SaveAsTextPanel saveText = new SaveAsTextPanel("_stmts","statement");
        final ShowDialogAction setSaveTextAction = new ShowDialogAction("save as text",saveText);
        add(setSaveTextAction);

        final SaveImagePanel saveImage = new SaveImagePanel("_stmts");
        final ShowDialogAction setSaveImageAction = new ShowDialogAction("save pane as image",saveImage);
        add(setSaveImageAction);

        final CopyToClipboardAction copy = new CopyToClipboardAction("copy to clipboard");
        add(copy);

        // Called once every item and submenu is in place, passing this menu itself.
        super.collectMenuItems(this);
    }
}
