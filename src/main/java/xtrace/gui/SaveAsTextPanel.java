/*
 * Dialog panel that saves a widget's content as a text file. bind records the clicked panel's
 * model index and widget; refresh suggests a file name in the working directory and labels the
 * second radio button with that index. onCancel writes either all of the widget or only the
 * clicked item, between two banner lines, and the file-chooser button is served by SaveFileAction.
 */
package xtrace.gui;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import xtrace.OutputFileNames;
import xtrace.Xtrace;
import xtrace.event.Widget;
import xtrace.keywords.Debug;

/**
 *   <p>Text output panel frame.
 *
 */

final class SaveAsTextPanel extends WidgetActionBase {

    //////////////////////////
    ///  instance fields   ///
    //////////////////////////

    // selection
    private int selectedIndex;
    // container widget
    private Widget widget;
    // Output file input field
    final JTextField fileNameField;
    // save-only checkbox
    private final JRadioButton saveOnlyButton;
    // file prefix
    private final String prefix;
    // nice label
    private final String label;

    //////////////////////////////
    ///     constructors       ///
    //////////////////////////////

    SaveAsTextPanel(final String prefix, final String label) {
        super();
        this.prefix = prefix;
        this.label = label;
        final JPanel range = new JPanel();
        range.setLayout(new BoxLayout(range,BoxLayout.Y_AXIS));
        final JRadioButton saveAllButton = new JRadioButton("save all");
        final JRadioButton saveSelectedButton = new JRadioButton("");
        // Only the second button is kept in a field; its empty text is filled in by refresh.
        this.saveOnlyButton = saveSelectedButton;
        // Save all is the default, and the button group keeps exactly one of the two selected.
        saveAllButton.setSelected(true);
        final ButtonGroup rbg = new ButtonGroup();
        rbg.add(saveAllButton);
        rbg.add(saveSelectedButton);
        range.setBorder(BorderFactory.createTitledBorder("range"));
        range.add(saveAllButton);
        range.add(saveSelectedButton);

        final JPanel fileNameGroup = new JPanel();
        fileNameGroup.setLayout(new BorderLayout());
        this.fileNameField = new JTextField("",50);
        fileNameGroup.add(this.fileNameField,BorderLayout.CENTER);
        final JButton fileChooserButton = new JButton("choose file");
        fileNameGroup.add(fileChooserButton,BorderLayout.EAST);
        fileNameGroup.setBorder(BorderFactory.createTitledBorder("file name"));

        final JPanel contentPanel = this.contentPanel;
        contentPanel.setLayout(new BoxLayout(contentPanel,BoxLayout.Y_AXIS));

        // top panel: range
        final JPanel topPanel = new JPanel();
        topPanel.setLayout(new BoxLayout(topPanel,BoxLayout.Y_AXIS));
        topPanel.add(range);

        // The file name group is placed above the range group in the vertical box.
        contentPanel.add(fileNameGroup);
        contentPanel.add(topPanel);

        range.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        topPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        fileNameGroup.setAlignmentX(JPanel.LEFT_ALIGNMENT);

        this.setTitle("save as text");

        // add action listeners

        fileChooserButton.addActionListener(
                new SaveFileAction(this)
        );
    }

    ////////////////////////////////
    //     instance methods       //
    ////////////////////////////////

    @Override
    protected final void bind(final WidgetBasePanel panel) {
        // Must run before refresh and onCancel, which read these two fields.
        this.selectedIndex = panel.modelIndex;
        this.widget = panel.widgetRef;
    }

    @Override
    public final void refresh() {
        // E.g. a base name of trace and prefix _sql give trace_sql.txt in the working directory,
        // shown as an absolute path the user may edit.
        final String defaultName = OutputFileNames.getBaseNameForOutput() + prefix + ".txt";
        final File cd = new File(System.getProperty("user.dir"));
        final File suggestedFile = new File(cd,defaultName);
        fileNameField.setText(suggestedFile.getAbsolutePath());
        saveOnlyButton.setText("save only clicked " + label + " (number " + selectedIndex + ")");
    }

    /**
     * <p>Reads the file name and writes the appropriate content to the file.
     */

    @Override
    protected final void onCancel() {
        final File file = new File(fileNameField.getText());
        if (Debug.isEnabled()) Debug.debugLine("saving as text " + file);
        // The writer is created before the try, so a failure here leaves nothing to close.
        final IndentedWriter writer = new IndentedWriter(file);
        // The same banner opens and closes the file.
        final String banner = "Produced by " + Xtrace.getBanner();
        try {
            writer.writeLine(banner);
            writer.newLine();
            // -1 is passed when save all is selected, otherwise the clicked index, e.g. 7 when the
            // second button is chosen after binding row 7.
            this.widget.writeTo(writer, saveOnlyButton.isSelected() ? selectedIndex : -1);
            writer.newLine();
            writer.writeLine(banner);
        } catch (IOException chain) {
            // IO failures are rethrown unchecked with the file name; the finally block closes the
            // writer on every path.
            throw new RuntimeException("while saving file '" + file + "'",chain);
        } finally {
            try {
                writer.close();
            } catch (IOException chain) {
                throw new RuntimeException("while saving file '" + file + "'",chain);
            }
        }
    }

}
