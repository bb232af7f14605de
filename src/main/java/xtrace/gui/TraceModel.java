package xtrace.gui;

import xtrace.profile.SequenceComponent;
import xtrace.trace.AbstractLine;
import xtrace.trace.BlockRecord;
import xtrace.trace.SessionStore;
import xtrace.trace.SqlStatementLine;

/**
 *  Model, used as input for trace displays.
 */

final class TraceModel {

    ////////////////////////
    //  instance fields   //
    ////////////////////////

    // Statement and binding lines.
    final SessionStore statements;

    /**
     * getBindingCount reads statements.boundIndex, not this field.
     */
    final SequenceComponent bindings;

    private final SqlIdMap sqlIds;

    ////////////////////////////
    //    constructors        //
    ////////////////////////////

    public TraceModel(final SessionStore statements,
                      final SequenceComponent bindings,
                      final SqlIdMap sqlIds) {

        this.statements = statements;
        this.bindings = bindings;
        this.sqlIds = sqlIds;
    }

    ////////////////////////////////////////
    //    instance methods                //
    ////////////////////////////////////////

    /**
     * @param index
     * @return Trace line number the <code>index</code>-th.
     */

    public final AbstractLine getLine(final int index) {
        return this.statements.lineAt(index);
    }

    /**
     * @param index
     * @return Statement number the <code>index</code>-th.
     */

    public final SqlStatementLine getSegment(final int index) {
        return this.statements.stmtAt(index);
    }

    public final BlockRecord getQuery(final int index) {
        return this.statements.boundAt(index);
    }

    /**
     * @param index
     * @return SQL id.
     */

    public final String getSqlId(final int index) {
        // Valid indices run from 0 to the binding count inclusive, and anything else throws
        // ArrayIndexOutOfBoundsException.
        return this.sqlIds.displayIds[index];
    }

    /**
     * @return Number of statements.
     */

    public final int getStatementCount() {
        return this.statements.normIndex.rowCount();
    }

    /**
     * @return Number of bindings.
     */

    public final int getBindingCount() {
        return this.statements.boundIndex.rowCount();
    }

    /**
     * StatementPanel reads this in its constructor, so it must be set first.
     */
    static TraceModel current = null;

}
