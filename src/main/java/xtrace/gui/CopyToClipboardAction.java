/*
 * Menu action that writes the panel's widget content for its model index into an in-memory buffer
 * through an IndentedWriter, then puts that text on the system clipboard.
 */
package xtrace.gui;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.CharArrayWriter;
import java.io.IOException;

import xtrace.event.Widget;

final class CopyToClipboardAction  extends ActionMenuItem {

    CopyToClipboardAction(final String s) { super(s); }

    @Override
    protected final void handle(final WidgetBasePanel base) {
        final int index = base.modelIndex;
        final Widget w = base.widgetRef;

        final CharArrayWriter tmpWriter = new CharArrayWriter();
        final IndentedWriter out = new IndentedWriter(tmpWriter);

        try {
            // An IOException from the widget is rethrown unchecked, so nothing reaches the
            // clipboard on failure.
            w.writeTo(out,index);
        } catch (final IOException e) {
            throw new RuntimeException("while building string to copy",e);
        }

        // A null owner is passed, so no notification arrives when other content later replaces
        // this text.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(tmpWriter.toString()),null);
    }
}
