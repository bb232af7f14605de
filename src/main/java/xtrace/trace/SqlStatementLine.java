/*
 * Named entry for an SQL statement, keyed by its fingerprint text. It carries the ids, source file
 * and line, hash value, command type and statement numbers. Each setter stores a value and ORs its
 * own DRX bit into flags, and isDone reports whether any bit is set. writeTo emits all nine fields
 * in a fixed order, each with its masked bit, and readFrom must read them back in exactly that
 * order.
 */
package xtrace.trace;

public final class SqlStatementLine implements NamedEntry {
  public int flags = 0;

  public String sqlId;
  /**
   * oct has no setter, so its DRX_5 bit is set only by advance.
   */
  public int oct = -1;
  public String xSqlId;
  public String fingerPrint;
  public int sourceFile = 0;
  public int sourceLine = 0;
  public int bindStmt = -1;
  public int stmtNum = -42;
  /**
   * -1 remains until setHashValue or readFrom assigns a value.
   */
  public long hashValue = -1L;

  public final int getKind() {
    return 0;
  }

  public final String getText() {
    return fingerPrint;
  }

  public final void setHashValue(long hashValue) {
    this.hashValue = hashValue;
    flags |= DRX_4;
  }

  public final void setSqlId(String sqlId) {
    this.sqlId = sqlId;
    flags |= DRX_6;
  }

  public final void setFingerPrint(String fingerPrint) {
    this.fingerPrint = fingerPrint;
    flags |= DRX_1;
  }

  public final void setSourceFile(int sourceFile) {
    this.sourceFile = sourceFile;
    flags |= DRX_2;
  }

  public final void setSourceLine(int sourceLine) {
    this.sourceLine = sourceLine;
    flags |= DRX_3;
  }

  public final boolean isDone() {
    if(flags != 0) {
      return true;
    }
    return false;
  }

  public final void setXSqlId(String xSqlId) {
    this.xSqlId = xSqlId;
    flags |= DRX_7;
  }

  public final void setBindStmt(int bindStmt) {
    this.bindStmt = bindStmt;
    flags |= DRX_8;
  }

  public final void setStmtNum(int stmtNum) {
    this.stmtNum = stmtNum;
    flags |= DRX_9;
  }

  /**
   * 0xffff covers the low sixteen bits, which include DRX_1 through DRX_9, so every field counts
   * as set.
   */
  public final void advance() {
    flags = 0xffff;
  }

  private static final long DRX_1 = 0x0001;
  private static final long DRX_2 = 0x0002;
  private static final long DRX_3 = 0x0004;
  private static final long DRX_4 = 0x0008;
  private static final long DRX_5 = 0x0010;
  private static final long DRX_6 = 0x0020;
  private static final long DRX_7 = 0x0040;
  private static final long DRX_8 = 0x0080;
  private static final long DRX_9 = 0x0100;

  public final void reset() {
    flags = 0;
  }

  public final String toString() {
    return " [ xsf=" + sourceFile + " xsl=" + sourceLine + " xstmtn=" + stmtNum + ']' +
      " hv=" + hashValue + " oct=" + oct +
      " sqlid='" + sqlId + '\'' + " xsqlid='" + xSqlId + '\'' +
      " xbstmt=" + bindStmt;
  }

  public final void writeTo(RowTable table) {
    table.writeString(fingerPrint, flags & DRX_1);
    table.writeInt(sourceFile, flags & DRX_2);
    table.writeInt(sourceLine, flags & DRX_3);
    // hashValue is the only long field, and readFrom reads it with readLong at the same position.
    table.writeLong(hashValue, flags & DRX_4);
    table.writeInt(oct, flags & DRX_5);
    table.writeString(sqlId, flags & DRX_6);
    table.writeString(xSqlId, flags & DRX_7);
    table.writeInt(bindStmt, flags & DRX_8);
    table.writeInt(stmtNum, flags & DRX_9);
  }

  /**
   * The read order must match writeTo exactly: fingerprint, source file and line, hash, oct, the
   * two ids, bind statement and statement number.
   */
  public final void readFrom(RowTable table) {
    fingerPrint = table.readString();
    sourceFile = table.readInt();
    sourceLine = table.readInt();
    hashValue = table.readLong();
    oct = table.readInt();
    sqlId = table.readString();
    xSqlId = table.readString();
    bindStmt = table.readInt();
    stmtNum = table.readInt();
  }

}
