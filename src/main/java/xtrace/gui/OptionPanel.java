/*
 * Panel of check boxes for the StateFlags options chosen by one filter value, plus "set all" and
 * "unset all" buttons. The first loadFrom call fetches the option values, sorts them by name and
 * builds one check box per value. Every later loadFrom only syncs the check marks. saveTo writes
 * the marks back. optionValues and checkBoxes stay index-aligned, so box i always stands for
 * optionValues[i].
 */
package xtrace.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

final class OptionPanel extends JPanel {
  private final int filter;
  /**
   * Null until the first loadFrom call; setAllSelected and setFlag rely on loadFrom having run.
   */
  private int[] optionValues;
  private JCheckBox[] checkBoxes;

  OptionPanel(int filter, String title) {
    this.filter = filter;
    setLayout(new BorderLayout());
    setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.BLUE));
    add( new JLabel("<html><b>&nbsp;" + title + "&nbsp;</b></html>"), BorderLayout.NORTH);
  }

  public final void setAllSelected(boolean selected) {
    for (int i = 0; i<optionValues.length; i++) {
      checkBoxes[i].setSelected(selected);
    }
  }

  /**
   * Checks the box of the first value equal to opt; a value the panel does not show throws a
   * RuntimeException.
   */
  public final void setFlag(int opt) {
    for (int i = 0; i<optionValues.length; i++) {
      if (optionValues[i] == opt) {
        checkBoxes[i].setSelected(true);
        return;
      }
    }
    throw new RuntimeException("unknown opt=" + opt + " for panel with filter=" + filter);
  }

  public final void loadFrom(StateFlags flags) {
    if (optionValues == null) {
      this.optionValues = StateFlags.getOptionValues(filter);
      // sorted by option name
      TreeMap<String, Integer> map = new TreeMap <String, Integer>();
      for (int i = 0; i<optionValues.length; i++) {
        map.put(StateFlags.nameOf(optionValues[i]), new Integer(optionValues[i]));
      }
      optionValues = new int[optionValues.length];
      int i = 0;
      for (Map.Entry <String, Integer> e : map.entrySet()) {
        optionValues[i++] = e.getValue().intValue();
      }
      JPanel kpanel = new JPanel();
      kpanel.setLayout(new BoxLayout(kpanel, BoxLayout.Y_AXIS));
      this.checkBoxes = new JCheckBox[optionValues.length];
      // Boxes are created from the sorted array, which keeps box i paired with optionValues[i].
      for (int i2 = 0; i2<optionValues.length; i2++) {
        checkBoxes[i2] = new JCheckBox(StateFlags.nameOf(optionValues[i2]));
        kpanel.add(checkBoxes[i2]);
      }
      add(kpanel, BorderLayout.CENTER);
      JPanel bpanel = new JPanel();
      GridLayout grid = new GridLayout(1, 2);
      grid.setHgap(10);
      grid.setVgap(10);
      bpanel.setLayout(grid);
      JButton setAll = new JButton("set all");
      setAll.addActionListener(new SelectAllListener(this));
      bpanel.add(setAll);
      JButton removeAll = new JButton("unset all");
      removeAll.addActionListener(new ClearAllListener(this));
      bpanel.add(removeAll);
      add(bpanel, BorderLayout.SOUTH);
    }
    // Runs on every call, so reloading after an outside change of the flags updates the marks.
    for (int i = 0; i<optionValues.length; i++) {
      checkBoxes[i].setSelected(flags.isSet(optionValues[i]));
    }
  }

  /**
   * Throws if loadFrom has never run, because there are no boxes to read.
   */
  protected final void saveTo(StateFlags flags) {
    if (optionValues == null) {
      throw new RuntimeException(
          "commitChanges() over non-inited OptionsGuiAllDialogPanel for panel with filter=" + filter);
    }
    for (int i = 0; i<optionValues.length; i++) {
      flags.setFlag(optionValues[i], checkBoxes[i].isSelected());
    }
  }
}
