/*
 * Horizontal strip holding two small buttons, which open the lines options panel and the
 * line-color dialog, followed by a read-only text area stating which item line color follows. The
 * text is filled from the lines.colorby settings at construction, and updateText must be called
 * again to show later changes.
 */
package xtrace.gui;

import java.awt.Font;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextArea;

final class LinesFilterPanel extends JPanel {

    private final JTextArea text;

    LinesFilterPanel() {
        super.setLayout(new BoxLayout(this,BoxLayout.X_AXIS));

        final LinesPanel linesPanel = new LinesPanel();
        final CloseButton optionsButton = new CloseButton("options",linesPanel);
        // Derived from the button's own font, so only the size changes to 10 points.
        final Font smallFont = optionsButton.getFont().deriveFont(10.0f);

        optionsButton.setFont(smallFont);
        super.add(optionsButton);

        final LineColorByPanel colorByPanel = new LineColorByPanel();
        final CloseButton colorButton = new CloseButton("color",colorByPanel);
        colorButton.setFont(colorButton.getFont().deriveFont(10.0f));

        super.add(colorButton);

        this.text = new JTextArea("lines filter");
        this.text.setEditable(false);
        this.text.setFont(this.text.getFont().deriveFont(10.0f));
        // Runs after the text area has been created, because updateText writes into it.
        updateText();

        super.add(this.text);
    }

    public final void updateText() {
        final ViewSettings options=(ViewSettings)GuiOptions.getOptions("lines.colorby");

        // Uses the same numbering as LineColorByPanel (1 bound statement, 2 statement, 3 profile);
        // any other value throws.
        switch (options.option) {
            case 1  : this.text.setText("line color/visibility follows color/visibility of associated bound statement"); return;
            case 2  : this.text.setText("line color/visibility follows color/visibility of associated statement"); return;
            case 3  : this.text.setText("line color/visibility follows color/visibility of associated profile"); return;
            default : throw new RuntimeException("illegal optionsLineColorBy="+options);
        }
    }
}
