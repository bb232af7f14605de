/*
 * A kind 11 trace line carrying one dependency byte, which getDependency returns and toString
 * prints after a row of equals signs.
 */
package xtrace.trace;

public final class DepMarkerStmt extends AbstractLine {
    private byte depMarker = 0;

    @Override
    public final int getKind() {
        return 11;
    }

    @Override
    public final byte getDependency() {
        return depMarker;
    }

    @Override
    public final String toString() {
        return "===================== xdep=" + depMarker;
    }

    @Override
    public final void writeTo(final RowTable table) {
        super.writeTo(table);
        // The byte is written after the AbstractLine fields with fieldMaskA bit 0x4000000000000,
        // and readFrom reads it back from that same spot right after super.readFrom.
        table.writeByte(depMarker, fieldMaskA & 0x4000000000000L);
    }

    @Override
    public final void readFrom(final RowTable table) {
        super.readFrom(table);
        depMarker = table.readByte();
    }
}
