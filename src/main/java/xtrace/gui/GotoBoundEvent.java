package xtrace.gui;

import xtrace.event.Event;

/** jumps to specified bound statement(s) in the visible widgets */
final class GotoBoundEvent extends Event {
  /**
   * Index of the bound statement to jump to; AutoTestRunner passes -1 as the secondary index.
   */
  public final int stmtIndex;
  public final int secondaryIndex;

  GotoBoundEvent(int stmtIndex, int secondaryIndex) {
		this.stmtIndex = stmtIndex;
		this.secondaryIndex = secondaryIndex;
	}

  /**
   * Shows only the primary index.
   */
  public String toString() {
    return "WidgetEventGotoBoundStmt " + stmtIndex;
  }
}
