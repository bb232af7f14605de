/*
 * Gives line type 0 a variable-length table named tableName plus _norm_stmt. openArchive returns
 * null, and unknown line types raise a RuntimeException.
 */
package xtrace.trace;

// serves lineType 0 from a single table containing SqlStatementLine items.
final class NormStmtSource implements Source {
	RowTable table;

	NormStmtSource (String tableName, String accessMode) {
		table = new RowTable(tableName + "_norm_stmt", accessMode, 0);
	}
	
	@Override
	public final RowTable openArchive() {
		return null;
	}
	
	@Override
	public final RowTable archiveAt(int lineType) {
		if (lineType == 0) {
			return table;
		} else {
			throw new RuntimeException("unknown IndexedTable for lineType=" + lineType);
		}
	}
	
	@Override
	public final Record itemAt(int lineType) {
		if (lineType == 0) {
			// Each call returns a new SqlStatementLine for the caller to fill or read into.
			return new SqlStatementLine();	
		} else {
			throw new RuntimeException("unknown class for lineType=" + lineType);
		}
	}
	
}
