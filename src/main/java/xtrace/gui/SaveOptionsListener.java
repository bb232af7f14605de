/*
 * OK-button listener of the parameters dialog. It copies the chosen trace file path, both charset
 * selections and the log checkbox into InputParameters, switches debug output to match the
 * checkbox, then signals that the dialog is ready and disposes it. The path is stored only when
 * the dialog has a file chooser, and no selection stores an empty path.
 */
package xtrace.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import xtrace.InputParameters;
import xtrace.keywords.Debug;

final class SaveOptionsListener implements ActionListener {

    private CharsetPanel charsetDatabasePanel;
    private CharsetPanel charsetTracerPanel;

    private OptionCheckPanel logCheckBox;

    private ParametersDialog frame;

    SaveOptionsListener(final ParametersDialog frame,final CharsetPanel charsetDatabasePanel,final CharsetPanel charsetTracerPanel,final OptionCheckPanel logCheckBox) {
        this.frame = frame;

        this.charsetDatabasePanel = charsetDatabasePanel;
        this.charsetTracerPanel = charsetTracerPanel;

        this.logCheckBox = logCheckBox;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        if (this.frame.fileChooser!=null) {
            final File selected = this.frame.fileChooser.getSelectedFile();
            final String path = (selected==null)? "" : selected.getPath();
            System.out.println("chosen file = '"+path+"'");

            InputParameters.setTraceInput(path);
        }

        InputParameters.setValue("charset.database",this.charsetDatabasePanel.getSelectedCharset());
        InputParameters.setValue("charset.tracer",this.charsetTracerPanel.getSelectedCharset());

        // Stored as "Y" or "N", the same form OptionCheckPanel reads back.
        InputParameters.setValue("gui.log",(this.logCheckBox.checkBox.isSelected())? "Y" : "N");
        // The look-and-feel setup read gui.log before this dialog showed.
        Debug.setEnabled(this.logCheckBox.checkBox.isSelected());

        // Signalled only after every value has been stored, and before the dialog is disposed.
        ParametersDialog.signalDialogReady();
        this.frame.dispose();
    }
}
