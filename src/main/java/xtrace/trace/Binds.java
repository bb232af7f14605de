/*
 * A BINDS trace record with a name, a dependency byte and two statement numbers. Each setter also
 * marks its field as set, and writeTo emits the superclass fields and then these four in a fixed
 * order. readFrom must read them back in that same order: name, dep, stmt, bstmt.
 */
package xtrace.trace;

/**
 * Each setter also sets a bit in fieldMaskA or fieldMaskB. writeTo passes that masked bit with each
 * value, so the bit, not the value, tells the table whether the field was set.
 */
public final class Binds extends NumberedStmt implements Numbered {

    public String name;
    /**
     * Numeric fields hold -42 until a setter or readFrom assigns them.
     */
    public byte dep = -42;
    public int stmt = -42;
    public int bstmt = -42;

    // -- ACCESSORS / MUTATORS -----------------------------------------------------------------

    @Override
    public final int getKind() {

        return 3;

    }

    public final void setName(final String value) {

        name = value;
        fieldMaskA |= 0x8000000L;

    }

    public final void setDep(final byte value) {

        dep = value;
        fieldMaskA |= 0x4000000000000L;

    }

    @Override
    public final byte getDependency() {

        return dep;

    }

    @Override
    public final void setCallStmt(final int value) {

        stmt = value;
        fieldMaskA |= 0x8000000000000L;

    }

    @Override
    public final int getCallStmt() {

        return stmt;

    }

    @Override
    public final void setXBStmt(final int value) {

        bstmt = value;
        fieldMaskB |= 0x200L;

    }

    @Override
    public final int getXBStmt() {

        return bstmt;

    }

    // -- METHODS ------------------------------------------------------------------------------

    // == Object =============================================================================

    @Override
    public final String toString() {

        // Example output: "BINDS " + superclass text + " [xstmt=5 xbstmt=-42 xdep=1] " + name,
        // with the name left out when null.
        return "BINDS " + super.toString()

        + " [" + "xstmt=" + stmt + " xbstmt=" + bstmt + " xdep=" + dep + "] "

        + (name==null ? "" : name);

    }

    @Override
    public final void writeTo(final RowTable table) {

        // The superclass fields go first; readFrom keeps the same order.
        super.writeTo(table);
        table.writeString(name, fieldMaskA & 0x8000000L);
        table.writeByte(dep, fieldMaskA & 0x4000000000000L);
        table.writeInt(stmt, fieldMaskA & 0x8000000000000L);
        table.writeInt(bstmt, fieldMaskB & 0x200L);

    }

    @Override
    public final void readFrom(final RowTable table) {

        // Must mirror writeTo's order exactly, or every later field is read from the wrong slot.
        super.readFrom(table);
        name = table.readString();
        dep = table.readByte();
        stmt = table.readInt();
        bstmt = table.readInt();

    }

}
