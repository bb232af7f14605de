package xtrace.trace;

/** A trace record that can be written to and read from a {@link RowTable}. */
interface Record {
	int getKind();
	boolean isDone();
	void advance();
	void reset();

	/**
	 * readFrom must consume values in the order writeTo emitted them.
	 */
	void writeTo( final RowTable OUT );
	void readFrom( final RowTable IN );
}
