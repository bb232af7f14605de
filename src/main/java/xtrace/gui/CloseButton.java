/*
 * Button that toggles a DialogBase. The constructor wires a toggle listener and a window-closed
 * listener, then packs the dialog and leaves it hidden.
 */
package xtrace.gui;

import javax.swing.JButton;
import javax.swing.WindowConstants;

final class CloseButton extends JButton {
  boolean selected = false;

  CloseButton(String name, DialogBase frame) {
    super(name);
    frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    addActionListener(new ToggleWindowListener(this, frame));
    frame.addWindowListener(new WindowClosedListener(this));
    frame.pack();
    frame.setVisible(false);
  }
}
