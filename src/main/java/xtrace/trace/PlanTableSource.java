package xtrace.trace;

final class PlanTableSource implements Source {

	final RowTable planTable;
	
	/**
	 * Only line type 0, a PlanLine in the "_plan" table, is served. Any other type
	 * throws, and openArchive always returns null.
	 */
	PlanTableSource(String tableName, String accessMode) {
		planTable = new RowTable(tableName + "_plan", accessMode, 0);
	}
	
	@Override public final RowTable openArchive() { return null; }
	
	@Override public final RowTable archiveAt(int type) {
		switch (type) {
		case 0: return planTable;
		default: throw new RuntimeException("unknown IndexedTable for lineType=" + type);
		}
	}
	
	@Override public final Record itemAt(int type) {
		switch (type) {
		case 0: return new PlanLine();
		default: throw new RuntimeException("unknown class for lineType=" + type);
		}
	}
	
}
