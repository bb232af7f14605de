/*
 * Immutable event that carries a profile number and a source tag; toString shows both.
 */
package xtrace.gui;

import xtrace.event.Event;

final class GotoProfEvent extends Event {

  public final int profNum;

  public final String source;

  GotoProfEvent(int profNum, String source) {
    this.profNum = profNum;
    this.source = source;
  }

  public final String toString() {
    return "WidgetEventGotoProf " + this.profNum + " source=" + this.source;
  }
}
