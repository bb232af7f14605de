/*
 * A kind 14 line holding free text; its dependency is always 0, and its text is serialized after
 * AbstractLine's fields under fieldMaskA bit 0x40000.
 */
package xtrace.trace;

public final class TextStmt extends AbstractLine {

    public String text;

    @Override
    public final int getKind() {
        return 14;
    }

    public final void setText(final String text) {
        this.text = text;
        this.fieldMaskA |= 0x40000L;
    }

    @Override
    public final byte getDependency() {
        return 0;
    }

    @Override
    public final String toString() {
        // A null text prints as null, giving "null xdep=0".
        return text + " xdep=" + 0;
    }

    @Override
    public final void writeTo(final RowTable table) {
        super.writeTo(table);
        table.writeString(text, fieldMaskA & 0x40000L);
    }

    @Override
    public final void readFrom(final RowTable table) {
        super.readFrom(table);
        text = table.readString();
    }
}
