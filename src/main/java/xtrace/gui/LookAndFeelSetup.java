/*
 * Installs the Swing look-and-feel; a static flag makes later calls return at once. It registers
 * Constants under the sun.awt.exception.handler property and sets Debug from the gui.log
 * parameter. When Debug is on, it logs the installed look-and-feels. It then picks Nimbus if
 * installed and the platform look-and-feel otherwise, rethrowing any failure as a
 * RuntimeException.
 */
package xtrace.gui;

import javax.swing.UIManager;

import xtrace.InputParameters;
import xtrace.keywords.Debug;

public final class LookAndFeelSetup {

  private static boolean initialized = false;

  public static final void initLookAndFeel() {
    // The flag is set only after a look-and-feel is applied, so a call that threw leaves it false
    // and the next call tries again.
    if (initialized) {
      return;
    }

    System.setProperty("sun.awt.exception.handler", Constants.class.getName());

    Debug.setEnabled((InputParameters.getValue("gui.log").equals("Y")));

    if (Debug.isEnabled()) {
      try {
        for (final UIManager.LookAndFeelInfo lafi : UIManager.getInstalledLookAndFeels()) {
          Debug.debugLine("found '" + lafi.getName() + "' look-and-feel");
        }
      } catch (Exception e) {
        throw new RuntimeException("while listing installed look-and-feels", e);
      }
    }

    try {
      // Prefer Nimbus, otherwise use the system look-and-feel
      for (final UIManager.LookAndFeelInfo lafi : UIManager.getInstalledLookAndFeels()) {
        if ("Nimbus".equals(lafi.getName())) {
            // Nimbus must be set first so its defaults, including nimbusDisabledText read below,
            // are available from UIManager.
            UIManager.setLookAndFeel(lafi.getClassName());
            System.out.println("look-and-feel set: 'Nimbus'");

            // Use the disabled text color for disabled toolbar buttons
            UIManager.put("ToolBar:Button[Disabled].textForeground", UIManager.getColor("nimbusDisabledText"));
            UIManager.put("ToolBar:ToggleButton[Disabled].textForeground", UIManager.getColor("nimbusDisabledText"));

            initialized = true;
            return;
        }
      }
    } catch (Exception e) {
      throw new RuntimeException("while searching for Nimbus look-and-feel", e);
    }
    // Reached only when no installed look-and-feel is named Nimbus.
    try {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch (Exception e) {
      throw new RuntimeException("while setting look-and-feel", e);
    }
    initialized = true;
  }
}
