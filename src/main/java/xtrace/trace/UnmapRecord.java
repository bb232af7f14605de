/*
 * Kind-20 record whose text is "UNMAP " followed by AbstractStatRecord's toString.
 */
package xtrace.trace;

public final class UnmapRecord extends AbstractStatRecord {
	@Override public final int getKind() { return 20; }
	@Override public final String toString() { return "UNMAP " + super.toString(); }
}
