/*
 * Dialog collecting input parameters: a file chooser for the trace file when the input is not a
 * URL, drop-downs for the database and tracer charsets, a gui.log option checkbox, and OK and
 * Abort buttons. OK hands the dialog and the three option panels to SaveOptionsListener, while
 * Abort uses ExitActionListener. showDialog queues MainExitTask on the event thread and blocks
 * until signalDialogReady is called; createAndShow builds and shows the dialog.
 */
package xtrace.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import xtrace.InputParameters;
import xtrace.OutputFileNames;

/**
 *    Input parameters panel.
 */

public class ParametersDialog extends JDialog {

    //////////////////////////
    ///  instance fields   ///
    //////////////////////////

    // Top contains files panel, options panel,
    // and the buttons in a box layout.

    private final JPanel topPanel;

    private final JPanel buttonPanel;

    // Trace file panel

    JFileChooser fileChooser;

    public ParametersDialog() {
        super();

        this.setTitle("xtrace input parameters");
        topPanel = new JPanel();
        topPanel.setLayout(new BoxLayout(topPanel,BoxLayout.Y_AXIS));

        // If trace file is url, filechooser is irrelevant
        // - do not display it

        if (!InputParameters.getTraceInput().toLowerCase().startsWith(OutputFileNames.getInputUrlPrefix())) {

            // Reached only when the lower-cased trace input does not start with the URL prefix;
            // for URL input fileChooser stays null.
            final String key = "trace file name";
            final JPanel traceFilePanel = new JPanel(new BorderLayout());
            traceFilePanel.setBorder(BorderFactory.createMatteBorder(1,1,1,1, Color.BLUE));

            final JLabel traceFileLabel = new JLabel("<html><b>&nbsp;" + key + "&nbsp;</b></html>");
            traceFilePanel.add(traceFileLabel,BorderLayout.NORTH);

            fileChooser = new JFileChooser();
            final String traceFileString = InputParameters.getTraceInput();
            // An empty trace input opens the chooser in the working directory; otherwise that path
            // is preselected.
            if (traceFileString.equals(""))
                fileChooser.setCurrentDirectory(new File(System.getProperty("user.dir")));
            else
                fileChooser.setSelectedFile(new File(traceFileString));
            // The chooser's own approve and cancel buttons are hidden; OK and Abort below act for
            // the whole dialog.
            fileChooser.setControlButtonsAreShown(false);
            traceFilePanel.add(fileChooser,BorderLayout.CENTER);

            topPanel.add(traceFilePanel);
        }

        this.getContentPane().add(topPanel,BorderLayout.CENTER);

        final JPanel charsetPanel = new JPanel();
        // With one fixed row, GridLayout ignores the column count and lays the three panels below
        // side by side in three columns, 10 pixels apart.
        final GridLayout charsetLayout = new GridLayout(1,2);
        charsetLayout.setHgap(10);
        charsetLayout.setVgap(10);
        charsetPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        charsetPanel.setLayout(charsetLayout);

        // database charset panel
        final CharsetPanel databaseCharsetPanel = new CharsetPanel("charset.database");
        charsetPanel.add(databaseCharsetPanel);
        // tracer charset panel
        final CharsetPanel tracerCharsetPanel = new CharsetPanel("charset.tracer");
        charsetPanel.add(tracerCharsetPanel);
        // log
        final OptionCheckPanel logCheckBox = new OptionCheckPanel("gui.log");
        charsetPanel.add(logCheckBox);

        final JPanel centeredCharsetPanel = new JPanel();
        centeredCharsetPanel.add(charsetPanel);
        topPanel.add(centeredCharsetPanel);

        //////////////////////////////
        //  OK and ABORT buttons    //
        //////////////////////////////

        this.buttonPanel = new JPanel();
        final JButton okButton = new JButton("OK");
        final JButton abortButton = new JButton("Abort");
        okButton.addActionListener(
                new SaveOptionsListener(this,databaseCharsetPanel,tracerCharsetPanel,logCheckBox)
        );
        abortButton.addActionListener(new ExitActionListener());
        buttonPanel.add(okButton);
        buttonPanel.add(abortButton);

        this.getContentPane().add(buttonPanel,BorderLayout.SOUTH);

        final Dimension screenSize = getToolkit().getScreenSize();
        this.pack();
        final Rectangle d = getBounds();
        // Centred horizontally, with the top at a twentieth of the spare screen height; pack has
        // already fixed the size read by getBounds.
        setLocation((screenSize.width-d.width)/2,(screenSize.height-d.height)/20);
        addWindowListener(new ExitOnCloseListener());
    }

    // Synchronization to show the dialog from the EventDispatchThread,
    // so that caller (this) thread does not do anything Swing before the dialog
    // is fully initialized.

    private static boolean dialogReady = false;

    private static synchronized void awaitDialogReady() {
        // Waits, ignoring interrupts, until signalDialogReady sets the flag; the flag is never
        // reset in this class, so after the first signal further waits return at once.
        while (!dialogReady) try {
            ParametersDialog.class.wait();
        } catch (InterruptedException x) { /* ignore */ }
    }

    static synchronized void signalDialogReady() {
        dialogReady = true;
        ParametersDialog.class.notifyAll();
    }

    public static void showDialog() {
        LookAndFeelSetup.initLookAndFeel();
        javax.swing.SwingUtilities.invokeLater(new MainExitTask());
        // Returns only after some code calls signalDialogReady; until then the calling thread
        // stays blocked.
        ParametersDialog.awaitDialogReady();
    }

    // Creates the dialog and makes it visible.
    static void createAndShow() {
        final ParametersDialog dialog = new ParametersDialog();
        // The default close action is disabled, leaving the close button to the
        // ExitOnCloseListener added in the constructor.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.pack();
        dialog.setVisible(true);
    }

}
