/*
 * Builds and shows the main window on the Swing event thread, where MainWindow.launch queues it.
 * It closes the splash screen, publishes a GotoProfEvent for profile 0, and starts an
 * AutoTestRunner thread when gui.auto.test is Y.
 */
package xtrace.gui;

import javax.swing.WindowConstants;

import xtrace.InputParameters;
import xtrace.event.EventBus;

final class GuiLauncher implements Runnable {

  public final void run() {
    final MainWindow frame = new MainWindow();
    frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

    LogTailFrame.closeSplashScreen();

    frame.setVisible(true);

    // start at the first profile
    EventBus.publish(new GotoProfEvent(0, "lines"));

    // check for auto-testing of the GUI logic
    if (InputParameters.getValue("gui.auto.test").equals("Y")) {
      MainWindow.autoTester = new AutoTestRunner(frame);
      new Thread(MainWindow.autoTester).start();
    }
  }
}
