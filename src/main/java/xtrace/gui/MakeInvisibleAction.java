/*
 * Menu action that clears profile colours to null through GuiOptions. It takes the clicked profile
 * from the panel's modelIndex and the profile count from its column field.
 */
package xtrace.gui;

import xtrace.keywords.Debug;

final class MakeInvisibleAction extends ActionMenuItem {

  private final int mode; // 0=current 1=others

  /**
   * Constructs an action that makes profile columns invisible.
   */
  MakeInvisibleAction(String menuName, int mode) {
    super(menuName);
    this.mode = mode;
  }

  protected final void handle(final WidgetBasePanel x) {

    final int profNum = x.modelIndex;
    final int numOfProfs = x.column;

    if (Debug.isEnabled()) {
      Debug.debugLine("MakeInvisible profNum=" + profNum + " numOfProfs="
          + numOfProfs);
    }

    // DIFFERENT clears every profile but the clicked one: with 4 profiles and profile 1, it clears
    // 0, 2 and 3. ALL clears only the clicked profile, and any other mode does nothing.
    if (this.mode == ColorDialog.DIFFERENT) {
      for (int i = 0; i < numOfProfs; i++) {
        if (i != profNum) {
          GuiOptions.setProfileColor(i, null);
        }
      }
    }
    else if (this.mode == ColorDialog.ALL) {
      GuiOptions.setProfileColor(profNum, null);
    }
  }
}
