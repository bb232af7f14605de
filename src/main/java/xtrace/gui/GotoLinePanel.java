/*
 * Dialog content that asks for a line number and, if the number is in range, publishes a
 * GotoLineEvent on the EventBus. bind takes the exclusive upper bound from the bound panel's
 * column field. onCancel parses the entry and checks its range, and every path through it ends
 * with the field cleared.
 */
package xtrace.gui;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import xtrace.event.EventBus;

final class GotoLinePanel extends WidgetActionBase {

  private int lineCount;

  private final JTextField lineField;

  GotoLinePanel() {
    final JPanel mainPanel = new JPanel();
    mainPanel.add(new JLabel("goto line "));
    lineField = new JTextField(10);
    mainPanel.add(lineField);
    this.contentPanel.add(mainPanel);
  }

  protected final void bind(final WidgetBasePanel x) {
    this.lineCount = x.column;
    this.lineField.setText("");
  }

  public final void refresh() {
    this.lineField.setText("");
  }

  protected final void onCancel() {

    final String value = this.lineField.getText().trim();
    if (!value.equals("")) {
      int num;
      try {
        num = Integer.parseInt(value);
      } catch (NumberFormatException ignored) {
        JOptionPane.showMessageDialog(null, "ERROR: '" + value
            + "' is not a valid integer", "Input error",
            JOptionPane.ERROR_MESSAGE);
        this.lineField.setText("");
        return;
      }
      // Accepts 0 to lineCount-1. With lineCount 100, entering 100 shows an error naming the range
      // 0-99.
      if (num >= 0 && num < this.lineCount) {
        EventBus.publish(new GotoLineEvent(num));
      }
      else {
        JOptionPane.showMessageDialog(null, "ERROR: line number "
            + num + " is outside valid range 0-" + (this.lineCount - 1),
            "Input error", JOptionPane.ERROR_MESSAGE);
      }
    }
    this.lineField.setText("");
  }
}
