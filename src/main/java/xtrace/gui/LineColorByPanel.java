/*
 * Dialog with three radio buttons that choose whether line color and visibility follow the bound
 * statement, the statement or the profile. refresh reads the current ViewSettings and selects the
 * matching button. onCancel copies the settings, writes the selected choice as option 1, 2 or 3
 * and stores them back, which publishes LinesFilterChangedEvent. Buttons are kept in a name-keyed
 * map so that both directions use the same labels.
 */
package xtrace.gui;

import java.util.HashMap;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

final class LineColorByPanel extends OkApplyCancelDialog {

    private HashMap buttons=new HashMap();
    private final ButtonGroup group=new ButtonGroup();

    /** create a radio button, register it by name and add it to the button group */
    private JRadioButton addButton(final String name) {
        final JRadioButton button=new JRadioButton(name);
        this.buttons.put(name,button);
        // Sharing one ButtonGroup makes the three buttons mutually exclusive.
        this.group.add(button);
        return button;
    }

    /** get a registered radio button by name */
    private JRadioButton getButton(final String name) {
        final JRadioButton button;

        if ((button=(JRadioButton)this.buttons.get(name))==null) {
            // Only the three names registered in the constructor are valid; any other name fails
            // here at run time.
            throw new RuntimeException("RadioButton does not exist = '"+name+"'");
        }

        return button;
    }

    /** select or deselect a registered radio button */
    private void setButtonSelected(final String name,final boolean status) {
        getButton(name).setSelected(status);
    }

    /** is the registered radio button selected */
    private boolean isButtonSelected(final String name) {
        return getButton(name).isSelected();
    }

    LineColorByPanel() {
        final JPanel panel=this.contentPanel;
        panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));

        panel.add(new JLabel("line color/visibility follows color/visibility of associated :"));

        panel.add(addButton("bound statement"));
        panel.add(addButton("statement"));
        panel.add(addButton("profile"));
    }

    /* (non-Javadoc) @see xtrace.gui.OkApplyCancelDialog#refresh() */
    @Override
    public final void refresh() {
        final ViewSettings options=(ViewSettings)GuiOptions.getOptions("lines.colorby");
        // Option values map as 1 = bound statement, 2 = statement, 3 = profile, the same numbering
        // onCancel writes and LinesFilterPanel.updateText reads.
        setButtonSelected("bound statement",options.option==1);
        setButtonSelected("statement",options.option==2);
        setButtonSelected("profile",options.option==3);
    }

    /* (non-Javadoc) @see xtrace.gui.OkApplyCancelDialog#onCancel() */
    @Override
    protected final void onCancel() {
        // Works on a copy so the stored settings change only through setOptions.
        final ViewSettings options=(ViewSettings)GuiOptions.copyOptions("lines.colorby");

        if (isButtonSelected("bound statement")) {
            options.option=1;
        } else if (isButtonSelected("statement")) {
            options.option=2;
        } else if (isButtonSelected("profile")) {
            options.option=3;
        } else {
            // Thrown when no button has been selected yet, so there is no choice to store.
            throw new RuntimeException("invalid RadioButtones status");
        }

        GuiOptions.setOptions("lines.colorby",options);
    }
}
