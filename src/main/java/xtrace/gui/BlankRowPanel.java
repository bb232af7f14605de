/*
 * Horizontal row panel whose only content is one empty label, so it displays blank.
 */
package xtrace.gui;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

final class BlankRowPanel extends JPanel
{
    BlankRowPanel()
    {
        setLayout( new BoxLayout(this, BoxLayout.X_AXIS) );
        add( new JLabel("") );
    }
}
