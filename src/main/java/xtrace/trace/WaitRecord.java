/*
 * Holds one WAIT line as record kind 6. It carries an event number whose name and parameter names
 * come from WaitEvent, the elapsed time, three parameter values, an object id, a timestamp and
 * exec-context values. Setters store values and OR presence bits into the inherited masks. writeTo
 * stores the NumberedStmt part and then each value with its bit, readFrom reads them back in the
 * same order, and toString prints them with the WaitEvent names resolved.
 */
package xtrace.trace;

public final class WaitRecord extends NumberedStmt implements IntTriple, AttributeHolder, Numbered, Seekable {
	/**
	 * namNum is the key passed to WaitEvent for both the event name and the three parameter names.
	 */
	public short namNum = -1; public long elapsed = -1; 
	public long p1Value = -1,p2Value = -1,p3Value = -1,objectId = -1, timestamp = -1;
	public byte depth = -42; 
	/**
	 * Exec-context values default to -42, except execAt, which starts at 0 as in StatContRecord;
	 * all are public, so assigning them directly leaves their mask bits clear.
	 */
	public int execStmt = -42, execBaseStmt = -42, xwp = -42, xwn = -42, xwt = -42, execAt = 0,
		execPhysical = -42, execProfile = -42;
	@Override public final int getKind() { return 6; }
	// each setter marks its value as present in the field masks; writeTo stores every value under the same bit
	public final void setNamNum(short v) { namNum = v; fieldMaskA |= 0x100000L; }
	public final void setElapsed(long v) { elapsed = v; fieldMaskA |= 0x200000L; }
	public final void setP1Value(long v) { p1Value = v; fieldMaskA |= 0x400000L; }
	/**
	 * Looks up the name from namNum with parameter index 1 on every call; getP2Name and getP3Name
	 * do the same with 2 and 3, so changing namNum changes all three names.
	 */
	public final String getP1Name() { return WaitEvent.getParamName(namNum, 1); }
	public final void setP2Value(long v) { p2Value = v; fieldMaskA |= 0x800000L; }
	public final String getP2Name() { return WaitEvent.getParamName(namNum, 2); }
	public final void setP3Value(long v) { p3Value = v; fieldMaskA |= 0x1000000L; }
	public final String getP3Name() { return WaitEvent.getParamName(namNum, 3); }
	public final void setObjectId(long v) { objectId = v; fieldMaskA |= 0x2000000L; }
	/**
	 * timestamp uses the low bit 0x400 of fieldMaskA, apart from the 0x100000 to 0x2000000 run
	 * used by the other event values.
	 */
	public final void setTimestamp(long v) { timestamp = v; fieldMaskA |= 0x400L; }
	public final void setDepth(byte v) { depth = v; fieldMaskA |= 0x4000000000000L; }
	@Override public final byte getDependency() { return depth; }
	@Override public final void setCallStmt(int v) { execStmt = v; fieldMaskA |= 0x8000000000000L; }
	@Override public final int getCallStmt() { return execStmt; }
	@Override public final void setXBStmt(int v) { execBaseStmt = v; fieldMaskB |= 0x200L; }
	@Override public final int getXBStmt() { return execBaseStmt; }
	@Override public final void setXwp(int v) { xwp = v; fieldMaskA |= 0x20000000000000L; }
	@Override public final int getXwp() { return xwp; }
	@Override public final void setXwn(int v) { xwn = v; fieldMaskA |= 0x40000000000000L; }
	@Override public final int getXwn() { return xwn; }
	/**
	 * xwt takes bit 0x80000000000000, just above xwn's, and writeTo writes it right after xwn.
	 */
	public final void setXwt(int v) { xwt = v; fieldMaskA |= 0x80000000000000L; }
	@Override public final int getXwt() { return xwt; }
	@Override public final void setExecAt(int v) { execAt = v; fieldMaskB |= 0x1000L; }
	@Override public final int getExecAt() { return execAt; }
	public final void setExecPhysical(int v) { execPhysical = v; fieldMaskB |= 0x100000L; }
	/**
	 * seek stores into execProfile and getPosition returns it; toString prints it as xprof.
	 */
	@Override public final void seek(int v) { execProfile = v; fieldMaskB |= 0x8000000L; }
	@Override public final int getPosition() { return execProfile; }

	
	@Override
	public final String toString() {
		// Each call resolves names from WaitEvent again, so the text follows namNum as it is now,
		// not as it was when the names were first shown.
		StringBuilder b = new StringBuilder()
				.append("WAIT ").append(super.toString())
				.append(" nam='").append(WaitEvent.getName(namNum)).append("' (namNum=").append(namNum).append(")").
				append(" ela=").append(elapsed).
				append(" p1='").append(getP1Name()).append("'=").append(p1Value).
				append(" p2='").append(getP2Name()).append("'=").append(p2Value).
				append(" p3='").append(getP3Name()).append("'=").append(p3Value).
				append(" xphy=").append(execPhysical).
				append(" obj#=").append(objectId).
				append(" tim=").append(timestamp).
				append(" [").
				append("xstmt=").append(execStmt).
				append(" xbstmt=").append(execBaseStmt).
				append(" xwt=").append(xwt).
				append(" xwp=").append(xwp).
				append(" xwn=").append(xwn).
				append(" xat=").append(execAt).
				append("]").
				append(" xdep=").append(depth).
				append(" xprof=").append(execProfile);
		return b.toString();
	}
	
	@Override 
	public final void writeTo(RowTable table) {
		super.writeTo(table);
		// readFrom reads every value back in this exact order with no mask check, so each write
		// must keep its place. Moving or inserting one shifts every later value. execBaseStmt is
		// written after xwt, not in setter order.
		table.writeShort(namNum, fieldMaskA & 0x100000L);
		table.writeLong(elapsed, fieldMaskA & 0x200000L);
		table.writeLong(p1Value, fieldMaskA & 0x400000L);
		table.writeLong(p2Value, fieldMaskA & 0x800000L);
		table.writeLong(p3Value, fieldMaskA & 0x1000000L);
		table.writeLong(objectId, fieldMaskA & 0x2000000L);
		table.writeLong(timestamp, fieldMaskA & 0x400L);
		table.writeByte((int)depth, fieldMaskA & 0x4000000000000L);
		table.writeInt(execStmt, fieldMaskA & 0x8000000000000L);
		table.writeInt(xwp, fieldMaskA & 0x20000000000000L);
		table.writeInt(xwn, fieldMaskA & 0x40000000000000L);
		table.writeInt(xwt, fieldMaskA & 0x80000000000000L);
		table.writeInt(execBaseStmt, fieldMaskB & 0x200L);
		table.writeInt(execPhysical, fieldMaskB & 0x100000L);
		table.writeInt(execAt, fieldMaskB & 0x1000L);
		table.writeInt(execProfile, fieldMaskB & 0x8000000L);
	}
	
	@Override public final void readFrom(RowTable table) {
		// super.readFrom runs first, matching super.writeTo running first, so the NumberedStmt
		// part is consumed before this record's values.
		super.readFrom(table);
		namNum = table.readShort();
		elapsed = table.readLong();
		p1Value = table.readLong();
		p2Value = table.readLong();
		p3Value = table.readLong();
		objectId = table.readLong();
		timestamp = table.readLong();
		depth = table.readByte();
		execStmt = table.readInt();
		xwp = table.readInt();
		xwn = table.readInt();
		xwt = table.readInt();
		execBaseStmt = table.readInt();
		execPhysical = table.readInt();
		execAt = table.readInt();
		execProfile = table.readInt();
	}

}
