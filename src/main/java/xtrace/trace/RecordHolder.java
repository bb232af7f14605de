package xtrace.trace;

/**
 * Pairs a Source with a LineNumberMap built for it with the given cache size. Both are fixed at
 * construction.
 */
public final class RecordHolder {
	public final LineNumberMap cursor;


	private final Source source;
	
	public RecordHolder(final Source v, final int cacheSize) {
		source = v;		
		cursor = new LineNumberMap(source, cacheSize);
	}
}
