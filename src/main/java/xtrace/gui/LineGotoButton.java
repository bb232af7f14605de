/*
 * A link label that, when clicked, publishes a GotoLineEvent for the line number it was
 * constructed with.
 */
package xtrace.gui;

import xtrace.event.EventBus;
import xtrace.keywords.Debug;

final class LineGotoButton extends LinkLabel 
{
    LineGotoButton( final String prefix, final String linkText, final String suffix, final int lineNum )
    {
        // The line number travels as value1; value2 is fixed at -1 and the last argument is null.
        super(prefix, linkText, suffix, lineNum, -1, null);
        setToolTipText( "line " + lineNum );
    }

    // jumps to the given line
    @Override
    protected final void onLinkClicked( final int value1, final int value2 )
    {
        if( Debug.isEnabled() ) {
            Debug.debugLine("goto lineNum=" + value1);
        }
        EventBus.publish(new GotoLineEvent(value1));
    }
}
