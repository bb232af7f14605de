/*
 * Dialog that edits the "lines.options" StateFlags through four OptionPanels, each built with its
 * own filter value (1, 2, 4 and 8). Three panels sit in a row at the top, the special options fill
 * the center, and a template box with two buttons sits at the bottom. refresh loads the stored
 * flags into the check boxes. onCancel takes the copy from GuiOptions.copyOptions, writes the
 * check box states into it and stores it back with setOptions.
 */
package xtrace.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

final class LinesPanel extends OkApplyCancelDialog {
  final OptionPanel  figuresPanel;
  final OptionPanel  xFiguresPanel;
  final OptionPanel  lineTypesPanel;
  final OptionPanel  specialPanel;

  LinesPanel() {
    JPanel cpanel = this.contentPanel;
    cpanel.setLayout(new BorderLayout());
    JPanel top = new JPanel();
    GridLayout gr = new GridLayout(1, 3);
    gr.setHgap(10);
    gr.setVgap(10);
    top.setLayout(gr);
    // The filter is passed to StateFlags.getOptionValues when the panel first loads, and it
    // decides which flags the panel shows.
    this.figuresPanel = new OptionPanel(1, "figures");
    top.add(figuresPanel);
    this.xFiguresPanel = new OptionPanel(2, "x-figures");
    top.add(xFiguresPanel);
    this.lineTypesPanel = new OptionPanel(4, "line types");
    top.add(lineTypesPanel);
    cpanel.add(top, BorderLayout.NORTH);
    this.specialPanel = new OptionPanel(8, "special options");
    specialPanel.setAlignmentX(LEFT_ALIGNMENT);
    cpanel.add(specialPanel, BorderLayout.CENTER);
    JPanel presetPanel = new JPanel();
    presetPanel.setLayout(new BoxLayout(presetPanel, BoxLayout.Y_AXIS));
    presetPanel.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, Color.RED));
    // The BorderLayout constraint has no effect here, because presetPanel uses a BoxLayout.
    presetPanel.add(new JLabel("<html><b>&nbsp;templates&nbsp;</b></html>"),
        BorderLayout.NORTH);
    JButton defaultButton = new JButton("default");
    defaultButton.addActionListener(new ApplyListener(this));
    presetPanel.add(defaultButton);
    JButton execFlowButton = new JButton("EXEC FLOW analysis");
    execFlowButton.addActionListener(new ResetListener(this));
    presetPanel.add(execFlowButton);
    cpanel.add(presetPanel, BorderLayout.SOUTH);
  }

  public final void refresh() {
    StateFlags state = (StateFlags) GuiOptions.getOptions("lines.options");
    // The first loadFrom call builds each panel's check boxes, so refresh must run before
    // onCancel; otherwise saveTo throws.
    figuresPanel.loadFrom(state);
    xFiguresPanel.loadFrom(state);
    lineTypesPanel.loadFrom(state);
    specialPanel.loadFrom(state);
    // pack follows the load because the first load adds components and changes the preferred size.
    pack();
  }

  protected final void onCancel() {
    // Each panel writes only the flags its own filter selected, so flags outside the four panels
    // keep their copied values.
    StateFlags state = (StateFlags) GuiOptions.copyOptions("lines.options");
    figuresPanel.saveTo(state);
    xFiguresPanel.saveTo(state);
    lineTypesPanel.saveTo(state);
    specialPanel.saveTo(state);
    GuiOptions.setOptions("lines.options", state);
  }
}
