/*
 * Opens four read-write stores in one directory and gives indexed access to them. Trace lines go
 * through a StreamHolder with the given frame size, normalized statements and bound blocks through
 * two LineIndex objects, and plan lines through a RecordHolder; capacity sizes the last three. It
 * also keeps the smallest and largest timestamp seen. flushAll closes every table and then deletes
 * their files.
 */
package xtrace.trace;

import java.util.Set;

public final class SessionStore {

    private StandardLineFactory lineFactory;
    private StreamHolder lineHolder;
    private NormStmtSource normSource;
    public LineIndex normIndex;
    private BoundStmtSource boundSource;
    public LineIndex boundIndex;
    private PlanTableSource planSource;
    public RecordHolder recordHolder;
    /**
     * minTime starts above any real value and maxTime below, so until recordTime accepts a value,
     * minTime exceeds maxTime.
     */
    public long minTime = Long.MAX_VALUE;
    public long maxTime = Long.MIN_VALUE;

    public SessionStore(final String dir, final int frameSize, final int capacity) {
        this.lineFactory = new StandardLineFactory(dir, "rw");
        this.lineHolder = new StreamHolder(lineFactory, frameSize);

        this.normSource = new NormStmtSource(dir, "rw");
        this.normIndex = new LineIndex(normSource, capacity);

        this.boundSource = new BoundStmtSource(dir, "rw");
        this.boundIndex = new LineIndex(boundSource, capacity);

        this.planSource = new PlanTableSource(dir, "rw");
        this.recordHolder = new RecordHolder(planSource, capacity);
    }

    public final void recordTime(final long timeStamp) {
        // values below this are not treated as timestamps
        if (timeStamp < 100000L)
            return;
        // Example: a first call with 200000 sets both minTime and maxTime to 200000; a later
        // 150000 lowers only minTime, and 50000 is ignored.
        if (timeStamp < minTime)
            minTime = timeStamp;
        if (timeStamp > maxTime)
            maxTime = timeStamp;
    }

    public final int append(AbstractLine line) {
        return lineHolder.store.addLine(line);
    }

    public final AbstractLine lineAt(final int lineNum) {
        return (AbstractLine) lineHolder.store.getLine(lineNum);
    }

    public final int getLastIndex() {
        // Returns lastLine minus one, so a store whose lastLine is 10 returns 9, and with lastLine
        // 0 the result is -1.
        return lineHolder.store.lastLine - 1;
    }

    public final int addStatement(SqlStatementLine line) {
        return normIndex.addRow(line);
    }

    public final int addBlock(BlockRecord line) {
        return boundIndex.addRow(line);
    }

    public final SqlStatementLine stmtAt(final int idx) {
        return (SqlStatementLine) normIndex.getRow(idx);
    }

    public final BlockRecord boundAt(final int idx) {
        return (BlockRecord) boundIndex.getRow(idx);
    }

    public final int findSqlId(String sqlText) {
        return normIndex.indexOf(sqlText);
    }

    public final PlanLine planAt(final int idx) {
        return (PlanLine) recordHolder.cursor.get(idx);
    }

    public final void flushAll() {
        for (final RowTable table : (Set<RowTable>) lineFactory.allTables) {
            table.close();
        }
        normSource.table.close();
        boundSource.table.close();
        planSource.planTable.close();

        // Deletion runs only after every table, including the three source tables, has been
        // closed.
        for (final RowTable table : (Set<RowTable>) lineFactory.allTables) {
            table.deleteFiles();
        }
        normSource.table.deleteFiles();
        boundSource.table.deleteFiles();
        planSource.planTable.deleteFiles();
    }
}
