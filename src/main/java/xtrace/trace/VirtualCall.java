/*
 * Record of kind 15 for a virtual call, with a dependency byte, a tag id, statement numbers, int
 * position fields, counters, times, read and write counts and a profile position. Each setter
 * stores its value and ORs one fixed bit into fieldMaskA or fieldMaskB. writeTo hands each value
 * with its masked bit to a RowTable, and readFrom reads the values back in the same order. Unlike
 * TimedCall, it declares its own dependency field and has no bounds, type or xat.
 */
package xtrace.trace;

public final class VirtualCall 
extends NumberedStmt
implements Seekable, LineApi, CounterSink, Waitable, Numbered {
	
	/**
	 * Kind 15 sets this record apart from kinds 13, 16 and 18, which the other records here
	 * return.
	 */
	@Override
	public final int getKind() { return 15; }
	
	/**
	 * tagId starts at 0 and has no getter; other code reaches it through the public field,
	 * toString or the byte writeTo sends.
	 */
	public byte tagId;
	/**
	 * (byte)0xd6 is -42 as a signed byte, so dependency starts at the same -42 used for
	 * statementNumber and the counters.
	 */
	public byte dependency = (byte)0xd6;
	public int statementNumber = -42;
	public int xbstmt = -42;
	/**
	 * The thirteen position ints start at 0 here, where TimedCall starts the same fields at -42,
	 * so in this class a printed 0 can mean the field was never set.
	 */
	public int xct = 0;
	public int xcp = 0;
	public int xcn = 0;
	public int xcf = 0;
	public int xcl = 0;
	public int xwf = 0;
	public int xwl = 0;
	public int xef = 0;
	public int xel = 0;
	public int xsp = 0;
	public int xsn = 0;
	public int xbp = 0;
	public int xbn = 0;

	/**
	 * Sets bit 50, 0x4000000000000, of fieldMaskA; getDependency reads this class's own dependency
	 * field.
	 */
	public final void setDependency( byte b ){
		dependency = b;
		fieldMaskA |= 0x4000000000000L;
	}

	@Override
	public final byte getDependency(){
		return dependency;
	}

	/**
	 * Sets bit 0x2000 of fieldMaskB, the bit writeTo pairs with tagId.
	 */
	public final void setTagId( byte b ){
		tagId = b;
		fieldMaskB |= 0x2000L;
	}

	/**
	 * Shares bit 0x8000000000000 of fieldMaskA with the statement numbers of RpcBinds and
	 * TimedCall; statementNumber is -42 until this runs.
	 */
	@Override
	public final void setCallStmt( int i ){
		statementNumber = i;
		fieldMaskA |= 0x8000000000000L;
	}
	@Override
	public final int getCallStmt(){ return statementNumber; }

	/**
	 * xbstmt uses bit 0x200 of fieldMaskB, as in RpcBinds and TimedCall.
	 */
	@Override
	public final void setXBStmt( int i ){
		xbstmt = i;
		fieldMaskB |= 0x200L;
	}
	@Override
	public final int getXBStmt(){ return xbstmt; }

	/**
	 * xc, xe, xp, xcr and xcu start at -42 and use bits 0x4000 through 0x40000 of fieldMaskB, the
	 * same bits TimedCall uses for the same names.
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
	 * xrc to xrcu take the five lowest bits of fieldMaskB, 1 through 0x10, in declaration order.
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
	 * Start and end times begin at 0 rather than -42 and use bits 0x20 and 0x40 of fieldMaskB.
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
	 * Read and write counts begin at 0 and use bits 0x100000 and 0x200000.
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
	 * Each setter writes its field and ORs in the same bit TimedCall uses for that name; for
	 * example, setXsp(7) stores 7 and sets bit 62, 0x4000000000000000, of fieldMaskA.
	 */
	@Override public final void setXct( int i ){ this.xct = i; fieldMaskA|= 0x200000000000L; }
	@Override public final int getXct() { return xct; }
	@Override public final void setXcp( int i ){ this.xcp = i; fieldMaskA|= 0x80000000000L; }
	@Override public final int getXcp() { return xcp; }
	@Override public final void setXcn( int i ){ this.xcn = i; fieldMaskA|= 0x100000000000L; }
	@Override public final int getXcn() { return xcn; }
	@Override public final void setXcf( int i ){ this.xcf = i; fieldMaskA|= 0x400000000000L; }
	@Override public final int getXcf() { return xcf; }
	@Override public final void setXcl( int i ){ this.xcl = i; fieldMaskA|= 0x800000000000L; }
	@Override public final int getXcl() { return xcl; }
	@Override public final void setXwf( int i ){ this.xwf = i; fieldMaskA|= 0x1000000000000L; }
	@Override public final int getXwf() { return xwf; }
	@Override public final void setXwl( int i ){ this.xwl = i; fieldMaskA|= 0x2000000000000L; }
	@Override public final int getXwl() { return xwl; }
	@Override public final void setXef( int i ){ this.xef = i; fieldMaskA|= 0x200000000000000L; }
	@Override public final int getXef() { return xef; }
	@Override public final void setXel( int i ){ this.xel = i; fieldMaskA|= 0x400000000000000L; }
	@Override public final int getXel() { return xel; }
	@Override public final void setXsp( int i ){ this.xsp = i; fieldMaskA|= 0x4000000000000000L; }
	@Override public final int getXsp() { return xsp; }
	/**
	 * Bit 63 is the sign bit, so once xsn is set, fieldMaskA & 0x8000000000000000L equals
	 * Long.MIN_VALUE, which is nonzero but negative.
	 */
	@Override public final void setXsn( int i ){ this.xsn = i; fieldMaskA|= 0x8000000000000000L; }
	@Override public final int getXsn() { return xsn; }
	@Override public final void setXbp( int i ){ this.xbp = i; fieldMaskB|= 0x400L; }
	@Override public final int getXbp() { return xbp; }
	@Override public final void setXbn( int i ){ this.xbn = i; fieldMaskB|= 0x800L; }
	@Override public final int getXbn() { return xbn; }

	public int xprof = -42;
	/**
	 * seek only stores i in xprof and sets bit 0x8000000 of fieldMaskB; getPosition returns that
	 * value, or -42 if seek never ran.
	 */
	@Override public final void seek(int i){ this.xprof = i; fieldMaskB|= 0x8000000L; }
	@Override public final int getPosition(){ return xprof; }

	@Override
	public final String toString() {
		// Prints super.toString first, then tagId twice, once as the text ErrorMessages.getMessage
		// gives for it and once as the raw number, before the dependency and the stored values.
		return
			"VIRTUAL CALL "
			+ super.toString()
			+ " xtag='" + ErrorMessages.getMessage(tagId) + "'" 
			+ " xvirtualid=" + tagId 
			+ " xdep=" + dependency
			+ " [" 
			+ "xstmt=" + statementNumber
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
		super.writeTo(out);
		// dependency and tagId go first, then statementNumber. xbstmt is written late,
		// after xphyb, and readFrom must keep that same slot.
		out.writeByte((int) dependency, this.fieldMaskA & 0x4000000000000L);
		out.writeByte((int)tagId,this.fieldMaskB & 0x2000L);
		out.writeInt(statementNumber, this.fieldMaskA & 0x8000000000000L);
		// In TimedCall, the statement number sits between xel and xsp and is preceded by the
		// bounds and type; here it comes right after tagId, and no bounds, type or xat are
		// written, so the two layouts differ field by field.
		out.writeInt(xct, this.fieldMaskA & 0x200000000000L );
		out.writeInt(xcp, this.fieldMaskA & 0x80000000000L );
		out.writeInt(xcn, this.fieldMaskA & 0x100000000000L );
		out.writeInt(xcf, this.fieldMaskA & 0x400000000000L );
		out.writeInt(xcl, this.fieldMaskA & 0x800000000000L );
		out.writeInt(xwf, this.fieldMaskA & 0x1000000000000L );
		out.writeInt(xwl, this.fieldMaskA & 0x2000000000000L );
		out.writeInt(xef, this.fieldMaskA & 0x200000000000000L );
		out.writeInt(xel, this.fieldMaskA & 0x400000000000000L );
		out.writeInt(xsp, this.fieldMaskA & 0x4000000000000000L );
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
		out.writeInt(xprof, this.fieldMaskB & 0x8000000L );
	}

	@Override
	public final void readFrom(RowTable in){
		// Reads without masks in the exact order writeTo writes, and every field is overwritten by
		// the value read, so no default from construction survives a read; any field added must be
		// placed identically in both lists.
		super.readFrom(in);
		dependency = in.readByte();
		tagId = in.readByte();
		statementNumber = in.readInt();
		xct = in.readInt();
		xcp = in.readInt();
		xcn = in.readInt();
		xcf = in.readInt();
		xcl = in.readInt();
		xwf = in.readInt();
		xwl = in.readInt();
		xef = in.readInt();
		xel = in.readInt();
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
		xprof = in.readInt();
	}
}
