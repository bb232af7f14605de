package xtrace.gui;

import xtrace.event.EventBus;
import xtrace.keywords.Debug;

final class LineGotoButton extends LinkLabel 
{
    /**
     * The tooltip shows the target line number.
     */
    LineGotoButton( final String innerText, final String prefix, final String postfix, final int lineNum )
    {
        super(innerText, prefix, postfix, lineNum, -1, null);
        setToolTipText( "line " + lineNum );
    }

    // jumps to the given line
    @Override
    protected final void onLinkClicked( final int firstIdx, final int lastIdx )
    {
        if( Debug.isEnabled() ) {
            Debug.debugLine("goto lineNum=" + firstIdx);
        }
        // The jump is published as an event, so whichever subscriber owns the view scrolls to it.
        EventBus.publish(new GotoLineEvent(firstIdx));
    }
}
