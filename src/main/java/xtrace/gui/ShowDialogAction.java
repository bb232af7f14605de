package xtrace.gui;

import javax.swing.WindowConstants;

/**
 * The window is packed and hidden once, in the constructor. Later calls only rebind, show and
 * focus it.
 */
final class ShowDialogAction extends ActionMenuItem {

  boolean shown = false;

  private WidgetActionBase window = null;

  /**
   * Constructs an action that shows the given popup window.
   */
  ShowDialogAction(String menuName, WidgetActionBase popupWindow) {
    super(menuName);
    this.window = popupWindow;
    // Closing with the window's X disposes it, as OK and Cancel do, so windowClosed clears shown.
    window.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    window.addWindowListener(new WindowCloseListener(this));
    window.pack();
    window.setVisible(false);
  }

  protected final void handle(final WidgetBasePanel x) {
    this.window.bind(x);
    // Once shown, a call rebinds and focuses the window but does not refresh it.
    if (this.shown) {
      this.window.requestFocus();
      return;
    }
    this.window.refresh();
    this.window.setVisible(true);
    this.shown = true;
  }
}
