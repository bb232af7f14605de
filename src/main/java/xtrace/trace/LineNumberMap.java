/*
 * Finds stored entries by text as well as by number: add stores a NamedEntry in a LineCache and
 * prepends its line number to a hash chain picked from the text's hashCode, and indexOf walks that
 * chain, rereading each hash match from the cache to compare text.
 */
package xtrace.trace;

public final class LineNumberMap {

	private final Source SOURCE;
	final LineCache table;

	private final LruNode[] buckets;
	private final int bucketCount;
	/**
	 * Gives a chain index from 0 to 4095; for example, a hash of 5000 or -5000 lands in bucket
	 * 904.
	 */
	private int bucketOf( int i ){ return Math.abs(i) % bucketCount; }

	public LineNumberMap( final Source SOURCE, final int LINES ){
		this.SOURCE = SOURCE;
		this.table = new LineCache( this.SOURCE, LINES, false );
		this.bucketCount = 1<<12;
		this.buckets = new LruNode[this.bucketCount];
	}

	public final Record get( final int LINE_NUM ){
		return table.getLine( LINE_NUM );
	}

	public final int indexOf( String text ){
		final int HASHCODE = text.hashCode();
		final int B = bucketOf( HASHCODE );
		LruNode l = buckets[B];
		while( l != null ){
			// Equal hashes can come from different texts, so the text is compared too.
			if( l.hash == HASHCODE ){
				final String entryText = ((NamedEntry) this.table.getLine(l.lineNum)).getText();
				if( entryText.equals(text) ){ return l.lineNum; }
			}
			l = l.next;
		}
		return -1;
	}

	public final int add(final NamedEntry INDEXED){
		final int I;
		if( (I=indexOf(INDEXED.getText())) != -1 ){
			// Each text may be mapped only once, so a repeated add fails here before anything is
			// stored in the cache.
			throw new RuntimeException( "line already mapped to lineNum=" + I + " : '" + INDEXED.getText() + "'" );
		}
		final int LINE_NUM = table.addLine( INDEXED );
		final int HASHCODE = INDEXED.getText().hashCode();
		final int B = bucketOf(HASHCODE);
		LruNode l = buckets[B];
		l = new LruNode( HASHCODE, LINE_NUM, l );
		buckets[B] = l;
		return LINE_NUM;
	}
}
