/*
 * Clickable link for a profile number, shown as "profile {n}" in its tooltip. A click publishes a
 * GotoProfEvent with the first value and the label's linkTarget.
 */
package xtrace.gui;

import xtrace.event.EventBus;
import xtrace.keywords.Debug;

final class ProfileGotoLink extends LinkLabel {

    ProfileGotoLink(final String prefix,final String linkText,final String suffix,final int profileNum,final String source) {
        // -1 fills the second value, which onLinkClicked ignores.
        super(prefix,linkText,suffix,profileNum,-1,source);
        setToolTipText("profile {"+profileNum+"}");
    }

    @Override
    protected final void onLinkClicked(final int value1,final int value2 /* ignored */) {
        if (Debug.isEnabled()) { Debug.debugLine("goto profNum="+value1); }
        EventBus.publish(new GotoProfEvent(value1,this.linkTarget));
    }
}
