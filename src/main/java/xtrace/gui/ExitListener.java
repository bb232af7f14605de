/*
 * Action listener that ends the JVM with exit status 0 whenever it fires.
 */
package xtrace.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExitListener implements ActionListener {
  public void actionPerformed(ActionEvent e) {
    System.exit(0);
  }
}
