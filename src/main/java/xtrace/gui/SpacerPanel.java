/*
 * Horizontal BoxLayout panel whose only child is an empty label.
 */
package xtrace.gui;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

final class SpacerPanel extends JPanel {

  SpacerPanel() {
    this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    this.add(new JLabel(""));
  }
}
