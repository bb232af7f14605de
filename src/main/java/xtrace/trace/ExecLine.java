/*
 * EXEC trace line of kind 4, adding a bind count and a pic value to the shared statistics record.
 * Each setter stores its value and ORs its own bit into one of the two masks. writeTo sends each
 * value after the base fields, with a masked bit that is nonzero only when that setter ran since
 * the last reset.
 */
package xtrace.trace;

/**
 * EXEC statement.
 */
public final class ExecLine extends AbstractStatRecord {
  /**
   * -42 remains until a setter or readFrom assigns a value.
   */
  public int binds = -42;
  public int pic = -42;

  public ExecLine() {
    super();
  }

  public final int getKind() {
    return 4;
  }

  public final void setBinds(int binds) {
    this.binds = binds;
    fieldMaskA |= 0x100000000000000L;
  }

  public final void setPic(int pic) {
    this.pic = pic;
    fieldMaskB |= 0x80;
  }

  ///////////////////////////////////////////////////////////////////////////////
  //
  ///////////////////////////////////////////////////////////////////////////////

  public final String toString() {
    return "EXEC " + super.toString() + " xbinds=" + binds + " xpic=" + pic;
  }

  ///////////////////////////////////////////////////////////////////////////////
  //
  ///////////////////////////////////////////////////////////////////////////////

  public final void writeTo(RowTable table) {
    super.writeTo(table);
    table.writeInt(binds, fieldMaskA & 0x100000000000000L);
    table.writeInt(pic, fieldMaskB & 0x80);
  }

  public final void readFrom(RowTable table) {
    super.readFrom(table);
    // Reads binds then pic, the same order writeTo writes them.
    binds = table.readInt();
    pic = table.readInt();
  }

}
