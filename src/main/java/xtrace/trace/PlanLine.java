/*
 * Named entry for a plan, keyed by its fingerprint text, with first and last plan line and a line
 * count. writeTo sends each field with its own bit of flags, and readFrom reads the fields back in
 * the same order.
 */
package xtrace.trace;

public final class PlanLine implements NamedEntry {
  /** Bit mask of the fields set since the last reset. */
  public int flags = 0;

  public String fingerPrint;
  public int planFirst = -42;
  public int planLast = -42;
  public int planNumLines = -42;

  public final int getKind() {
    return 0;
  }

  public final String getText() {
    return fingerPrint;
  }

  public final boolean isDone() {
    if(flags != 0) {
      return true;
    }
    return false;
  }

  /**
   * No setter marks a single bit, so flags is either 0 after reset or 0xffff after advance, which
   * leaves every DRX bit set.
   */
  public final void advance() {
    flags = 0xffff;
  }

  private static final long DRX_1 = 0x0001;
  private static final long DRX_2 = 0x0002;
  private static final long DRX_3 = 0x0004;
  private static final long DRX_4 = 0x0008;

  public final void reset() {
    flags = 0;
  }

  public final String toString() {
    return " [ xplanf=" + planFirst + " xplanl=" + planLast + "]" +
      " xplannumlines=" + planNumLines +
      " fingerPrint='" + fingerPrint + '\'';
  }

  public final void writeTo(RowTable table) {
    // flags is an int widened to long before the AND, so each result is 0 or that field's bit.
    table.writeString(fingerPrint, flags & DRX_1);
    table.writeInt(planFirst, flags & DRX_2);
    table.writeInt(planLast, flags & DRX_3);
    table.writeInt(planNumLines, flags & DRX_4);
  }

  public final void readFrom(RowTable rt) {
    fingerPrint = rt.readString();
    planFirst = rt.readInt();
    planLast = rt.readInt();
    planNumLines = rt.readInt();
  }

}
