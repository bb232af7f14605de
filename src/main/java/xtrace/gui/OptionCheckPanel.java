/*
 * Blue-bordered panel that shows an input parameter's name in bold above a checkbox. The
 * parameter's comment is the tooltip on the panel, the label and the box. SaveOptionsListener
 * later reads the checkbox back.
 */
package xtrace.gui;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import xtrace.InputParameters;

final class OptionCheckPanel extends JPanel {

    final JCheckBox checkBox;

    OptionCheckPanel(final String name) {
        final String comment = InputParameters.getComment(name);
        setToolTipText(comment);
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createMatteBorder(1,1,1,1,Color.BLUE));

        final JLabel title = new JLabel("<html><b>&nbsp;"+name+"&nbsp;</b></html>");
        title.setToolTipText(comment);
        add(title,BorderLayout.NORTH);

        checkBox = new JCheckBox();
        checkBox.setToolTipText(comment);
        // Selected only when the stored value is exactly "Y"; any other value, including "y",
        // leaves it unchecked.
        checkBox.setSelected(InputParameters.getValue(name).equals("Y"));
        add(checkBox,BorderLayout.CENTER);
    }
}
