package xtrace.gui;

import xtrace.event.EventBus;
import xtrace.keywords.Debug;

final class ProfileGotoLink extends LinkLabel {

    ProfileGotoLink(final String mainText,final String linePrefix,final String lineSuffix,final int profileNum,final String thread) {
        // -1 fills the second value, which onLinkClicked ignores.
        super(mainText,linePrefix,lineSuffix,profileNum,-1,thread);
        setToolTipText("profile {"+profileNum+"}");
    }

    @Override
    protected final void onLinkClicked(final int value1,final int value2 /* ignored */) {
        if (Debug.isEnabled()) { Debug.debugLine("goto profNum="+value1); }
        EventBus.publish(new GotoProfEvent(value1,this.linkTarget));
    }
}
