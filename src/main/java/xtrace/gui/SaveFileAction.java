/*
 * Opens a save-style file chooser prefilled with the panel's current file name, and writes the
 * chosen absolute path back into that field.
 */
package xtrace.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * An {@link ActionListener} that lets the user choose the file name of a SaveAsTextPanel.
 */
final class SaveFileAction implements ActionListener {

  private SaveAsTextPanel panel;

  SaveFileAction(final SaveAsTextPanel panel) {
    this.panel = panel;
  }

  /** {@inheritDoc} */
  @Override
  public final void actionPerformed(final ActionEvent e) {
    final JFileChooser chooser = new JFileChooser();

    chooser.setDialogType(JFileChooser.SAVE_DIALOG);
    chooser.setDialogTitle("choose file name");
    chooser.setApproveButtonText("Choose");
    // The chooser starts at whatever text the field currently holds.
    chooser.setSelectedFile(new File(this.panel.fileNameField.getText()));
    // If the user cancels or closes the dialog, the field is left unchanged.
    if (chooser.showSaveDialog(this.panel) == JFileChooser.APPROVE_OPTION) {
      final File file = chooser.getSelectedFile();
      this.panel.fileNameField.setText(file.getAbsolutePath());
    }
  }
}
