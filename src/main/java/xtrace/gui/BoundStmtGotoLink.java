/*
 * Clickable link for a bound statement whose tooltip shows the bound statement number. A click
 * publishes a GotoBoundEvent built from the two values the click handler receives; StmtsWidget
 * uses the event's secondary index only when it is zero or more.
 */
package xtrace.gui;

import xtrace.event.EventBus;
import xtrace.keywords.Debug;

final class BoundStmtGotoLink extends LinkLabel {

    BoundStmtGotoLink(final String prefix,final String linkText,final String suffix,final int boundStmtNum,final int stmtNum) {
        super(prefix,linkText,suffix,boundStmtNum,stmtNum,null);
        setToolTipText("bound stmt :"+boundStmtNum);
    }

    @Override
    protected final void onLinkClicked(final int value1,final int value2) {
        if (Debug.isEnabled()) { Debug.debugLine("goto boundStmtNum="+value1); }
        EventBus.publish(new GotoBoundEvent(value1,value2));
    }
}
