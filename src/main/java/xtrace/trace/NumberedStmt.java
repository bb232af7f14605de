/*
 * Base for lines with a statement id, which is -1 until set and is serialized right after
 * AbstractLine's fields.
 */
package xtrace.trace;

public abstract class NumberedStmt extends AbstractLine {

    public int stmtId = -1;

    /**
     * Raises fieldMaskA bit 1, which writeTo passes along with the id; assigning the public field
     * directly skips the bit.
     */
    public final void setStmtId(final int stmtId) {
        this.stmtId = stmtId;
        this.fieldMaskA |= 1L;
    }

    @Override
    public String toString() {
        return "#" + stmtId;
    }

    @Override
    public void writeTo(final RowTable table) {
        super.writeTo(table);
        table.writeInt(stmtId, fieldMaskA & 1L);
    }

    @Override
    public void readFrom(final RowTable table) {
        super.readFrom(table);
        stmtId = table.readInt();
    }
}
