/*
 * Holds one RPC execution trace line, kind 19, directly on AbstractLine. It carries a pair of long
 * ids that also serve as the lower and upper bounds of the range, two extra ints, and the same
 * x-prefixed int and long fields as ParseErrorStmt. Each setter stores a value and ORs one bit
 * into fieldMaskA or fieldMaskB. writeTo sends the AbstractLine fields and then each field with
 * its masked bit, and readFrom restores them in the same order and with the same types. Unlike
 * ParseErrorStmt, it keeps its own call statement in xstmt and always reports dependency 0.
 */
package xtrace.trace;

public final class RpcExecStmt extends AbstractLine implements Seekable, LineApi, CounterSink, Waitable, Numbered, RangeStats {

    /**
     * Both ids start at -1, so an unset range reports -1 for each bound.
     */
    public long rpcCallId = -1;
    public long rpcExecId = -1;
    /**
     * binds and rpcCall start at -42 and have no getter here; they are only printed, as xbinds and
     * xrpccall, and serialized.
     */
    public int binds = -42;
    public int rpcCall = -42;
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
    /**
     * This is the class's own call statement slot, set through setCallStmt; ParseErrorStmt has
     * none and answers from stmtNum.
     */
    public int xstmt = -42;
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
     * Start and end times and read and write counts start at 0, not -42.
     */
    private long xela = 0;
    private long xelab = 0;
    private int xphy = 0;
    private int xphyb = 0;

    @Override
    public final int getKind() {
        return 19;
    }

    /**
     * The ids use bits 2 and 4 of fieldMaskA, next to bit 1, which NumberedStmt uses for its id.
     */
    public final void setRpcCallId(final long rpcCallId) {
        this.rpcCallId = rpcCallId;
        this.fieldMaskA |= 2L;
    }

    /**
     * getLowerBound returns rpcCallId as is, so the bound is whatever setRpcCallId or a direct
     * assignment stored.
     */
    @Override
    public final long getLowerBound() {
        return rpcCallId;
    }

    public final void setRpcExecId(final long rpcExecId) {
        this.rpcExecId = rpcExecId;
        this.fieldMaskA |= 4L;
    }

    /**
     * The upper bound likewise comes straight from rpcExecId.
     */
    @Override
    public final long getUpperBound() {
        return rpcExecId;
    }

    /**
     * binds uses fieldMaskA bit 0x100000000000000, while rpcCall below uses fieldMaskB bit
     * 0x4000000.
     */
    public final void setBinds(final int binds) {
        this.binds = binds;
        this.fieldMaskA |= 0x100000000000000L;
    }

    public final void setRpcCall(final int rpcCall) {
        this.rpcCall = rpcCall;
        this.fieldMaskB |= 0x4000000L;
    }

    /**
     * xct through xsn use the same fieldMaskA bits as in ParseErrorStmt, for example 0x80000000000
     * for xcp.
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
     * xsn takes the sign bit of fieldMaskA, so its masked value in writeTo is Long.MIN_VALUE
     * rather than a positive number.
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
     * xbp, xbn and xbstmt use fieldMaskB bits 0x400, 0x800 and 0x200.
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
     * Always 0, and toString prints no dependency for this kind.
     */
    @Override
    public final byte getDependency() {
        return 0;
    }

    /**
     * Stores xstmt under fieldMaskA bit 0x8000000000000; getCallStmt returns -42 until this runs.
     */
    @Override
    public final void setCallStmt(final int xstmt) {
        this.xstmt = xstmt;
        this.fieldMaskA |= 0x8000000000000L;
    }

    @Override
    public final int getCallStmt() {
        return xstmt;
    }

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
     * CounterA and CounterB hold xc and xe, and IntA to IntC hold xp, xcr and xcu, with fieldMaskB
     * bits 0x4000 to 0x40000.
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
     * CounterC, CounterD and IntD to IntF map to xrc, xre, xrp, xrcr and xrcu, on fieldMaskB bits
     * 1 to 0x10.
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
     * The start and end times xela and xelab are longs under fieldMaskB bits 0x20 and 0x40.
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
     * Read and write counts are xphy and xphyb, at bits 0x100000 and 0x200000.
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
     * seek only records xprof and raises fieldMaskB bit 0x8000000; nothing else changes.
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

    @Override
    public final String toString() {
        // Unlike ParseErrorStmt, no base-class text is included: the output starts with the ids as
        // c= and e=, puts xstmt and xbstmt inside the brackets, and ends with binds, rpcCall and
        // xprof.
        return "RPC EXEC" + " c=" + rpcCallId + " e=" + rpcExecId + " [" +
                "xstmt=" + xstmt + " xbstmt=" + xbstmt + " xct=" + xct + " xcp=" + xcp + " xcn=" + xcn +
                " xcf=" + xcf + " xcl=" + xcl + " xwf=" + xwf + " xwl=" + xwl + " xef=" + xef + " xel=" + xel +
                " xsp=" + xsp + " xsn=" + xsn + " xbp=" + xbp + " xbn=" + xbn + "]" +
                " xc=" + xc + " xe=" + xe + " xp=" + xp + " xcr=" + xcr +
                " xcu=" + xcu + " xrc=" + xrc + " xre=" + xre + " xrp=" + xrp +
                " xrcr=" + xrcr + " xrcu=" + xrcu + " xela=" + xela + " xelab=" + xelab +
                " xphy=" + xphy + " xphyb=" + xphyb + " xbinds=" + binds + " xrpccall=" + rpcCall + " xprof=" + xprof;
    }

    @Override
    public final void writeTo(final RowTable table) {
        // AbstractLine's fields go first; every call after it passes a value with its masked bit,
        // which is nonzero only if that field's setter ran.
        super.writeTo(table);
        table.writeLong(rpcCallId, fieldMaskA & 2L);
        table.writeLong(rpcExecId, fieldMaskA & 4L);
        // binds and rpcCall follow the ids directly, before the x-prefixed block.
        table.writeInt(binds, fieldMaskA & 0x100000000000000L);
        table.writeInt(rpcCall, fieldMaskB & 0x4000000L);
        table.writeInt(xct, fieldMaskA & 0x200000000000L);
        table.writeInt(xcp, fieldMaskA & 0x80000000000L);
        table.writeInt(xcn, fieldMaskA & 0x100000000000L);
        table.writeInt(xcf, fieldMaskA & 0x400000000000L);
        table.writeInt(xcl, fieldMaskA & 0x800000000000L);
        table.writeInt(xwf, fieldMaskA & 0x1000000000000L);
        table.writeInt(xwl, fieldMaskA & 0x2000000000000L);
        table.writeInt(xef, fieldMaskA & 0x200000000000000L);
        table.writeInt(xel, fieldMaskA & 0x400000000000000L);
        // xstmt is placed between xel and xsp, and readFrom reads it at that same point.
        table.writeInt(xstmt, fieldMaskA & 0x8000000000000L);
        table.writeInt(xsp, fieldMaskA & 0x4000000000000000L);
        table.writeInt(xsn, fieldMaskA & 0x8000000000000000L);
        // The long counters use writeLong, so readFrom must read these positions with readLong.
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
        // There is no String field here; the block ends with xbstmt, xbp, xbn and xprof.
        table.writeInt(xbstmt, fieldMaskB & 0x200L);
        table.writeInt(xbp, fieldMaskB & 0x400L);
        table.writeInt(xbn, fieldMaskB & 0x800L);
        table.writeInt(xprof, fieldMaskB & 0x8000000L);
    }

    @Override
    public final void readFrom(final RowTable table) {
        // Every field is read back unconditionally in writeTo's sequence, with no mask argument,
        // and the masks themselves are left untouched.
        super.readFrom(table);
        rpcCallId = table.readLong();
        rpcExecId = table.readLong();
        binds = table.readInt();
        rpcCall = table.readInt();
        xct = table.readInt();
        xcp = table.readInt();
        xcn = table.readInt();
        xcf = table.readInt();
        xcl = table.readInt();
        xwf = table.readInt();
        xwl = table.readInt();
        xef = table.readInt();
        xel = table.readInt();
        // Matches xstmt's place in writeTo, between xel and xsp.
        xstmt = table.readInt();
        xsp = table.readInt();
        xsn = table.readInt();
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
        // The longs xela and xelab, as written by writeLong.
        xela = table.readLong();
        xelab = table.readLong();
        xphy = table.readInt();
        xphyb = table.readInt();
        xbstmt = table.readInt();
        xbp = table.readInt();
        xbn = table.readInt();
        // The last field in both methods.
        xprof = table.readInt();
    }
}
