/*
 * Dialog that saves a snapshot of a widget's panel as an image file. bind records the widget and
 * must run before onCancel, which here performs the save. refresh proposes a default path in the
 * working directory built from the output base name, the prefix and a jpeg extension. On save, the
 * extension is checked against the image writer suffixes, and then the widget's panel is captured
 * and written through ComponentImages.
 */
package xtrace.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import xtrace.OutputFileNames;
import xtrace.event.Widget;
import xtrace.keywords.Debug;

final class SaveImagePanel extends WidgetActionBase {

    private Widget widget;
    final JTextField pathField;
    private final String prefix; // e.g. "_stmts"

    /**
     * Suffixes come from ComponentImages, and the same list feeds both the label text and the file
     * filter.
     */
    private static final String[] extensions = ComponentImages.getWriterSuffixes();
    private static final String extensionList;

    static {
        // Puts a space before each suffix; for example, suffixes jpeg and png give " jpeg png".
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i<extensions.length; i++) {
            builder.append(" "+extensions[i]);
        }

        extensionList = builder.toString();
    }

    /**
     * Static and shared, so the chooser listener and the save check accept the same names.
     */
    static final ImageFileFilter fileFilter = new ImageFileFilter(ComponentImages.getWriterSuffixes());

    SaveImagePanel(final String prefix) {
        this.prefix = prefix;
        final JPanel file = new JPanel();
        file.setLayout(new BorderLayout());
        this.pathField = new JTextField("",50);
        file.add(this.pathField,BorderLayout.CENTER);

        final JButton chooserButton = new JButton("choose file");

        file.add(chooserButton,BorderLayout.EAST);
        file.add(new JLabel(" valid extensions : "+extensionList),BorderLayout.SOUTH);
        file.setBorder(BorderFactory.createTitledBorder("file name"));
        file.setAlignmentX(Component.LEFT_ALIGNMENT);

        final JPanel panel = super.contentPanel;
        panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
        panel.add(file);

        super.setTitle("save as image");

        chooserButton.addActionListener(new SaveImageChooserListener(this));
    }

    /** bind this dialog to the widget of the given base panel */
    @Override
    protected final void bind(final WidgetBasePanel basePanel) {
        this.widget = basePanel.widgetRef;
    }

    /* (non-Javadoc) @see xtrace.gui.OkApplyCancelDialog#refresh() */
    @Override
    public final void refresh() {
        // For example, base name "run" with prefix "_stmts" gives "run_stmts.jpeg".
        final String path = new StringBuilder().append(OutputFileNames.getBaseNameForOutput()).append(this.prefix).append(".").append("jpeg").toString();
        // Resolved against user.dir, so the field shows an absolute path.
        final File file = new File(new File(System.getProperty("user.dir")),path);
        this.pathField.setText(file.getAbsolutePath());
    }

    static final void showInvalidExtensionDialog() {
        JOptionPane.showMessageDialog(null,"invalid extension (must identify a supported image format)\n valid extensions: "+extensionList+"\n","invalid file name",JOptionPane.ERROR_MESSAGE);
    }

    @Override
    protected final void onCancel() {
        final String s = this.pathField.getText();
        if (Debug.isEnabled()) { Debug.debugLine("saving as image "+s); }

        // A bad extension is rejected before any capture: the user sees the error dialog and no
        // file is written.
        if (!fileFilter.accept(new File(s))) {
            showInvalidExtensionDialog();
            return;
        }

        final Widget w = this.widget;
        // A widget whose panel has never been created has nothing to capture.
        if (w.panel == null) { throw new RuntimeException("widget '"+w.getName()+"' has no gui associated"); }

        final BufferedImage bi = ComponentImages.capture(w.panel);

        try {
            ComponentImages.save(bi,s);
        } catch (final IOException e) {
            // Write failures surface as unchecked exceptions naming the path.
            throw new RuntimeException("while saving file '"+s+"': ",e);
        }
    }
}
