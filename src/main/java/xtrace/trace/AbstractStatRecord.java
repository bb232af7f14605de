/*
 * Stores a fixed set of numeric statistics on top of TimedStmt, tracks in fieldMaskA and
 * fieldMaskB which of them were assigned, and copies them to and from a RowTable. Each setter
 * stores its value and ORs in one presence bit, while each getter returns the raw field, so a
 * never-set field reads back as its initializer. writeTo calls super.writeTo and then emits every
 * field paired with its isolated mask bit. readFrom calls super.readFrom and reads the same fields
 * back by position, so both sequences must keep identical order and types. getIntB and getIntC
 * expose cr and cu and refuse to be set.
 */
package xtrace.trace;

/**
 * Shared base for statistic records. Setters mark presence in fieldMaskA or fieldMaskB. callStmt,
 * xbStmt, xbp, xbn and execAt use the same bits as the matching fields in StatRecord and
 * ErrorRecord, so a mask bit keeps one meaning across record types.
 */
public abstract class AbstractStatRecord extends TimedStmt 
	implements Seekable, LineApi, AttributeHolder, CounterSink, Waitable, Numbered, RangeStats, CountStats
{

	// Data fields
	public long lowerBound = -1L; // c
	public long upperBound = -1L; // e
	public int planId = -1; // p
	/**
	 * cr and cu back both getCr/getCu and getIntB/getIntC, so after setCr(5) getIntB also returns
	 * 5.
	 */
	private int cr = -1; // cr
	private int cu = -1; // cu
	public byte mis = -1;   // mis
	public int rows = -1; // r
	public byte ownGroup = -1; // og
	public long planHash = -1; // plh

	/**
	 * Every x field here has the same sentinel initializer as the x fields of StatRecord and
	 * ErrorRecord, so an unset field holds the same value in all three record types.
	 */
	public int xct = (int)0xFFFFFFD6; // XCT
	public int xcp = (int)0xFFFFFFD6; // xcp
	public int xcn = (int)0xFFFFFFD6; // XCN
	public int xcf = (int)0xFFFFFFD6; // XCF
	public int xcl = (int)0xFFFFFFD6; // XCL
	public int waitFirst = (int)0xFFFFFFD6; // xwf
	public int waitLast = (int)0xFFFFFFD6; // xwl
	public int xef = (int)0xFFFFFFD6; // xef
	public int xel = (int)0xFFFFFFD6; // xel
	public int xsp = (int)0xFFFFFFD6; // xsp
	public int xsn = (int)0xFFFFFFD6; // XSN	
	public int xbp = (int)0xFFFFFFD6; // XBP
	public int xbn = (int)0xFFFFFFD6; // XBN
	public int callStmt = (int)0xFFFFFFD6; // XSTMT
	public int xbStmt = (int)0xFFFFFFD6; // XBSTMT
	
	/**
	 * The cast sign-extends the int literal, so these long fields hold the long counterpart of the
	 * int sentinel, not a positive 32-bit value. Compare them against a cast of the int literal,
	 * not against an L-suffixed literal.
	 */
	private long xcTime = (long)0xFFFFFFD6; // xc
	private long xeTime = (long)0xFFFFFFD6; // xe
	private int xp = (int)0xFFFFFFD6; // xp
	private long xrc = (long)0xFFFFFFD6; // xrc
	private long xre = (long)0xFFFFFFD6; // xre
	private int xrp = (int)0xFFFFFFD6; // xrp
	private int xrcr = (int)0xFFFFFFD6; // xrcr
	private int xrcu = (int)0xFFFFFFD6; // xrcu

	/**
	 * execAt, the elapsed pair and the physical counts start at 0 rather than at the sentinel.
	 */
	public int execAt = 0; // XAT

	private long elapsedA = 0L; // xela
	private long elapsedB = 0L; // xelab
	private int physReads = 0; // xphy
	private int physBlocks = 0; // xphyb
	
	public int xprofile = (int)0xFFFFFFD6; // xprof
	
	
	// Property setters and getters
	
	public final void setLowerBound(long x) {
		lowerBound = x;
		fieldMaskA |= 0x0000000000000002L;
	}
	
	@Override
	public final long getLowerBound() {
		return lowerBound;
	}
	
	public final void setUpperBound(long x) {
		upperBound = x;
		fieldMaskA |= 0x0000000000000004L;
	}
	
	@Override
	public final long getUpperBound() {
		return upperBound;
	}

	public final void setPlanId(int x) {
		planId = x;
		fieldMaskA |= 0x0000000000000008L;
	}
	
	/**
	 * CountStats' plan count is served from planId.
	 */
	@Override
	public final int getPlanCount() {
		return planId;
	}
	
	public final void setCr(int x) {
		cr = x;
		fieldMaskA |= 0x0000000000000010L;
	}
	
	@Override
	public final int getCr() {
		return cr;
	}
	
	public final void setCu(int x) {
		cu = x;
		fieldMaskA |= 0x0000000000000020L;
	}
	
	@Override
	public final int getCu() {
		return cu;
	}

	public final void setMis(byte x) {
		mis = x;
		fieldMaskA |= 0x0000000000000040L;
	}
	
	public final void setRows(int x) {
		rows = x;
		fieldMaskA |= 0x0000000000000080L;
	}
	
	public final void setOwnGroup(byte x) {
		ownGroup = x;
		fieldMaskA |= 0x0000000000000200L;
	}

	public final void setPlanHash(long v) {
		planHash = v;
		fieldMaskB |= 0x0000000000800000L;
	}

    /**
     * The xc bits rise in the order xcp 0x0000080000000000, xcn 0x0000100000000000, xct
     * 0x0000200000000000, then xcf and xcl, which is not declaration order. Read each literal
     * rather than inferring a bit from a field's position.
     */
    @Override
	public final void setXct(int x) {
		xct = x;
		fieldMaskA |= 0x0000200000000000L;
	}
	
	@Override
	public final int getXct() {
		return xct;
	}

    @Override
	public final void setXcp(int x) {
		xcp = x;
		fieldMaskA |= 0x0000080000000000L;
	}
	
	@Override
	public final int getXcp() {
		return xcp;
	}

    @Override
	public final void setXcn(int x) {
		xcn = x;
		fieldMaskA |= 0x0000100000000000L;
	}
	
	@Override
	public final int getXcn() {
		return xcn;
	}

    @Override
	public final void setXcf(int x) {
		xcf = x;
		fieldMaskA |= 0x0000400000000000L;
	}
	
	@Override
	public final int getXcf() {
		return xcf;
	}

    @Override
	public final void setXcl(int x) {
		xcl = x;
		fieldMaskA |= 0x0000800000000000L;
	}
	
	@Override
	public final int getXcl() {
		return xcl;
	}

    /**
     * Stores into waitFirst at bit 0x0001000000000000; toString prints it under the key xwf.
     */
    @Override
	public final void setXwf(int x) {
		waitFirst = x;
		fieldMaskA |= 0x0001000000000000L;
	}
	
	@Override
	public final int getXwf() {
		return waitFirst;
	}

    @Override
	public final void setXwl(int x) {
		waitLast = x;
		fieldMaskA |= 0x0002000000000000L;
	}
	
	@Override
	public final int getXwl() {
		return waitLast;
	}

    @Override
	public final void setXef(int x) {
		xef = x;
		fieldMaskA |= 0x0200000000000000L;
	}
	
	@Override
	public final int getXef() {
		return xef;
	}

    @Override
	public final void setXel(int x) {
		xel = x;
		fieldMaskA |= 0x0400000000000000L;
	}
	
	@Override
	public final int getXel() {
		return xel;
	}

    /**
     * setXsn sets bit 0x8000000000000000L, which is the sign bit, so fieldMaskA turns negative.
     * Test bits with &, not with a sign comparison.
     */
    @Override
	public final void setXsp(int x) {
		xsp = x;
		fieldMaskA |= 0x4000000000000000L;
	}
	
	@Override
	public final int getXsp() {
		return xsp;
	}

    @Override
	public final void setXsn(int x) {
		xsn = x;
		fieldMaskA |= 0x8000000000000000L;
	}
	
	@Override
	public final int getXsn() {
		return xsn;
	}

    @Override
	public final void setXbp(int x) {
        xbp = x;
		fieldMaskB |= 0x0000000000000400L;
	}
    
    @Override
    public final int getXbp() {
        return xbp;
    }

    @Override
	public final void setXbn(int x) {
		xbn = x;
		fieldMaskB |= 0x0000000000000800L;
	}
	
	@Override
	public final int getXbn() {
		return xbn;
	}

    @Override
	public final void setExecAt(int x) {
		execAt = x;
		fieldMaskB |= 0x0000000000001000L;
	}
	
	@Override
	public final int getExecAt() {
		return execAt;
	}

    /**
     * Returns the inherited dependency field, which this class never assigns.
     */
    @Override
	public final byte getDependency() {
		return dependency;
	}
	
    @Override
	public final void setCallStmt(int x) {
		callStmt = x;
		fieldMaskA |= 0x0008000000000000L;
	}
	
	@Override
	public final int getCallStmt() {
		return callStmt;
	}
    
    @Override
	public final void setXBStmt(int x) {
		xbStmt = x;
		fieldMaskB |= 0x0000000000000200L;
	}
	
	@Override
	public final int getXBStmt() {
		return xbStmt;
	}

    /**
     * Counter A, counter B and IntA store xc, xe and xp under fieldMaskB bits 0x4000, 0x8000 and
     * 0x10000.
     */
    @Override
	public final void setCounterA(long x) {
		xcTime = x;
		fieldMaskB |= 0x0000000000004000L;
	}
	
	@Override
	public final long getCounterA() {
		return xcTime;
	}

    @Override
	public final void setCounterB(long x) {
		xeTime = x;
		fieldMaskB |= 0x0000000000008000L;
	}
	
	@Override
	public final long getCounterB() {
		return xeTime;
	}

    @Override
	public final void setIntA(int x) {
		xp = x;
		fieldMaskB |= 0x0000000000010000L;
	}
	
	@Override
	public final int getIntA() {
		return xp;
	}

    /**
     * getIntB reads cr, so this value has no storage of its own. Every call throws
     * UnsupportedOperationException, and cr must be set through setCr.
     */
    @Override
	public final void setIntB(int x) {
		throw new UnsupportedOperationException("cannot set xcr, since it is a calculated statistic");
	}
	
	@Override
	public final int getIntB() {
		return cr;
	}

    /**
     * As with setIntB, getIntC reads cu, so this always throws and cu is set through setCu.
     */
    @Override
	public final void setIntC(int x) {
		throw new UnsupportedOperationException("cannot set xcu, since it is a calculated statistic");
	}
	
	@Override
	public final int getIntC() {
		return cu;
	}

    /**
     * Counters C and D and ints D to F store the xr values in the lowest five bits of fieldMaskB,
     * 0x1 through 0x10.
     */
    @Override
	public final void setCounterC(long x) {
		xrc = x;
		fieldMaskB |= 0x0000000000000001L;
	}
	
	@Override
	public final long getCounterC() {
		return xrc;
	}

    @Override
	public final void setCounterD(long x) {
		xre = x;
		fieldMaskB |= 0x0000000000000002L;
	}
	
	@Override
	public final long getCounterD() {
		return xre;
	}

    @Override
	public final void setIntD(int x) {
		xrp = x; 
		fieldMaskB |= 0x0000000000000004L;
	}
	
	@Override
	public final int getIntD() {
		return xrp;
	}

    @Override
	public final void setIntE(int x) { 
		xrcr = x; 
		fieldMaskB |= 0x0000000000000008L;
	}
	
	@Override
	public final int getIntE() {
		return xrcr;
	}

    @Override
	public final void setIntF(int x) { 
		xrcu = x; 
		fieldMaskB |= 0x0000000000000010L;
	}
	
	@Override
	public final int getIntF() {
		return xrcu;
	}

    /**
     * Stores xela at fieldMaskB bit 0x20, and setEndTime stores xelab at 0x40. Neither is derived
     * from the other here.
     */
    @Override
	public final void setStartTime(long x) { 
		elapsedA = x; 
		fieldMaskB |= 0x0000000000000020L;
	}
	
	@Override
	public final long getStartTime() {
		return elapsedA;
	}

    @Override
	public final void setEndTime(long x) { 
		elapsedB = x; 
		fieldMaskB |= 0x0000000000000040L;
	}
	
	@Override
	public final long getEndTime() {
		return elapsedB;
	}

    /**
     * setReads and setWrites store xphy and xphyb at fieldMaskB bits 0x100000 and 0x200000.
     */
    @Override
	public final void setReads(int x) { 
		physReads = x;
		fieldMaskB |= 0x0000000000100000L;
	}
	
	@Override
	public final int getReads() {
		return physReads;
	}

    @Override
	public final void setWrites(int x) {
		physBlocks = x; 
		fieldMaskB |= 0x0000000000200000L;
	}
	
	@Override
	public final int getWrites() {
		return physBlocks;
	}
	
    /**
     * Moves nothing: it stores xprofile and sets fieldMaskB bit 0x8000000, and getPosition returns
     * that same value.
     */
    @Override
	public final void seek(int x) {
		xprofile = x;
		fieldMaskB |= 0x0000000008000000L;
	}
	
	@Override
	public final int getPosition() {
		return xprofile;
	}
	
	
	/**
	 * The field order here is independent of writeTo and readFrom, so changing their layout does
	 * not require changing this.
	 */
	@Override
	public String toString() {
		return super.baseToString()
			+" c="+lowerBound
			+" e="+upperBound
			+" p="+planId
			+" cr="+cr
			+" cu="+cu
			+" mis="+mis
			+" r="+rows
			+" dep="+dependency
			+" og="+ownGroup
			+" plh="+ planHash
			+" tim="+time
			+ " ["
			+"xstmt=" + callStmt
			+ " xbstmt="+xbStmt
			+ " xct="+xct
			+ " xcp="+xcp
			+ " xcn="+xcn
			+ " xcf="+xcf
			+ " xcl="+xcl
			+ " xwf="+waitFirst
			+ " xwl="+waitLast
			+ " xef="+xef
			+ " xel="+xel
			+ " xsp="+xsp
			+ " xsn="+xsn
			+ " xbp="+xbp
			+ " xbn="+xbn
			+ " xat="+execAt
			+ "]"
			+ " xc="+xcTime
			+ " xe="+ xeTime
			+ " xp="+xp 
			+ " xrc="+xrc
			+ " xre="+xre
			+ " xrp="+xrp
			+ " xrcr="+xrcr
			+ " xrcu="+xrcu
			+ " xela="+elapsedA 
			+ " xelab="+elapsedB 
			+" xphy="+physReads
			+" xphyb="+physBlocks
			+ " xprof="+ xprofile
			;
	}

    /**
     * Each value is passed with its mask bit isolated by &, which is zero when the setter never
     * ran. For example, with only setRows called, rows goes out with 0x80 and every other field
     * with 0.
     */
    @Override
    public void writeTo(final RowTable rst) {
       	// Superclass columns go first, which is why readFrom calls super.readFrom before reading
       	// this class's fields.
       	super.writeTo(rst);
		rst.writeLong(lowerBound, fieldMaskA&0x2L);
		rst.writeLong(upperBound, fieldMaskA&0x4L);
		rst.writeInt(planId, fieldMaskA&0x8L);
		rst.writeInt(cr, fieldMaskA&0x10L);
		rst.writeInt(cu, fieldMaskA&0x20L);
		rst.writeByte(mis, fieldMaskA&0x40L);
		rst.writeInt(rows, fieldMaskA&0x80L);
		rst.writeByte(ownGroup, fieldMaskA&0x200L);
		rst.writeLong(planHash, fieldMaskB&0x0000000000800000L);
		rst.writeInt(xct, fieldMaskA&0x0000200000000000L);
		rst.writeInt(xcp, fieldMaskA&0x0000080000000000L);
		rst.writeInt(xcn, fieldMaskA&0x0000100000000000L);
		rst.writeInt(xcf, fieldMaskA&0x0000400000000000L);
		rst.writeInt(xcl, fieldMaskA&0x0000800000000000L);
		rst.writeInt(waitFirst, fieldMaskA&0x0001000000000000L);
		rst.writeInt(waitLast, fieldMaskA&0x0002000000000000L);
		rst.writeInt(xef, fieldMaskA&0x0200000000000000L);
		rst.writeInt(xel, fieldMaskA&0x0400000000000000L);
		// callStmt follows xel and precedes xsp both here and in readFrom; what matters is the
		// position, not the bit.
		rst.writeInt(callStmt, fieldMaskA&0x0008000000000000L);
		rst.writeInt(xsp, fieldMaskA&0x4000000000000000L);
		rst.writeInt(xsn, fieldMaskA&0x8000000000000000L);

		rst.writeLong(xcTime, fieldMaskB&0x0000000000004000L);
		rst.writeLong(xeTime, fieldMaskB&0x0000000000008000L);
		rst.writeInt(xp, fieldMaskB&0x0000000000010000L);
		rst.writeLong(xrc, fieldMaskB&0x0000000000000001L);
		rst.writeLong(xre, fieldMaskB&0x0000000000000002L);
		rst.writeInt(xrp, fieldMaskB&0x0000000000000004L);
		rst.writeInt(xrcr, fieldMaskB&0x0000000000000008L);
		rst.writeInt(xrcu, fieldMaskB&0x0000000000000010L);
		rst.writeLong(elapsedA, fieldMaskB&0x0000000000000020L);
		rst.writeLong(elapsedB, fieldMaskB&0x0000000000000040L);
		rst.writeInt(physReads, fieldMaskB&0x0000000000100000L);
		rst.writeInt(physBlocks, fieldMaskB&0x0000000000200000L);
		// In both methods xbStmt, xbp, xbn and execAt come after the physical counts, which
		// differs from their declaration order.
		rst.writeInt(xbStmt, fieldMaskB&0x0000000000000200L);
		rst.writeInt(xbp, fieldMaskB&0x0000000000000400L);
		rst.writeInt(xbn, fieldMaskB&0x0000000000000800L);
		rst.writeInt(execAt, fieldMaskB&0x0000000000001000L);
		
		// xprofile is the last column, so a field appended after it needs a matching read after
		// the xprofile read.
		rst.writeInt(xprofile, fieldMaskB&0x8000000L);
	}

	/**
	 * Reads every field unconditionally, whatever its mask bit was, and does not touch fieldMaskA
	 * or fieldMaskB itself. A type mismatch with writeTo, such as readInt for a writeLong, would
	 * shift every later value.
	 */
	@Override
	 public void readFrom(final RowTable rst) {
		super.readFrom(rst);
		lowerBound=rst.readLong();
		upperBound=rst.readLong();
		planId=rst.readInt();
		cr=rst.readInt();
		cu=rst.readInt();
		mis=rst.readByte();
		rows=rst.readInt();
		ownGroup=rst.readByte();
		planHash=rst.readLong();
		xct=rst.readInt();
		xcp=rst.readInt();
		xcn=rst.readInt();
		xcf=rst.readInt();
		xcl=rst.readInt();
		waitFirst=rst.readInt();
		waitLast=rst.readInt();
		xef=rst.readInt();
		xel=rst.readInt();
		callStmt=rst.readInt();
		xsp=rst.readInt();
		xsn=rst.readInt();
	
		xcTime=rst.readLong();
		xeTime=rst.readLong();
		xp=rst.readInt();
		xrc=rst.readLong();
		xre=rst.readLong();
		xrp=rst.readInt();
		xrcr=rst.readInt();
		xrcu=rst.readInt();		
		elapsedA=rst.readLong();
		elapsedB=rst.readLong();
		physReads=rst.readInt();
		physBlocks=rst.readInt();
		xbStmt=rst.readInt();
		xbp=rst.readInt();
		xbn=rst.readInt();
		execAt=rst.readInt();
		
		xprofile=rst.readInt();
	}
}
