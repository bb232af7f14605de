/*
 * Builds the input form for a LIKE-style text filter. It has an operator choice (LIKE or NOT
 * LIKE), a pattern field, a one-column escape field and a match-case box. Its fields are
 * package-visible so other code can read them directly, and reset restores the defaults. The
 * static escapeRegex turns a literal string into a regular-expression fragment that matches it
 * exactly.
 */
package xtrace.gui;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

final class LikeFilterPanel extends JPanel {

  final JComboBox operator;
  final JTextField pattern;
  final JTextField escape;
  final JCheckBox matchCase;

  public LikeFilterPanel(final String name) {
    super();

    this.setLayout(new BorderLayout());
    this.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.BLUE));

    final JPanel textPanel = new JPanel();
    textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.X_AXIS));

    textPanel.add(new JLabel(name + " "));
    this.operator = new JComboBox(new String[] { "LIKE", "NOT LIKE" });
    textPanel.add(this.operator);
    this.pattern = new JTextField(15);
    textPanel.add(this.pattern);
    textPanel.add(new JLabel("escape"));
    this.escape = new JTextField(1);
    textPanel.add(this.escape);
    this.add(textPanel, BorderLayout.CENTER);

    final JPanel checkPanel = new JPanel();
    this.matchCase = new JCheckBox();
    checkPanel.add(this.matchCase);
    checkPanel.add(new JLabel("Match case"));
    this.add(checkPanel, BorderLayout.SOUTH);

    // Defaults are set only in reset, so the constructor and any later clear agree.
    this.reset();
  }

  public final void reset() {
    this.pattern.setText("");
    // The escape character defaults to a single backslash.
    this.escape.setText("\\");
    this.matchCase.setSelected(false);
    this.operator.setSelectedItem("LIKE");
  }

  /**
   * Both null and the empty string give null, so callers must handle null rather than an empty
   * pattern.
   */
  public static String escapeRegex(final String str) {
    if (str == null) {
      return null;
    }
    else {
      final int strLen = str.length();
      if (strLen == 0) {
        return null;
      }
      // Each input character adds at most two output characters, so twice the length is enough.
      final StringBuilder sb = new StringBuilder(strLen << 1);
      char currentChar;
      // Characters listed here get a backslash in front, for example "a.b" becomes "a\.b" and
      // "x-y" becomes "x\-y".
      final String patternChars = "[](){}.*+?$^|\\-";

      for (int i = 0; i < strLen; ++i) {
        currentChar = str.charAt(i);
        if (patternChars.indexOf(currentChar) != -1) {
          sb.append("\\");
        }
        sb.append(currentChar);
      }
      return sb.toString();
    }
  }
}
