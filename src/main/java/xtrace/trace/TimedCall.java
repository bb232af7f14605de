/*
 * Record of kind 16 for a timed call: two bounds, a type byte, statement numbers, int position
 * fields, counters, two times, read and write counts and a profile position. Each setter stores
 * its value and ORs one fixed bit into fieldMaskA or fieldMaskB, so the masks show which fields
 * were set after construction. Fields never set keep their defaults: -1 for the bounds and type, 0
 * for xat, xela, xelab, xphy and xphyb, and -42 for the rest. writeTo passes every field to a
 * RowTable with its masked bit, and readFrom reads the fields back in the same fixed order.
 */
package xtrace.trace;

public final class TimedCall
extends TimedStmt
implements Seekable, LineApi, AttributeHolder, CounterSink, Waitable, Numbered, RangeStats {

	/**
	 * Kind 16 sets this record apart from kinds 13, 15 and 18, which the other records here
	 * return.
	 */
	@Override
	public final int getKind() { return 16; }

	/**
	 * startTime stays -1 until setLowerBound runs; for example, after setLowerBound(100) alone,
	 * fieldMaskA & 2L is 2 while fieldMaskA & 4L is still 0.
	 */
	public long startTime = -1L;
	public final void setLowerBound( long l ){
		startTime = l;
		fieldMaskA |= 2L;
	}
	@Override
	public final long getLowerBound(){ return startTime; }

	public long endTime = -1L;
	public final void setUpperBound( long l ){
		endTime = l;
		fieldMaskA |= 4L;
	}
	@Override
	public final long getUpperBound(){ return endTime; }

	/**
	 * type has no getter; it leaves the object only through toString and through the byte writeTo
	 * sends under bit 0x1000000 of fieldMaskB.
	 */
	private byte type = -1;
	public final void setType( byte b ){
		type = b;
		fieldMaskB |= 0x1000000L;
	}

	/**
	 * dependency is not declared in this class, so the value returned and printed comes from an
	 * inherited field.
	 */
	@Override
	public final byte getDependency(){ return dependency; }

	/**
	 * Each position int below starts at -42 and owns one bit: xct, xcp, xcn, xcf and xcl use bits
	 * 45, 43, 44, 46 and 47 of fieldMaskA; xwf and xwl use bits 48 and 49; xef and xel use 57 and
	 * 58; xsp and xsn use 62 and 63; xbp and xbn use 0x400 and 0x800 of fieldMaskB.
	 */
	public int xct = -42;
	@Override public final void setXct( int i ){ xct = i; fieldMaskA |= 0x200000000000L; }
	@Override public final int getXct() { return xct; }
	public int xcp = -42;
	@Override public final void setXcp( int i ){ xcp = i; fieldMaskA |= 0x80000000000L; }
	@Override public final int getXcp() { return xcp; }
	public int xcn = -42;
	@Override public final void setXcn( int i ){ xcn = i; fieldMaskA |= 0x100000000000L; }
	@Override public final int getXcn() { return xcn; }
	public int xcf = -42;
	@Override public final void setXcf( int i ){ xcf = i; fieldMaskA |= 0x400000000000L; }
	@Override public final int getXcf() { return xcf; }
	public int xcl = -42;
	@Override public final void setXcl( int i ){ xcl = i; fieldMaskA |= 0x800000000000L; }
	@Override public final int getXcl() { return xcl; }
	public int xwf = -42;
	@Override public final void setXwf( int i ){ xwf = i; fieldMaskA |= 0x1000000000000L; }
	@Override public final int getXwf() { return xwf; }
	public int xwl = -42;
	@Override public final void setXwl( int i ){ xwl = i; fieldMaskA |= 0x2000000000000L; }
	@Override public final int getXwl() { return xwl; }
	public int xef = -42;
	@Override public final void setXef( int i ){ xef = i; fieldMaskA |= 0x200000000000000L; }
	@Override public final int getXef() { return xef; }
	public int xel = -42;
	@Override public final void setXel( int i ){ xel = i; fieldMaskA |= 0x400000000000000L; }
	@Override public final int getXel() { return xel; }
	public int xsp = -42;
	@Override public final void setXsp( int i ){ xsp = i; fieldMaskA |= 0x4000000000000000L; }
	@Override public final int getXsp() { return xsp; }
	public int xsn = -42;
	/**
	 * Bit 63 is the sign bit, so once xsn is set, fieldMaskA & 0x8000000000000000L equals
	 * Long.MIN_VALUE, which is nonzero but negative.
	 */
	@Override public final void setXsn( int i ){ xsn = i; fieldMaskA |= 0x8000000000000000L; }
	@Override public final int getXsn() { return xsn; }
	public int xbp = -42;
	@Override public final void setXbp( int i ){ xbp = i; fieldMaskB |= 0x400L; }
	@Override public final int getXbp() { return xbp; }
	public int xbn = -42;
	@Override public final void setXbn( int i ){ xbn = i; fieldMaskB |= 0x800L; }
	@Override public final int getXbn() { return xbn; }
	/**
	 * xat starts at 0 rather than -42; VirtualCall has no such field.
	 */
	public int xat = 0;
	@Override public final void setExecAt( int i ){ xat = i; fieldMaskB |= 0x1000L; }
	@Override public final int getExecAt() { return xat; }
	/**
	 * xc, xe, xp, xcr and xcu are private and use bits 0x4000, 0x8000, 0x10000, 0x20000 and
	 * 0x40000 of fieldMaskB.
	 */
	private long xc = -42L;
	@Override
	public final void setCounterA( long l ){
		xc = l;
		fieldMaskB |= 0x4000L;
	}
	@Override
	public final long getCounterA(){ return xc; }

	private long xe = -42L;
	@Override
	public final void setCounterB( long f ){
		xe = f;
		fieldMaskB |= 0x8000L;
	}
	@Override
	public final long getCounterB(){ return xe; }

	private int xp = -42;
	@Override
	public final void setIntA( int i ){
		xp = i;
		fieldMaskB |= 0x10000L;
	}
	@Override
	public final int getIntA(){ return xp; }

	private int xcr = -42;
	@Override
	public final void setIntB( int i ){
		xcr = i;
		fieldMaskB |= 0x20000L;
	}
	@Override
	public final int getIntB(){ return xcr; }

	private int xcu = -42;
	@Override
	public final void setIntC( int i ){
		xcu = i;
		fieldMaskB |= 0x40000L;
	}
	@Override
	public final int getIntC(){ return xcu; }

	/**
	 * xrc, xre, xrp, xrcr and xrcu take the five lowest bits of fieldMaskB, 1, 2, 4, 8 and 0x10,
	 * in declaration order.
	 */
	private long xrc = -42L;
	@Override
	public final void setCounterC( long l ){
		xrc = l;
		fieldMaskB |= 1L;
	}
	@Override
	public final long getCounterC(){ return xrc; }

	private long xre = -42L;
	@Override
	public final void setCounterD( long f ){
		xre = f;
		fieldMaskB |= 2L;
	}
	@Override
	public final long getCounterD(){ return xre; }

	private int xrp = -42;
	@Override
	public final void setIntD( int i ){
		xrp = i;
		fieldMaskB |= 4L;
	}
	@Override
	public final int getIntD(){ return xrp; }

	private int xrcr = -42;
	@Override
	public final void setIntE( int i ){
		xrcr = i;
		fieldMaskB |= 8L;
	}
	@Override
	public final int getIntE(){ return xrcr; }

	private int xrcu = -42;
	@Override
	public final void setIntF( int i ){
		xrcu = i;
		fieldMaskB |= 0x10L;
	}
	@Override
	public final int getIntF(){ return xrcu; }

	/**
	 * xstmt and xbstmt use the same bits as the statement numbers in RpcBinds and VirtualCall:
	 * 0x8000000000000 of fieldMaskA and 0x200 of fieldMaskB.
	 */
	public int xstmt = -42;
	@Override public final void setCallStmt(int i){ xstmt = i; fieldMaskA |= 0x8000000000000L; }
	@Override public final int getCallStmt(){ return xstmt; }
	public int xbstmt = -42;
	@Override public final void setXBStmt(int i){ xbstmt = i; fieldMaskB |= 0x200L; }
	@Override public final int getXBStmt(){ return xbstmt; }

	/**
	 * xela and xelab back setStartTime and setEndTime; they are kept apart from the bounds held in
	 * startTime and endTime, and they start at 0.
	 */
	private long xela = 0L;
	@Override
	public final void setStartTime( long l ){
		xela = l;
		fieldMaskB |= 0x20L;
	}
	@Override
	public final long getStartTime(){ return xela; }
	private long xelab = 0L;
	@Override
	public final void setEndTime( long l ){
		xelab = l;
		fieldMaskB |= 0x40L;
	}
	@Override
	public final long getEndTime(){ return xelab; }

	/**
	 * Read and write counts start at 0 and use bits 0x100000 and 0x200000 of fieldMaskB.
	 */
	private int xphy = 0;
	@Override
	public final void setReads( int i ){
		xphy = i;
		fieldMaskB |= 0x100000L;
	}
	@Override
	public final int getReads(){ return xphy; }

	private int xphyb = 0;
	@Override
	public final void setWrites( int i ){
		xphyb = i;
		fieldMaskB |= 0x200000L;
	}
	@Override
	public final int getWrites(){ return xphyb; }

	/**
	 * seek only stores i in xprof and sets bit 0x8000000 of fieldMaskB; getPosition returns that
	 * value, or -42 if seek never ran.
	 */
	public int xprof = -42;
	@Override public final void seek(int i){ this.xprof = i; fieldMaskB|= 0x8000000L; }
	@Override public final int getPosition(){ return xprof; }

	@Override
	public final String toString() {
		// Starts from baseToString rather than super.toString and prints time and dependency from
		// inherited fields; private fields that were never set print as -42 or 0.
		return
			super.baseToString()
			+ " c=" + startTime
			+ " e=" + endTime
			+ " type=" + type 
			+ " dep=" + dependency
			+ " tim=" + time
			+ " ["
			+ "xstmt=" + xstmt
			+ " xbstmt=" + xbstmt
			+ " xct=" + xct
			+ " xcp=" + xcp
			+ " xcn=" + xcn
			+ " xcf=" + xcf
			+ " xcl=" + xcl
			+ " xwf=" + xwf
			+ " xwl=" + xwl
			+ " xef=" + xef
			+ " xel=" + xel
			+ " xsp=" + xsp
			+ " xsn=" + xsn
			+ " xbp=" + xbp
			+ " xbn=" + xbn
			+ " xat=" + xat
			+ "]"
			+ " xc=" + xc
			+ " xe=" + xe
			+ " xp=" + xp
			+ " xcr=" + xcr
			+ " xcu=" + xcu
			+ " xrc=" + xrc
			+ " xre=" + xre
			+ " xrp=" + xrp
			+ " xrcr=" + xrcr
			+ " xrcu=" + xrcu
			+ " xela=" + xela
			+ " xelab=" + xelab
			+ " xphy=" + xphy
			+ " xphyb=" + xphyb
			+ " xprof=" + xprof
			;
	}

	@Override
	public final void writeTo(RowTable out){
		// Base fields are written first, and each value goes with its masked bit, which is zero if
		// its setter never ran. xstmt sits between xel and xsp, and xbstmt between xphyb and xbp,
		// so the write order differs from the declaration order; any change here must be made in
		// readFrom too.
		super.writeTo(out);
		out.writeLong(startTime, this.fieldMaskA & 2L);
		out.writeLong(endTime, this.fieldMaskA & 4L);
		out.writeByte((int) type, this.fieldMaskB & 0x1000000L);
		out.writeInt(xct, this.fieldMaskA & 0x200000000000L );
		out.writeInt(xcp, this.fieldMaskA & 0x80000000000L );
		out.writeInt(xcn, this.fieldMaskA & 0x100000000000L );
		out.writeInt(xcf, this.fieldMaskA & 0x400000000000L );
		out.writeInt(xcl, this.fieldMaskA & 0x800000000000L );
		out.writeInt(xwf, this.fieldMaskA & 0x1000000000000L );
		out.writeInt(xwl, this.fieldMaskA & 0x2000000000000L );
		out.writeInt(xef, this.fieldMaskA & 0x200000000000000L );
		out.writeInt(xel, this.fieldMaskA & 0x400000000000000L );
		out.writeInt(xstmt, this.fieldMaskA & 0x8000000000000L );
		out.writeInt(xsp,this.fieldMaskA & 0x4000000000000000L );
		out.writeInt(xsn, this.fieldMaskA & 0x8000000000000000L );
		out.writeLong(xc, this.fieldMaskB & 0x4000L );
		out.writeLong(xe, this.fieldMaskB & 0x8000L );
		out.writeInt(xp, this.fieldMaskB & 0x10000L );
		out.writeInt(xcr, this.fieldMaskB & 0x20000L );
		out.writeInt(xcu, this.fieldMaskB & 0x40000L );
		out.writeLong(xrc, this.fieldMaskB & 1L );
		out.writeLong(xre, this.fieldMaskB & 2L );
		out.writeInt(xrp, this.fieldMaskB & 4L );
		out.writeInt(xrcr, this.fieldMaskB & 8L );
		out.writeInt(xrcu, this.fieldMaskB & 0x10L );
		out.writeLong(xela, this.fieldMaskB & 0x20L );
		out.writeLong(xelab, this.fieldMaskB & 0x40L );
		out.writeInt(xphy, this.fieldMaskB & 0x100000L );
		out.writeInt(xphyb, this.fieldMaskB & 0x200000L );
		out.writeInt(xbstmt,this.fieldMaskB & 0x200L );
		out.writeInt(xbp, this.fieldMaskB & 0x400L );
		out.writeInt(xbn, this.fieldMaskB & 0x800L );
		out.writeInt(xat, this.fieldMaskB & 0x1000L );
		out.writeInt(xprof, this.fieldMaskB & 0x8000000L );
	}

	@Override
	public final void readFrom(RowTable in){
		// Reads every field in exactly the order writeTo uses and takes no masks, so one swapped
		// line shifts every later value; for example, reading xsp before xstmt would put each
		// field's int into the other.
		super.readFrom(in);
		startTime = in.readLong();
		endTime = in.readLong();
		type = in.readByte();
		xct = in.readInt();
		xcp = in.readInt();
		xcn = in.readInt();
		xcf = in.readInt();
		xcl = in.readInt();
		xwf = in.readInt();
		xwl = in.readInt();
		xef = in.readInt();
		xel = in.readInt();
		xstmt = in.readInt();
		xsp = in.readInt();
		xsn = in.readInt();
		xc = in.readLong();
		xe = in.readLong();
		xp = in.readInt();
		xcr = in.readInt();
		xcu = in.readInt();
		xrc = in.readLong();
		xre = in.readLong();
		xrp = in.readInt();
		xrcr = in.readInt();
		xrcu = in.readInt();
		xela = in.readLong();
		xelab = in.readLong();
		xphy = in.readInt();
		xphyb = in.readInt();
		xbstmt = in.readInt();
		xbp = in.readInt();
		xbn = in.readInt();
		xat = in.readInt();
		xprof = in.readInt();
	}
}
