/*
 * Panel for choosing a charset name for one input parameter key. The key is the bold title, and
 * the parameter's comment from InputParameters is the tooltip on the panel, label and drop-down.
 * The drop-down lists every charset the running JVM offers and is preset to the parameter's
 * current value; getSelectedCharset reads the choice back.
 */
package xtrace.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.nio.charset.Charset;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import xtrace.InputParameters;

/**
 *   Charset selection panel.
 */

final class CharsetPanel extends JPanel {

    //////////////////////////
    ///  instance fields   ///
    //////////////////////////

    private final String name;

    private final JComboBox charsetBox;

    CharsetPanel(final String key) {
        final String caption = InputParameters.getComment(key);
        this.name = key;
        this.setToolTipText(caption);
        this.setLayout(new BorderLayout());
        this.setBorder(BorderFactory.createMatteBorder(1,1,1,1, Color.BLUE));

        final JLabel label = new JLabel("<html><b>&nbsp;" + key + "&nbsp;</b></html>");
        label.setToolTipText(caption);
        this.add(label,BorderLayout.NORTH);

        // availableCharsets returns a sorted map, so the names appear in alphabetical order of
        // canonical name.
        final Set allCharsets = Charset.availableCharsets().keySet();
        final String[] charsetList = new String[allCharsets.size()];
        int i = 0;
        for (final java.util.Iterator iter = allCharsets.iterator(); iter.hasNext();) {
            charsetList[i++] = (String) iter.next();
        }
        this.charsetBox = new JComboBox(charsetList);
        this.charsetBox.setToolTipText(caption);
        // If the stored value is not one of the listed names, a non-editable combo box ignores it
        // and keeps its default selection; a null selection later makes getSelectedCharset throw
        // with the key in the message.
        this.charsetBox.setSelectedItem(InputParameters.getValue(key));
        this.add(this.charsetBox,BorderLayout.CENTER);
    }

    public final String getSelectedCharset() {
        final String value = (String) charsetBox.getSelectedItem();
        if (value == null)
            throw new RuntimeException("null selected value for drop-down list '" + name + "'");
        return value;
    }

}
