/*
 * Wraps one LineCache built from a StandardLineFactory, with flag true.
 */
package xtrace.trace;

public final class StreamHolder {

	final LineCache store;

	public StreamHolder( StandardLineFactory FACTORY, int LINES ){
		this.store = new LineCache( FACTORY, LINES, true );
	}
}
