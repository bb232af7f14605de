/*
 * Button listener that opens a save-style file chooser, seeded with the path already typed in the
 * SaveImagePanel and limited to supported image extensions. An approved file with an accepted
 * extension replaces the path field's text. Otherwise an error dialog lists the valid extensions
 * and the field stays unchanged, and cancelling the chooser changes nothing.
 */
package xtrace.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

final class SaveImageChooserListener implements ActionListener {

    private SaveImagePanel panel;

    SaveImageChooserListener(final SaveImagePanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        final JFileChooser chooser = new JFileChooser();

        chooser.setDialogType(JFileChooser.SAVE_DIALOG);
        chooser.setDialogTitle("choose file name");

        chooser.setFileFilter(SaveImagePanel.fileFilter);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setApproveButtonText("Choose");
        chooser.setSelectedFile(new File(this.panel.pathField.getText()));

        if ((chooser.showSaveDialog(this.panel))==JFileChooser.APPROVE_OPTION) {
            final File f = chooser.getSelectedFile();
            // Checked again because the user can type any name into the chooser's name field.
            if (SaveImagePanel.fileFilter.accept(f)) {
                this.panel.pathField.setText(f.getAbsolutePath());
                return;
            }
            SaveImagePanel.showInvalidExtensionDialog();
        }
    }
}
