/*
 * Holds one parse error trace line, kind 1, as int, long and String fields layered on TimedStmt.
 * Each setter stores its value and ORs one bit into the inherited fieldMaskA or fieldMaskB.
 * writeTo then sends the TimedStmt fields and every field here with its masked bit, and readFrom
 * pulls them back in the same order and with the same types. The implemented interfaces reach
 * these fields under generic names such as getCounterA, getStartTime or getPosition. The call
 * statement is served from stmtNum, so setCallStmt refuses to store anything.
 */
package xtrace.trace;

public final class ParseErrorStmt extends TimedStmt implements Seekable, LineApi, CounterSink, Waitable, Numbered {

    /**
     * len through stmtNum start at -1, and only their setters raise mask bits, so assigning these
     * public fields directly leaves the bit clear and writeTo gets a zero mask for them.
     */
    public int len = -1;
    public int uid = -1;
    public int oct = -1;
    public int lid = -1;
    public int err = -1;
    public int stmtNum = -1;
    /**
     * The x-prefixed fields up to xrcu start at -42, which differs both from the -1 above and from
     * the 0 defaults further down.
     */
    public int xct = -42;
    public int xcp = -42;
    public int xcn = -42;
    public int xcf = -42;
    public int xcl = -42;
    public int xwf = -42;
    public int xwl = -42;
    public int xef = -42;
    public int xel = -42;
    public int xsp = -42;
    public int xsn = -42;
    public int xbp = -42;
    public int xbn = -42;
    public int xbstmt = -42;
    public int xprof = -42;
    private long xc = -42;
    private long xe = -42;
    private int xp = -42;
    private int xcr = -42;
    private int xcu = -42;
    private long xrc = -42;
    private long xre = -42;
    private int xrp = -42;
    private int xrcr = -42;
    private int xrcu = -42;
    /**
     * These four start at 0, so an unset start time, end time, read count or write count prints as
     * 0.
     */
    private long xela = 0;
    private long xelab = 0;
    private int xphy = 0;
    private int xphyb = 0;
    /**
     * The only String field; it stays null until setSqlId runs and is written with writeString
     * under fieldMaskB bit 0x100.
     */
    private String sqlId;

    @Override
    public final int getKind() {
        return 1;
    }

    /**
     * Setters only OR bits in and never clear them, so calling one twice keeps the bit set and
     * replaces just the value.
     */
    public final void setLen(final int len) {
        this.len = len;
        this.fieldMaskA |= 0x800L;
    }

    public final void setUid(final int uid) {
        this.uid = uid;
        this.fieldMaskA |= 0x1000L;
    }

    public final void setOct(final int oct) {
        this.oct = oct;
        this.fieldMaskA |= 0x2000L;
    }

    public final void setLid(final int lid) {
        this.lid = lid;
        this.fieldMaskA |= 0x4000L;
    }

    /**
     * err and stmtNum use bits 0x40000000 and 0x80000 rather than the bits that follow setLid's
     * 0x4000, and writeTo tests these same values.
     */
    public final void setErr(final int err) {
        this.err = err;
        this.fieldMaskA |= 0x40000000L;
    }

    public final void setStmtNum(final int stmtNum) {
        this.stmtNum = stmtNum;
        this.fieldMaskA |= 0x80000L;
    }

    /**
     * The x-prefixed setters use the same fieldMaskA bits as the matching setters in RpcExecStmt,
     * for example 0x200000000000 for xct in both.
     */
    @Override
    public final void setXct(final int xct) {
        this.xct = xct;
        this.fieldMaskA |= 0x200000000000L;
    }

    @Override
    public final int getXct() {
        return xct;
    }

    @Override
    public final void setXcp(final int xcp) {
        this.xcp = xcp;
        this.fieldMaskA |= 0x80000000000L;
    }

    @Override
    public final int getXcp() {
        return xcp;
    }

    @Override
    public final void setXcn(final int xcn) {
        this.xcn = xcn;
        this.fieldMaskA |= 0x100000000000L;
    }

    @Override
    public final int getXcn() {
        return xcn;
    }

    @Override
    public final void setXcf(final int xcf) {
        this.xcf = xcf;
        this.fieldMaskA |= 0x400000000000L;
    }

    @Override
    public final int getXcf() {
        return xcf;
    }

    @Override
    public final void setXcl(final int xcl) {
        this.xcl = xcl;
        this.fieldMaskA |= 0x800000000000L;
    }

    @Override
    public final int getXcl() {
        return xcl;
    }

    @Override
    public final void setXwf(final int xwf) {
        this.xwf = xwf;
        this.fieldMaskA |= 0x1000000000000L;
    }

    @Override
    public final int getXwf() {
        return xwf;
    }

    @Override
    public final void setXwl(final int xwl) {
        this.xwl = xwl;
        this.fieldMaskA |= 0x2000000000000L;
    }

    @Override
    public final int getXwl() {
        return xwl;
    }

    @Override
    public final void setXef(final int xef) {
        this.xef = xef;
        this.fieldMaskA |= 0x200000000000000L;
    }

    @Override
    public final int getXef() {
        return xef;
    }

    @Override
    public final void setXel(final int xel) {
        this.xel = xel;
        this.fieldMaskA |= 0x400000000000000L;
    }

    @Override
    public final int getXel() {
        return xel;
    }

    /**
     * xsp takes bit 0x4000000000000000, one below the sign bit that xsn uses.
     */
    @Override
    public final void setXsp(final int xsp) {
        this.xsp = xsp;
        this.fieldMaskA |= 0x4000000000000000L;
    }

    @Override
    public final int getXsp() {
        return xsp;
    }

    /**
     * This is the sign bit: once it is set, fieldMaskA is negative, and fieldMaskA &
     * 0x8000000000000000L in writeTo equals Long.MIN_VALUE, a nonzero negative mask.
     */
    @Override
    public final void setXsn(final int xsn) {
        this.xsn = xsn;
        this.fieldMaskA |= 0x8000000000000000L;
    }

    @Override
    public final int getXsn() {
        return xsn;
    }

    /**
     * xbp and xbn move to fieldMaskB at bits 0x400 and 0x800, beside xbstmt's 0x200.
     */
    @Override
    public final void setXbp(final int xbp) {
        this.xbp = xbp;
        this.fieldMaskB |= 0x400L;
    }

    @Override
    public final int getXbp() {
        return xbp;
    }

    @Override
    public final void setXbn(final int xbn) {
        this.xbn = xbn;
        this.fieldMaskB |= 0x800L;
    }

    @Override
    public final int getXbn() {
        return xbn;
    }

    /**
     * Returns the inherited dependency field, which toString also prints as dep; RpcExecStmt
     * returns 0 instead.
     */
    @Override
    public final byte getDependency() {
        return this.dependency;
    }

    /**
     * Because getCallStmt answers with stmtNum, this setter always throws a RuntimeException; set
     * the value through setStmtNum.
     */
    @Override
    public final void setCallStmt(final int xstmt) {
        throw new RuntimeException("cannot set xstmt in class having stmtNum");
    }

    @Override
    public final int getCallStmt() {
        return stmtNum;
    }

    /**
     * xbstmt has its own fieldMaskB bit 0x200 and, unlike the call statement, can be set through
     * the interface.
     */
    @Override
    public final void setXBStmt(final int xbstmt) {
        this.xbstmt = xbstmt;
        this.fieldMaskB |= 0x200L;
    }

    @Override
    public final int getXBStmt() {
        return xbstmt;
    }

    /**
     * Generic names map to fields as follows: CounterA and CounterB go to the longs xc and xe, and
     * IntA to IntC go to xp, xcr and xcu, under fieldMaskB bits 0x4000 to 0x40000.
     */
    @Override
    public final void setCounterA(final long xc) {
        this.xc = xc;
        this.fieldMaskB |= 0x4000L;
    }

    @Override
    public final long getCounterA() {
        return xc;
    }

    @Override
    public final void setCounterB(final long xe) {
        this.xe = xe;
        this.fieldMaskB |= 0x8000L;
    }

    @Override
    public final long getCounterB() {
        return xe;
    }

    @Override
    public final void setIntA(final int xp) {
        this.xp = xp;
        this.fieldMaskB |= 0x10000L;
    }

    @Override
    public final int getIntA() {
        return xp;
    }

    @Override
    public final void setIntB(final int xcr) {
        this.xcr = xcr;
        this.fieldMaskB |= 0x20000L;
    }

    @Override
    public final int getIntB() {
        return xcr;
    }

    @Override
    public final void setIntC(final int xcu) {
        this.xcu = xcu;
        this.fieldMaskB |= 0x40000L;
    }

    @Override
    public final int getIntC() {
        return xcu;
    }

    /**
     * CounterC and CounterD hold the longs xrc and xre, and IntD to IntF hold xrp, xrcr and xrcu,
     * using the lowest fieldMaskB bits 1 through 0x10.
     */
    @Override
    public final void setCounterC(final long xrc) {
        this.xrc = xrc;
        this.fieldMaskB |= 1L;
    }

    @Override
    public final long getCounterC() {
        return xrc;
    }

    @Override
    public final void setCounterD(final long xre) {
        this.xre = xre;
        this.fieldMaskB |= 2L;
    }

    @Override
    public final long getCounterD() {
        return xre;
    }

    @Override
    public final void setIntD(final int xrp) {
        this.xrp = xrp;
        this.fieldMaskB |= 4L;
    }

    @Override
    public final int getIntD() {
        return xrp;
    }

    @Override
    public final void setIntE(final int xrcr) {
        this.xrcr = xrcr;
        this.fieldMaskB |= 8L;
    }

    @Override
    public final int getIntE() {
        return xrcr;
    }

    @Override
    public final void setIntF(final int xrcu) {
        this.xrcu = xrcu;
        this.fieldMaskB |= 0x10L;
    }

    @Override
    public final int getIntF() {
        return xrcu;
    }

    /**
     * Start and end times are the longs xela and xelab, under fieldMaskB bits 0x20 and 0x40.
     */
    @Override
    public final void setStartTime(final long xela) {
        this.xela = xela;
        this.fieldMaskB |= 0x20L;
    }

    @Override
    public final long getStartTime() {
        return xela;
    }

    @Override
    public final void setEndTime(final long xelab) {
        this.xelab = xelab;
        this.fieldMaskB |= 0x40L;
    }

    @Override
    public final long getEndTime() {
        return xelab;
    }

    /**
     * Reads and writes map to xphy and xphyb, at fieldMaskB bits 0x100000 and 0x200000.
     */
    @Override
    public final void setReads(final int xphy) {
        this.xphy = xphy;
        this.fieldMaskB |= 0x100000L;
    }

    @Override
    public final int getReads() {
        return xphy;
    }

    @Override
    public final void setWrites(final int xphyb) {
        this.xphyb = xphyb;
        this.fieldMaskB |= 0x200000L;
    }

    @Override
    public final int getWrites() {
        return xphyb;
    }

    /**
     * This is not an interface method, so code that holds only an interface type cannot set the
     * SQL id.
     */
    public final void setSqlId(final String sqlId) {
        this.sqlId = sqlId;
        this.fieldMaskB |= 0x100L;
    }

    /**
     * seek only stores xprof under fieldMaskB bit 0x8000000; getPosition returns it, or -42 if it
     * was never set.
     */
    @Override
    public final void seek(final int xprof) {
        this.xprof = xprof;
        this.fieldMaskB |= 0x8000000L;
    }

    @Override
    public final int getPosition() {
        return xprof;
    }

    /**
     * Prints baseToString and then every field with its current value, with the x-prefixed ints in
     * brackets; unset fields show their defaults, such as xct=-42, xela=0 and xsqlid='null'.
     */
    @Override
    public final String toString() {
        return "PARSE ERROR " + super.baseToString() + " len=" + len + " dep=" +
                dependency + " uid=" + uid + " oct=" + oct + " lid=" + lid +
                " tim=" + time + " err=" + err + " stmtNum=" + stmtNum + " xbstmt=" + xbstmt +
                " [" + "xct=" + xct + " xcp=" + xcp + " xcn=" + xcn + " xcf=" + xcf +
                " xcl=" + xcl + " xwf=" + xwf + " xwl=" + xwl + " xef=" + xef + " xel=" + xel +
                " xsp=" + xsp + " xsn=" + xsn + " xbp=" + xbp + " xbn=" + xbn + "]" +
                " xc=" + xc + " xe=" + xe + " xp=" + xp + " xcr=" + xcr +
                " xcu=" + xcu + " xrc=" + xrc + " xre=" + xre + " xrp=" + xrp +
                " xrcr=" + xrcr + " xrcu=" + xrcu + " xela=" + xela + " xelab=" + xelab +
                " xphy=" + xphy + " xphyb=" + xphyb + " xsqlid='" + sqlId + '\'' + " xprof=" + xprof;
    }

    @Override
    public final void writeTo(final RowTable table) {
        // TimedStmt's fields go first; each later call passes the value and its masked bit, which
        // is nonzero only when that field's setter has run.
        super.writeTo(table);
        table.writeInt(len, fieldMaskA & 0x800L);
        table.writeInt(uid, fieldMaskA & 0x1000L);
        table.writeInt(oct, fieldMaskA & 0x2000L);
        table.writeInt(lid, fieldMaskA & 0x4000L);
        table.writeInt(err, fieldMaskA & 0x40000000L);
        table.writeInt(stmtNum, fieldMaskA & 0x80000L);
        // This sequence follows neither the bit order nor RpcExecStmt's layout, and readFrom must
        // repeat it exactly.
        table.writeInt(xct, fieldMaskA & 0x200000000000L);
        table.writeInt(xcp, fieldMaskA & 0x80000000000L);
        table.writeInt(xcn, fieldMaskA & 0x100000000000L);
        table.writeInt(xcf, fieldMaskA & 0x400000000000L);
        table.writeInt(xcl, fieldMaskA & 0x800000000000L);
        table.writeInt(xwf, fieldMaskA & 0x1000000000000L);
        table.writeInt(xwl, fieldMaskA & 0x2000000000000L);
        table.writeInt(xef, fieldMaskA & 0x200000000000000L);
        table.writeInt(xel, fieldMaskA & 0x400000000000000L);
        table.writeInt(xsp, fieldMaskA & 0x4000000000000000L);
        table.writeInt(xsn, fieldMaskA & 0x8000000000000000L);
        // Longs are written with writeLong and must be read back through readLong at the same
        // position in readFrom.
        table.writeLong(xc, fieldMaskB & 0x4000L);
        table.writeLong(xe, fieldMaskB & 0x8000L);
        table.writeInt(xp, fieldMaskB & 0x10000L);
        table.writeInt(xcr, fieldMaskB & 0x20000L);
        table.writeInt(xcu, fieldMaskB & 0x40000L);
        table.writeLong(xrc, fieldMaskB & 1L);
        table.writeLong(xre, fieldMaskB & 2L);
        table.writeInt(xrp, fieldMaskB & 4L);
        table.writeInt(xrcr, fieldMaskB & 8L);
        table.writeInt(xrcu, fieldMaskB & 0x10L);
        table.writeLong(xela, fieldMaskB & 0x20L);
        table.writeLong(xelab, fieldMaskB & 0x40L);
        table.writeInt(xphy, fieldMaskB & 0x100000L);
        table.writeInt(xphyb, fieldMaskB & 0x200000L);
        // sqlId sits between xphyb and xbstmt and is the one String in the sequence.
        table.writeString(sqlId, fieldMaskB & 0x100L);
        table.writeInt(xbstmt, fieldMaskB & 0x200L);
        table.writeInt(xbp, fieldMaskB & 0x400L);
        table.writeInt(xbn, fieldMaskB & 0x800L);
        table.writeInt(xprof, fieldMaskB & 0x8000000L);
    }

    @Override
    public final void readFrom(final RowTable table) {
        // Reads take no mask argument and fill every field in writeTo's order; this method does
        // not touch fieldMaskA or fieldMaskB.
        super.readFrom(table);
        len = table.readInt();
        uid = table.readInt();
        oct = table.readInt();
        lid = table.readInt();
        err = table.readInt();
        stmtNum = table.readInt();
        xct = table.readInt();
        xcp = table.readInt();
        xcn = table.readInt();
        xcf = table.readInt();
        xcl = table.readInt();
        xwf = table.readInt();
        xwl = table.readInt();
        xef = table.readInt();
        xel = table.readInt();
        xsp = table.readInt();
        xsn = table.readInt();
        // The first long pair, matching the writeLong calls for xc and xe.
        xc = table.readLong();
        xe = table.readLong();
        xp = table.readInt();
        xcr = table.readInt();
        xcu = table.readInt();
        xrc = table.readLong();
        xre = table.readLong();
        xrp = table.readInt();
        xrcr = table.readInt();
        xrcu = table.readInt();
        xela = table.readLong();
        xelab = table.readLong();
        xphy = table.readInt();
        xphyb = table.readInt();
        // Read with readString at the same slot writeTo used for sqlId.
        sqlId = table.readString();
        xbstmt = table.readInt();
        xbp = table.readInt();
        xbn = table.readInt();
        // xprof is last in both methods.
        xprof = table.readInt();
    }
}
