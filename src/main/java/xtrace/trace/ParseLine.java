/*
 * PARSE trace line of kind 2, adding one pic field to the shared statistics record. setPic ORs bit
 * 0x80 into the second mask. writeTo sends pic with that masked bit after the base fields, and
 * readFrom reads it back in the same position.
 */
package xtrace.trace;

/**
 * PARSE statement line.
 */
public final class ParseLine extends AbstractStatRecord {
  /**
   * -42 remains until setPic or readFrom assigns a value.
   */
  public int pic = -42;

  public ParseLine() {
    super();
  }

  public final int getKind() {
    return 2;
  }

  ///////////////////////////////////////////////////////////////////////////////
  //
  ///////////////////////////////////////////////////////////////////////////////

  public final void setPic(int pic) {
    this.pic = pic;
    fieldMaskB |= 0x80;
  }

  ///////////////////////////////////////////////////////////////////////////////
  // utility
  ///////////////////////////////////////////////////////////////////////////////

  public final String toString() {
    return "PARSE " + super.toString() + " xpic=" + pic;
  }

  ///////////////////////////////////////////////////////////////////////////////
  //
  ///////////////////////////////////////////////////////////////////////////////

  public final void writeTo(RowTable table) {
    super.writeTo(table);
    table.writeInt(pic, fieldMaskB & 0x80);
  }

  public final void readFrom(RowTable table) {
    super.readFrom(table);
    pic = table.readInt();
  }

}
