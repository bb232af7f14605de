package xtrace.trace;

/**
 * Base line descriptor for the trace format. Two bit masks tell which fields
 * have been set since the last reset.
 */
public abstract class AbstractLine implements Record {

  // bit masks of the fields set since the last reset
  protected long fieldMaskA = 0;
  /**
   * 64 + 64 field bits, and each field owns its own bit.
   */
  protected long fieldMaskB = 0;

  ///////////////////////////////////////////////////////////////////////////////
  //
  ///////////////////////////////////////////////////////////////////////////////

  public abstract int getKind();

  ///////////////////////////////////////////////////////////////////////////////
  //
  ///////////////////////////////////////////////////////////////////////////////

  /**
   * Tells whether any field has been set since the last reset.
   */
  public final boolean isDone() {
    // Any set bit makes the line dirty, so the cache writes it before eviction.
    if((fieldMaskA == 0) && (fieldMaskB == 0)) {
      return false;
    }
    return true;
  }

  /**
   * Marks all fields as set.
   */
  public final void advance() {
    // Sets all 128 bits, so every field is written by the next writeTo.
    fieldMaskA = 0xffffffffffffffffL;
    fieldMaskB = 0xffffffffffffffffL;
  }

  public final void reset() {
    fieldMaskA = 0;
    fieldMaskB = 0;
  }

  ///////////////////////////////////////////////////////////////////////////////
  //
  ///////////////////////////////////////////////////////////////////////////////

  public abstract byte getDependency();

  ///////////////////////////////////////////////////////////////////////////////
  // Input/output
  ///////////////////////////////////////////////////////////////////////////////

  public void writeTo(RowTable table) {
  }

  /**
   * Subclasses call super first, so base columns always precede theirs.
   */
  public void readFrom(RowTable table) {
  }

}
