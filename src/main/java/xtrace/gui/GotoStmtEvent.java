package xtrace.gui;

import xtrace.event.Event;

/** jumps to specified statement in the visible widgets */
final class GotoStmtEvent extends Event {
  /**
   * Index of the statement to jump to; AutoTestRunner passes -1 as the secondary index.
   */
  public final int stmtIndex;
  public final int secondaryIndex;

  GotoStmtEvent(int stmtIndex, int secondaryIndex) {
		this.stmtIndex = stmtIndex;
		this.secondaryIndex = secondaryIndex;
	}

  /**
   * Shows only the primary index.
   */
  public String toString() {
    return "WidgetEventGotoStmt " + stmtIndex;
  }
}
