package xtrace.trace;

/**
 * Pairs a Source with a LineNumberMap built for it at the given line number. Both are fixed at
 * construction.
 */
public final class RecordHolder {
	public final LineNumberMap cursor;


	private final Source source;
	
	public RecordHolder(final Source v, final int lineno) {
		source = v;		
		cursor = new LineNumberMap(source, lineno);
	}
}
