/*
 * Error record on top of NumberedStmt with an error code, a timestamp and extended fields, where
 * each setter stores a value and ORs one presence bit. writeTo and readFrom append these after the
 * superclass columns in one fixed order. xdep, xstmt, xbstmt and xat reuse the bits that
 * StatRecord and AbstractStatRecord give to dep, callStmt, xbStmt and execAt.
 */
package xtrace.trace;

public final class ErrorRecord extends NumberedStmt implements AttributeHolder, Numbered {
	/**
	 * errorCode and errorTime start with all bits set and xat starts at 0, unlike the
	 * sentinel-initialized x fields.
	 */
	public int errorCode=(int)0xFFFFFFFF;
	public long errorTime=0xFFFFFFFFFFFFFFFFL;
	public int xep = (int)0xFFFFFFD6; 
	public int xen = (int)0xFFFFFFD6;
	public int xet = (int)0xFFFFFFD6;
	public byte xdep = (byte)0xD6; 
	public int xstmt = (int)0xFFFFFFD6; 
	public int xbstmt = (int)0xFFFFFFD6; 
    public int xat = 0;
	
	@Override
	public final int getKind() {
		return 10;
	}

	public final void setErrorCode(int x) {
		errorCode=x;
		fieldMaskA |= 0x0000000040000000L;
	}

	/**
	 * errorTime takes fieldMaskA bit 0x400 and errorCode takes 0x40000000; StatRecord uses neither
	 * bit.
	 */
	public final void setErrorTime(long x) {
		errorTime=x;
		fieldMaskA |= 0x0000000000000400L;
	}

    /**
     * xep, xen and xet use fieldMaskA bits 0x0800000000000000, 0x1000000000000000 and
     * 0x2000000000000000, just below AbstractStatRecord's xsp and xsn.
     */
    public final void setXep(final int x) {
		xep = x;
		fieldMaskA |= 0x0800000000000000L;
	}
    
    public final void setXen(final int x) {
		xen = x;
		fieldMaskA |= 0x1000000000000000L;
	}

	public final void setXet(final int x) {
		xet = x;
		fieldMaskA |= 0x2000000000000000L;
	}
	
	public final void setXdep(final byte x) {
		xdep = x;
		fieldMaskA |= 0x0004000000000000L;
	}
	
	/**
	 * Returns xdep, so getDependency on an ErrorRecord reflects setXdep.
	 */
	@Override
	public final byte getDependency() {
		return xdep;
	}

	@Override
	public final void setCallStmt(final int x) {
		xstmt = x;
		fieldMaskA |= 0x0008000000000000L;
	}
	
	@Override
	public final int getCallStmt() {
		return xstmt;
	}

	@Override
	public final void setXBStmt(final int x) {
		xbstmt = x;
		fieldMaskB |= 0x0000000000000200L;
	}
	
	@Override
	public final int getXBStmt() {
		return xbstmt;
	}

    @Override
    public final void setExecAt(final int x) {
        xat = x;
        fieldMaskB |= 0x0000000000001000L;
    }

    @Override
    public final int getExecAt() {
        return xat;
    }

	@Override
	public final String toString() {
		return "ERROR "+super.toString()
			+" err="+errorCode
			+" tim="+errorTime
			+" ["
			+"xstmt="+xstmt
			+ " xbstmt="+xbstmt
			+ " xdep="+xdep
			+ " xet="+ xet
			+ " xep="+ xep
			+ " xen="+ xen
			+ " xat="+ xat
			+ "]"				
			;
	}

	@Override
	 public final void writeTo(final RowTable rst) {
       	super.writeTo(rst);
		rst.writeInt(errorCode, fieldMaskA&0x40000000L);
		rst.writeLong(errorTime, fieldMaskA&0x400L);
		rst.writeInt( xep, fieldMaskA&0x0800000000000000L);
		rst.writeInt( xen, fieldMaskA&0x1000000000000000L);
		rst.writeInt( xet, fieldMaskA&0x2000000000000000L);
		rst.writeByte( xdep, fieldMaskA&0x0004000000000000L);
		rst.writeInt( xstmt, fieldMaskA&0x0008000000000000L);
		rst.writeInt( xbstmt, fieldMaskB&0x0000000000000200L);
		rst.writeInt( xat, fieldMaskB&0x0000000000001000L);
	}

	/**
	 * Reads by position after super.readFrom, in writeTo's order, with xat last.
	 */
	@Override
	 public final void readFrom(final RowTable rst) {
		super.readFrom(rst);
		errorCode=rst.readInt();
		errorTime=rst.readLong();		
		xep=rst.readInt();
		xen=rst.readInt();
		xet=rst.readInt();
		xdep=rst.readByte();
		xstmt=rst.readInt();
		xbstmt=rst.readInt();
        xat=rst.readInt();
	}	
}
