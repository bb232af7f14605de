/*
 * Holds one STATcont line as record kind 9. It carries counters (count, cr, pr, pw, time, cost,
 * size, card), the values id, pid, pos, obj and op, and a set of exec-context values. Each setter
 * stores its value and ORs a presence bit into fieldMaskA or fieldMaskB, and each getter returns
 * its field directly. writeTo writes the NumberedStmt fields, then each value with its masked bit,
 * in an order that readFrom repeats exactly, and toString prints the same values.
 */
package xtrace.trace;

public final class StatContRecord extends NumberedStmt implements AttributeHolder, LevelStats, ValueAccessor, Numbered, Ranked, Bounded {

	/**
	 * Public, so a direct assignment changes id without setting bit 0x80000000 in fieldMaskA; only
	 * setId sets both.
	 */
	public short id = -1;
	/**
	 * Private counters, each -1 until set, reached from outside only through the accessors.
	 */
	private long count = -1, timeUs = -1, cost = -1, size = -1, cardinality = -1;
	private int currentReads = -1, physReads = -1, physWrites = -1;
	private short processId = -1, position = -1;
	private long objectId = -1;
	private String opName;

	/**
	 * Exec-context values default to -42, except execAt, which starts at 0 as WaitRecord's does;
	 * being public, they can also be assigned directly, which leaves their mask bits clear.
	 */
	public byte depth = -42;
	public int execStmt = -42, execBaseStmt = -42, execStatNum = -42,
		execPlanNum = -42, execAt = 0, execSp = -42, execSn = -42, execBp = -42, execBn = -42,
		execCount = -42;
	public short execDepth = -42;
	/**
	 * Kind 9 tells this record apart from ParseCursorRecord (0), WaitRecord (6) and UnmapRecord
	 * (20).
	 */
	@Override public final int getKind() { return 9; }
	@Override public final void setId(short v) { id = v; fieldMaskA |= 0x80000000L; }
	@Override public final short getId() { return id; }
	@Override public final void setCount(long v) { count = v; fieldMaskA |= 0x100000000L; }
	@Override public final long getCount() { return count; }
	@Override public final void setPid(short v) { processId = v; fieldMaskA |= 0x200000000L; }
	@Override public final short getPid() { return processId; }
	@Override public final void setPos(short v) { position = v; fieldMaskA |= 0x400000000L; }
	@Override public final short getPos() { return position; }
	@Override public final void setObj(long v) { objectId = v; fieldMaskA |= 0x800000000L; }
	@Override public final long getObj() { return objectId; }
	@Override public final void setOp(String v) { opName = v; fieldMaskA |= 0x1000000000L; }
	@Override public final String getOp() { return opName; }
	/**
	 * currentReads uses the low bit 0x10 of fieldMaskA, unlike the other stat values, whose bits
	 * run from 0x80000000 upward; writeTo tests the same 0x10.
	 */
	@Override public final void setCr(int v) { currentReads = v; fieldMaskA |= 0x10L; }
	@Override public final int getCr() { return currentReads; }
	@Override public final void setPr(int v) { physReads = v; fieldMaskA |= 0x2000000000L; }
	@Override public final int getPr() { return physReads; }
	@Override public final void setPw(int v) { physWrites = v; fieldMaskA |= 0x4000000000L; }
	@Override public final int getPw() { return physWrites; }
	@Override public final void setTime(long v) { timeUs = v; fieldMaskA |= 0x8000000000L; }
	@Override public final long getTime() { return timeUs; }
	@Override public final void setCost(long v) { cost = v; fieldMaskA |= 0x10000000000L; }
	@Override public final long getCost() { return cost; }
	@Override public final void setSize(long v) { size = v; fieldMaskA |= 0x20000000000L; }
	@Override public final long getSize() { return size; }
	@Override public final void setCard(long v) { cardinality = v; fieldMaskA |= 0x40000000000L; }
	@Override public final long getCard() { return cardinality; }
	public final void setDepth(byte v) { depth = v; fieldMaskA |= 0x4000000000000L; }
	/**
	 * Returns depth, which setDepth sets under bit 0x4000000000000, the same bit WaitRecord uses
	 * for its depth.
	 */
	@Override public final byte getDependency() { return depth; }
	@Override public final void setCallStmt(int v) { execStmt = v; fieldMaskA |= 0x8000000000000L; }
	@Override public final int getCallStmt() { return execStmt; }
	@Override public final void setXBStmt(int v) { execBaseStmt = v; fieldMaskB |= 0x200L; }
	@Override public final int getXBStmt() { return execBaseStmt; }
	/**
	 * Rank is stored in execStatNum, and xsp and xsn in execSp and execSn. toString shows them
	 * as xstatn, xsp and xsn.
	 */
	@Override public final void setRank(int v) { execStatNum = v; fieldMaskA |= 0x10000000000000L; }
	@Override public final int getRank() { return execStatNum; }
	public final void setExecDepth(short v) { execDepth = v; fieldMaskB |= 0x400000L; }
	@Override public final short getXdepth() { return execDepth; }
	public final void setExecPlanNum(int v) { execPlanNum = v; fieldMaskB |= 0x80000L; }
	@Override public final int getXplannum() { return execPlanNum; }
	@Override public final void setExecAt(int v) { execAt = v; fieldMaskB |= 0x1000L; }
	@Override public final int getExecAt() { return execAt; }
	/**
	 * xsp and xsn take the top two bits of fieldMaskA; 0x8000000000000000L is Long.MIN_VALUE, so
	 * when xsn is set, the masked value writeTo passes for it is negative rather than positive.
	 */
	@Override public final void setXsp(int v) { execSp = v; fieldMaskA |= 0x4000000000000000L; }
	@Override public final int getXsp() { return execSp; }
	@Override public final void setXsn(int v) { execSn = v; fieldMaskA |= 0x8000000000000000L; }
	@Override public final int getXsn() { return execSn; }
	@Override public final void setXbp(int v) { execBp = v; fieldMaskB |= 0x400L; }
	@Override public final int getXbp() { return execBp; }
	@Override public final void setXbn(int v) { execBn = v; fieldMaskB |= 0x800L; }
	@Override public final int getXbn() { return execBn; }
	public final void setExecCount(int v) { execCount = v; fieldMaskB |= 0x2000000L; }
	/**
	 * Returns execCount, which toString prints as xnexecs.
	 */
	@Override public final int getXnexecs() { return execCount; }
	
	@Override
	public final String toString() {
		// Prefixes the NumberedStmt text, prints a null opName as op='' rather than op='null', and
		// appends "us" to time, so a timeUs of 1500 shows as time=1500us.
		StringBuilder b = new StringBuilder()
				.append("STATcont ").append(super.toString())
				.append(" id=").append(id).
				append(" cnt=").append(count).
				append(" pid=").append(processId).
				append(" pos=").append(position).
				append(" obj=").append(objectId).
				append(" op='").append(opName == null ? "" : opName).
				append("'").
				append(" cr=").append(currentReads).
				append(" pr=").append(physReads).
				append(" pw=").append(physWrites).
				append(" time=").append(timeUs).append("us").
				append(" cost=").append(cost).
				append(" size=").append(size).
				append(" card=").append(cardinality).
				append(" [").
				append("xstmt=").append(execStmt).
				append(" xbstmt=").append(execBaseStmt).
				append(" xstatn=").append(execStatNum).
				append(" xdepth=").append(execDepth).
				append(" xplannum=").append(execPlanNum).
				append(" xat=").append(execAt).
				append(" xsp=").append(execSp).
				append(" xsn=").append(execSn).
				append(" xbp=").append(execBp).
				append(" xbn=").append(execBn).
				append("]").				
				append(" xdep=").append(depth).
				append(" xnexecs=").append(execCount);
		return b.toString();
	}
	
	@Override 
	public final void writeTo(RowTable table) {
		// This order is the storage layout and follows neither field nor setter order:
		// currentReads sits before time, execBaseStmt comes after execSn, and execAt comes last.
		// readFrom must read the same sequence, since one moved write shifts every later value.
		super.writeTo(table);
		table.writeShort(id, fieldMaskA & 0x80000000L);
		table.writeLong(count, fieldMaskA & 0x100000000L);
		table.writeShort(processId, fieldMaskA & 0x200000000L);
		table.writeShort(position, fieldMaskA & 0x400000000L);
		table.writeLong(objectId, fieldMaskA & 0x800000000L);
		table.writeString(opName, fieldMaskA & 0x1000000000L);
		table.writeInt(currentReads, fieldMaskA & 0x10L);
		table.writeInt(physReads, fieldMaskA & 0x2000000000L);
		table.writeInt(physWrites, fieldMaskA & 0x4000000000L);
		table.writeLong(timeUs, fieldMaskA & 0x8000000000L);
		table.writeLong(cost, fieldMaskA & 0x10000000000L);
		table.writeLong(size, fieldMaskA & 0x20000000000L);
		table.writeLong(cardinality, fieldMaskA & 0x40000000000L);
		// depth is widened to int for writeByte, and readFrom gets it back through readByte.
		table.writeByte((int)depth, fieldMaskA & 0x4000000000000L);
		table.writeInt(execStmt, fieldMaskA & 0x8000000000000L);
		table.writeInt(execStatNum, fieldMaskA & 0x10000000000000L);
		table.writeShort(execDepth, fieldMaskB & 0x400000L);
		table.writeInt(execPlanNum, fieldMaskB & 0x80000L);
		table.writeInt(execSp, fieldMaskA & 0x4000000000000000L);
		table.writeInt(execSn, fieldMaskA & 0x8000000000000000L);
		table.writeInt(execBaseStmt, fieldMaskB & 0x200L);
		table.writeInt(execBp, fieldMaskB & 0x400L);
		table.writeInt(execBn, fieldMaskB & 0x800L);
		table.writeInt(execCount, fieldMaskB & 0x2000000L);
		table.writeInt(execAt, fieldMaskB & 0x1000L);
	}
	
	@Override public final void readFrom(RowTable table) {
		// Reads in the order writeTo wrote, with no mask check, overwriting every field whether or
		// not its bit was set when written.
		super.readFrom(table);
		id = table.readShort();
		count = table.readLong();
		processId = table.readShort();
		position = table.readShort();
		objectId = table.readLong();
		opName = table.readString();
		currentReads = table.readInt();
		physReads = table.readInt();
		physWrites = table.readInt();
		timeUs = table.readLong();
		cost = table.readLong();
		size = table.readLong();
		cardinality = table.readLong();
		depth = table.readByte();
		execStmt = table.readInt();
		execStatNum = table.readInt();
		execDepth = table.readShort();
		execPlanNum = table.readInt();
		execSp = table.readInt();
		execSn = table.readInt();
		execBaseStmt = table.readInt();
		execBp = table.readInt();
		execBn = table.readInt();
		execCount = table.readInt();
		execAt = table.readInt();
	}
	
}
