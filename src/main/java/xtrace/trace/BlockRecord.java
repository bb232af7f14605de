/*
 * Holds a label, a bsqlid and block-level counts, with flags marking which of them were set.
 * Setters OR one bit into flags, advance sets all low 16 bits, reset clears them, and isDone
 * reports whether any bit is set. writeTo pairs each field with its isolated bit, and readFrom
 * reads them back in the same order.
 */
package xtrace.trace;

public final class BlockRecord implements NamedEntry {
	public int flags = 0;

	public String label;
	/**
	 * octets has no setter, so its bit 0x2 is only set by advance.
	 */
	public int octets = -1;

	public String bsqlId; // xbsqlid
	public int stmtCount = (int)0xFFFFFFD6;
	public int blockFetches = 0; // xbf
	public int blockLocks = 0; // xbl
	public int stmtFetches = (int)0xFFFFFFD6; // xstmtf
	public int waitCount = (int)0xFFFFFFD6;


	@Override
	public final int getKind() {
		return 0; 
	}
	
	@Override
	public final String getText() {
		return label;
	}

	public final void setLabel(final String x) {
		label = x;
		// flags is an int, so the compound assignment narrows the long literal to its low 32 bits.
		flags |= 0x0000000000000001L;
	}

	public final void setStmtCount(final int x) {
		stmtCount = x;
		flags |= 0x0000000000000008L;
	}

	public final void setBsqlId(final String x) {
		bsqlId = x;
		flags |= 0x0000000000000004L;
	}

	public final void setBlockFetches(final int x) {
		blockFetches = x;
		flags |= 0x0000000000000010L;
	}

	public final void setBlockLocks(final int x) {
		blockLocks = x;
		flags |= 0x0000000000000020L;
	}

	public final void setStmtFetches(final int x) {
		stmtFetches = x;
		flags |= 0x0000000000000040L;
	}

	public final void setWaitCount(final int x) {
		waitCount = x;
		flags |= 0x0000000000000080L;
	}

	/**
	 * Returns true after any setter or advance has run; for example, after setWaitCount alone
	 * flags is 0x80 and this returns true.
	 */
	@Override
	public final boolean isDone() {
		return flags!=0;
	}

	@Override
	public final void advance() {
		// 0xFFFF covers all eight bits that writeTo tests, so every field then goes out as
		// present.
		flags = 0xFFFF;
	}
	
	@Override
	public final void reset() {
		flags = 0;
	}

	@Override
	public final String toString() {
		return " [ xbf="+blockFetches
			+" xbl="+blockLocks
			+" xstmtf="+stmtFetches
			+"]"
			+" oct="+octets
			+" xbsqlid='"+bsqlId+"'"
			;
	}

	@Override
	 public final void writeTo(final RowTable rst) {
		rst.writeString(label, flags&0x0001L);
		rst.writeInt(octets, flags&0x0002L);
		rst.writeString(bsqlId, flags&0x0004L);
		rst.writeInt(stmtCount, flags&0x0008L);
		rst.writeInt(blockFetches, flags&0x0010L);
		rst.writeInt(blockLocks, flags&0x0020L);
		rst.writeInt(stmtFetches, flags&0x0040L);
		rst.writeInt(waitCount, flags&0x0080L);
	}

	@Override
	 public final void readFrom(final RowTable rst) {
		label=rst.readString();
		octets=rst.readInt();
		bsqlId=rst.readString();
		stmtCount=rst.readInt();
		blockFetches=rst.readInt();
		blockLocks=rst.readInt();
		stmtFetches=rst.readInt();
		waitCount=rst.readInt();
	}
}
