/*
 * XCTEND trace line of kind 7, holding rollback and read-only flags, a time value and a dependency
 * byte. The setters and handle each OR their own bit into the first mask. writeTo sends each value
 * with its masked bit after the base fields, and readFrom reads the values back in the same order.
 */
package xtrace.trace;

/**
 * XCTEND trace line.
 */
public final class TransactionEndLine extends AbstractLine implements SelfHandledLine {
  /**
   * -1 remains until the setter or readFrom assigns a value.
   */
  public byte rollback = -1;
  public byte readOnly = -1;
  public long time = -1L; // TIME value

  /**
   * -42 is also the value that handle restores.
   */
  private byte dependency = -42;

  public final int getKind() {
    return 7;
  }

  ///////////////////////////////////////////////////////////////////////////////
  //
  ///////////////////////////////////////////////////////////////////////////////

  public final void setRollback(byte rollback) {
    this.rollback = rollback;
    fieldMaskA |= 0x10000000L;
  }

  public final void setReadOnly(byte readOnly) {
    this.readOnly = readOnly;
    fieldMaskA |= 0x20000000L;
  }

  public final void setTime(long time) {
    this.time = time;
    fieldMaskA |= 0x400;
  }

  /**
   * Puts dependency back to -42 and marks its bit, so the next writeTo passes a nonzero mask for
   * it.
   */
  public final void handle() {
    dependency = -42;
    fieldMaskA |= 0x4000000000000L;
  }

  ///////////////////////////////////////////////////////////////////////////////
  //
  ///////////////////////////////////////////////////////////////////////////////

  public final byte getDependency() {
    return dependency;
  }

  ///////////////////////////////////////////////////////////////////////////////
  //
  ///////////////////////////////////////////////////////////////////////////////

  public final String toString() {
    return "XCTEND " +
      "rlbk=" + rollback + " rd_only=" + readOnly + " tim=" + time + " [" +
      "xdep=" + dependency + ']';
  }

  ///////////////////////////////////////////////////////////////////////////////
  //
  ///////////////////////////////////////////////////////////////////////////////

  public final void writeTo(RowTable table) {
    super.writeTo(table);
    // fieldMaskA is long, so the int literals are widened and each AND yields that field's bit or
    // 0.
    table.writeByte(rollback, fieldMaskA & 0x10000000);
    table.writeByte(readOnly, fieldMaskA & 0x20000000);
    table.writeLong(time, fieldMaskA & 0x400);
    // The L suffix is needed here because this bit lies beyond int range.
    table.writeByte(dependency, fieldMaskA & 0x4000000000000L);
  }

  public final void readFrom(RowTable table) {
    super.readFrom(table);
    rollback = table.readByte();
    readOnly = table.readByte();
    time = table.readLong();
    // dependency is read last, matching its position in writeTo.
    dependency = table.readByte();
  }

}
