/*
 * A kind 5 statistics record whose toString puts FETCH before the inherited AbstractStatRecord
 * text.
 */
package xtrace.trace;

public final class FetchStmt extends AbstractStatRecord {

    @Override
    public final int getKind() {
        return 5;
    }

    @Override
    public final String toString() {
        return "FETCH " + super.toString();
    }
}
