/*
 * Dialog base with a centre content panel for subclasses to fill and OK, Apply and Cancel buttons
 * along the bottom. Each button's listener receives this dialog. Subclasses supply refresh and
 * onCancel.
 */
package xtrace.gui;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

abstract class OkApplyCancelDialog extends DialogBase {

  final JPanel contentPanel = new JPanel();

  private final JPanel buttonPanel;

  public abstract void refresh();

  protected abstract void onCancel();

  OkApplyCancelDialog() {
    super();
    getContentPane().add(contentPanel, BorderLayout.CENTER);
    buttonPanel = new JPanel();

    final JButton okButton = new JButton("OK");
    final JButton applyButton = new JButton("Apply");
    final JButton cancelButton = new JButton("Cancel");

    okButton.addActionListener(new OkActionListener(this));
    applyButton.addActionListener(new ApplyActionListener(this));
    cancelButton.addActionListener(new CancelActionListener(this));

    buttonPanel.add(okButton);
    buttonPanel.add(applyButton);
    buttonPanel.add(cancelButton);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
  }
}
