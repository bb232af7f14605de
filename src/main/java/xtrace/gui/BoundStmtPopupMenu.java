/*
 * Builds the right-click menu for bound statements. It has a color submenu with three ColorDialog
 * modes (this one, the others, by SQL text), a make-invisible submenu with the same three choices,
 * and then save-as-text, save-as-image and copy-to-clipboard actions.
 */
package xtrace.gui;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

final class BoundStmtPopupMenu extends BasePopupMenu {

    BoundStmtPopupMenu() {
        final JMenuItem colorSubmenu = new JMenu("set color");

        // Every ColorDialog here gets 0 as its second argument, where StmtPopupMenu passes 1. The
        // third argument is false for coloring and true only for the hide-by-SQL dialog.
        final ColorDialog colorThisBoundStmt = new ColorDialog(ColorDialog.ALL,0,false);
        final ShowDialogAction setColorThisAction = new ShowDialogAction("of this bound statement",colorThisBoundStmt);
        colorSubmenu.add(setColorThisAction);

        final ColorDialog colorOtherBoundStmts = new ColorDialog(ColorDialog.DIFFERENT,0,false);
        final ShowDialogAction setColorOtherAction = new ShowDialogAction("of other bound statements",colorOtherBoundStmts);
        colorSubmenu.add(setColorOtherAction);

        final ColorDialog colorBySql = new ColorDialog(ColorDialog.LIKE,0,false);
        final ShowDialogAction setColorBySqlAction = new ShowDialogAction("by sql text",colorBySql);
        colorSubmenu.add(setColorBySqlAction);

        add(colorSubmenu);

        final JMenuItem invisibleSubmenu = new JMenu("make invisible");

        // Hiding this or the other bound statements needs no dialog, so these items act directly
        // and reuse the ColorDialog mode constants as selectors.
        final BoundStmtHideAction hideThisAction = new BoundStmtHideAction("this bound statement",ColorDialog.ALL);
        invisibleSubmenu.add(hideThisAction);

        final BoundStmtHideAction hideOthersAction = new BoundStmtHideAction("other bound statements",ColorDialog.DIFFERENT);
        invisibleSubmenu.add(hideOthersAction);
        
        final ColorDialog hideBySql = new ColorDialog(ColorDialog.LIKE,0,true);
        final ShowDialogAction hideBySqlAction = new ShowDialogAction("by sql text",hideBySql);
        invisibleSubmenu.add(hideBySqlAction);

        add(invisibleSubmenu);
        addSeparator();

        final SaveAsTextPanel saveText = new SaveAsTextPanel("_bound_stmts","statement");
        final ShowDialogAction setSaveTextAction = new ShowDialogAction("save as text",saveText);

        add(setSaveTextAction);

        final SaveImagePanel saveImage = new SaveImagePanel("_bound_stmts");
        final ShowDialogAction setSaveImageAction = new ShowDialogAction("save pane as image",saveImage);

        add(setSaveImageAction);

        final CopyToClipboardAction copy = new CopyToClipboardAction("copy to clipboard");
        add(copy);

        // Called once every item and submenu is in place, passing this menu itself.
        super.collectMenuItems(this);
    }
}
