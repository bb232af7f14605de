package xtrace.gui;

import xtrace.event.EventBus;
import xtrace.keywords.Debug;

/**
 * A link showing a statement number; clicking it publishes a GotoStmtEvent carrying that number
 * and the bound statement number.
 */
final class StmtLinkPanel extends LinkLabel {

  StmtLinkPanel(String prefix, String label, String suffix, int num,
      int boundStmtNum) {
    super(prefix, label, suffix, num, boundStmtNum, null);
    this.setToolTipText("stmt " + num);
  }

  protected final void onLinkClicked(int num, int boundStmtNum) {
    if (Debug.isEnabled()) {
      Debug.debugLine("goto stmtNum=" + num);
    }
    EventBus.publish(new GotoStmtEvent(num, boundStmtNum));
  }
}
