/*
 * Holds one cursor-parse line as record kind 0. Each setter stores a value and ORs its own
 * presence bit into the inherited fieldMaskA or fieldMaskB. writeTo writes the TimedStmt fields
 * first, then each value paired with its masked bit. readFrom reads the values back in that same
 * order, and toString renders the same values as a single line.
 */
package xtrace.trace;

/**
 * One cursor-parse line. Its own statement number is stmtNum, which also serves as the call
 * statement for Numbered.
 */
public final class ParseCursorRecord extends TimedStmt implements Numbered {
	/**
	 * Every value starts at -1 and keeps it until its setter runs; it is that setter's bit, not
	 * the value, that writeTo passes alongside it.
	 */
	public int length = -1, userId = -1, command = -1, labelId = -1;
	public long hashValue = -1, address = -1;
	public String sqlId;
	public int stmtNum = -1;
	/**
	 * Private with no getter, so only setExecSqlId, toString, writeTo and readFrom touch it.
	 */
	private String execSqlId; 
	public int execBaseStmt = -42;
	@Override public final int getKind() { return 0; }
	public final void setLength(int v) { length = v; fieldMaskA |= 0x800L; }
	public final void setUserId(int v) { userId = v; fieldMaskA |= 0x1000L; }
	public final void setCommand(int v) { command = v; fieldMaskA |= 0x2000L; }
	public final void setLabelId(int v) { labelId = v; fieldMaskA |= 0x4000L; }
	public final void setHashValue(long v) { hashValue = v; fieldMaskA |= 0x8000L; }
	public final void setAddress(long v) { address = v; fieldMaskA |= 0x10000L; }
	public final void setSqlId(String v) { sqlId = v; fieldMaskA |= 0x20000L; }
	public final void setStmtNum(int v) { stmtNum = v; fieldMaskA |= 0x80000L; }
	public final void setExecSqlId(String v) { execSqlId = v; fieldMaskB |= 0x100L; }
	/**
	 * No setter for dependency appears in this class; the value returned is the inherited field as
	 * it stands.
	 */
	@Override public final byte getDependency() { return dependency; }
	/**
	 * xstmt cannot be set on this record. Any caller setting the call statement through
	 * Numbered gets a RuntimeException, and only setStmtNum changes what getCallStmt returns.
	 */
	@Override public final void setCallStmt(int v) { throw new RuntimeException("cannot set xstmt in class having stmtNum"); }
	@Override public final int getCallStmt() { return stmtNum; }
	/**
	 * Uses fieldMaskB bit 0x200, the same bit that StatContRecord and WaitRecord use for their
	 * execBaseStmt.
	 */
	@Override public final void setXBStmt(int v) { execBaseStmt = v; fieldMaskB |= 0x200L; }
	@Override public final int getXBStmt() { return execBaseStmt; }
	
	
	@Override
	public final String toString() {
		StringBuilder b = new StringBuilder()
			.append("PARSING IN CURSOR ").append(super.baseToString())
			.append(" len="  ).append(length).
			append(" dep="  ).append(dependency).
			append(" uid="  ).append(userId).
			append(" oct="  ).append(command).
			append(" lid="  ).append(labelId).
			append(" tim="  ).append(time).
			append(" hv="   ).append(hashValue).
			append(" ad='"  ).append(Long.toHexString(address)).append("'").
			append(" sqlid='" ).append(sqlId).append("'").
			append(" stmtNum=").append(stmtNum).
			append(" xbstmt=").append(execBaseStmt).
			append(" xsqlid='" ).append(execSqlId).append("'");
		return b.toString();
	}
	@Override
	public final void writeTo(RowTable table) {
		super.writeTo(table);
		table.writeInt(length, fieldMaskA & 0x800L);
		table.writeInt(userId, fieldMaskA & 0x1000L);
		table.writeInt(command, fieldMaskA & 0x2000L);
		table.writeInt(labelId, fieldMaskA & 0x4000L);
		table.writeLong(hashValue, fieldMaskA & 0x8000L);
		table.writeLong(address, fieldMaskA & 0x10000L);
		table.writeString(sqlId, fieldMaskA & 0x20000L);
		table.writeInt(stmtNum, fieldMaskA & 0x80000L);
		table.writeString(execSqlId, fieldMaskB & 0x100L);
		table.writeInt(execBaseStmt, fieldMaskB & 0x200L);
	}
	
	@Override
	public final void readFrom(RowTable table) {
		// Reads in writeTo's order with no mask check, so every field is overwritten whatever bit
		// was stored with it.
		super.readFrom(table);
		length = table.readInt();
		userId = table.readInt();
		command = table.readInt();
		labelId = table.readInt();
		hashValue = table.readLong();
		address = table.readLong();
		sqlId = table.readString();
		stmtNum = table.readInt();
		execSqlId = table.readString();
		execBaseStmt = table.readInt();
	}

	
}
