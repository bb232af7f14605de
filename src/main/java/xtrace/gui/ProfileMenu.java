/*
 * Builds popup menus. The profileType constructor offers color and hide actions for profiles
 * (ColorDialog widgetType 2), then saving as text or image under a file tag that includes the
 * profile type, and copying to the clipboard. The no-argument constructor offers goto line, saving
 * under the "_lines" tag and copying. Both call collectMenuItems(this) last, after every item is
 * added.
 */
package xtrace.gui;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

final class ProfileMenu extends BasePopupMenu {
  ProfileMenu(String profileType) {
    JMenuItem menuItem = new JMenu("set color");
    // ALL acts on this profile's row and DIFFERENT acts on every other row; both use the visible
    // color chooser.
    menuItem.add(new ShowDialogAction("of this profile", new ColorDialog(ColorDialog.ALL, 2, false)));
    menuItem.add(new ShowDialogAction("of other profiles", new ColorDialog(ColorDialog.DIFFERENT, 2, false)));
    add(menuItem);

    JMenuItem invisibleMenu = new JMenu("make invisible");
    invisibleMenu.add(new MakeInvisibleAction("this profile", ColorDialog.ALL));
    invisibleMenu.add(new MakeInvisibleAction("other profiles", ColorDialog.DIFFERENT));
    add(invisibleMenu);

    addSeparator();
    add(new ShowDialogAction("save as text", new SaveAsTextPanel("_profile_" + profileType, "profile")));
    add(new ShowDialogAction("save pane as image", new SaveImagePanel("_profile_" + profileType)));
    add(new CopyToClipboardAction("copy to clipboard"));
    collectMenuItems(this);
  }

  /**
   * Menu for the lines view; it has no color or hide entries.
   */
  ProfileMenu() {
    add(new ShowDialogAction("goto line", new GotoLinePanel()));

    addSeparator();

    add(new ShowDialogAction("save as text", new SaveAsTextPanel("_lines", "line")));
    add(new ShowDialogAction("save pane as image", new SaveImagePanel("_lines")));
    add(new CopyToClipboardAction("copy to clipboard"));

    collectMenuItems(this);
  }
}
