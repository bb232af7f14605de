/*
 * Action listener that ends the JVM with status 0 whenever its action fires.
 */
package xtrace.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExitActionListener implements ActionListener {

    /** {@inheritDoc}*/
    @Override
    public final void actionPerformed(final ActionEvent event) {
        System.exit(0);
    }
}
