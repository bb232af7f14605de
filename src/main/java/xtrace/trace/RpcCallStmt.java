/*
 * Holds one RPC call line: statement number, SQL id, several int link fields, the line's own and
 * its children's resource totals, two times, physical I/O counts and a profile. Each setter also
 * sets one bit in the inherited fieldMaskA or fieldMaskB. writeTo hands RowTable each value
 * together with mask & bit, so only set fields are written and the rest are skipped; readFrom
 * reads all of them back in the same order. Generic interface methods such as setCounterA or
 * setIntD store into these named fields.
 */
package xtrace.trace;

public final class RpcCallStmt extends AbstractLine implements Seekable, LineApi, CounterSink, Waitable, Numbered {

	/**
	 * stmtNum defaults to -1, and xbStmt and the totals default to -42; toString prints these
	 * defaults for fields that were never set.
	 */
	public int stmtNum = -1;
	private String sqlId;
	public int xbStmt = -42;
	public int xct = 0;
	public int xcp = 0;
	public int xcn = 0;
	public int xcf = 0;
    public int xcl = 0;

    public int waitFirst = 0;
    public int waitLast = 0;
    public int xef = 0;
    public int xel = 0;
    public int xsp = 0;
    public int xsn = 0;
    public int xbp = 0;
    public int xbn = 0;
	      
	/**
	 * Values never set are skipped by writeTo, so what readFrom later returns for them is whatever
	 * bytes the table already held at that position.
	 */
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
	private long elapsed = 0, elapsedBase = 0;
	private int physicalReads = 0;
	private int physicalBlocks = 0;
	
	public int profile = -42;
	
	@Override
	public final int getKind() {
	    // Returns the fixed value 17 for every instance.
	    return 17;
	}
	
	public final void setStmtNum(int value) {
	    stmtNum = value;
	    // Bit 0x80000 of fieldMaskA lets writeTo store stmtNum; without this setter, stmtNum is
	    // skipped.
	    fieldMaskA |= 0x80000L;
	}
	
    public final void setSqlId(String value) {
        sqlId = value;
        // sqlId is the only string field, and its bit lives in fieldMaskB; a null sqlId is stored
        // as length -1.
        fieldMaskB |= 0x100L;
    }
	
	@Override
	public final byte getDependency() {
	    // Unlike TimedStmt, this line stores no dependency byte; the value is a constant.
	    return 0;
	}
	
	/**
	 * writeTo guards each field with the same bit its setter sets.
	 */
	@Override
	public final void setXct(int value) {
	    xct = value;
	    fieldMaskA |= 0x200000000000L;
	}
	
	@Override
	public final int getXct() {
	    return xct;
	}
	
    /**
     * xcp, xcn and xct use the adjacent bits 43, 44 and 45 of fieldMaskA, although their setters
     * appear in a different order.
     */
    @Override
    public final void setXcp(int value) {
        xcp = value;
        fieldMaskA |= 0x80000000000L;
    }
    
    @Override
    public final int getXcp() {
        return xcp;
    }
    
    @Override
    public final void setXcn(int value) {
        xcn = value;
        fieldMaskA |= 0x100000000000L;
    }
    
    @Override
    public final int getXcn() {
        return xcn;
    }
    
    @Override
    public final void setXcf(int value) {
        xcf = value;
        fieldMaskA |= 0x400000000000L;
    }
    
    @Override
    public final int getXcf() {
        return xcf;
    }
    
    @Override
    public final void setXcl(int value) {
        xcl = value;
        fieldMaskA |= 0x800000000000L;
    }
    
    @Override
    public final int getXcl() {
        return xcl;
    }
    
    /**
     * The names xwf and xwl map onto waitFirst and waitLast, which toString prints as xwf and xwl.
     */
    @Override
    public final void setXwf(int value) {
        waitFirst = value;
        fieldMaskA |= 0x1000000000000L;
    }
    
    @Override
    public final int getXwf() {
        return waitFirst;
    }
    
    @Override
    public final void setXwl(int value) {
        waitLast = value;
        fieldMaskA |= 0x2000000000000L;
    }
    
    @Override
    public final int getXwl() {
        return waitLast;
    }
    
    @Override
    public final void setXef(int value) {
        xef = value;
        fieldMaskA |= 0x200000000000000L;
    }
    
    @Override
    public final int getXef() {
        return xef;
    }
    
    @Override
    public final void setXel(int value) {
        xel = value;
        fieldMaskA |= 0x400000000000000L;
    }
    
    @Override
    public final int getXel() {
        return xel;
    }
    
    @Override
    public final void setXsp(int value) {
        xsp = value;
        fieldMaskA |= 0x4000000000000000L;
    }
    
    @Override
    public final int getXsp() {
        return xsp;
    }
    
    @Override
    public final void setXsn(int value) {
        xsn = value;
        // 0x8000000000000000L is bit 63, the sign bit, so fieldMaskA & this bit is negative when
        // set; RowTable treats any non-zero condition as set, so xsn is still written.
        fieldMaskA |= 0x8000000000000000L;
    }
    
    @Override
    public final int getXsn() {
        return xsn;
    }
    
    /**
     * xbp, xbn and xbStmt use fieldMaskB bits 0x400, 0x800 and 0x200 and are written at the very
     * end of the row.
     */
    @Override
    public final void setXbp(int value) {
        xbp = value;
        fieldMaskB |= 0x400L;
    }
    
    @Override
    public final int getXbp() {
        return xbp;
    }
    
    @Override
    public final void setXbn(int value) {
        xbn = value;
        fieldMaskB |= 0x800L;
    }
    
    @Override
    public final int getXbn() {
        return xbn;
    }
    
    @Override
    public final void setCallStmt(int value) {
        // Always throws, because this class takes its call statement from stmtNum, which
        // getCallStmt returns.
        throw new RuntimeException("cannot set xstmt in class having stmtNum");
    }
    
    @Override
    public final int getCallStmt() {return stmtNum;}
    
    @Override
    public final void setXBStmt(int value) {
        xbStmt = value;
        fieldMaskB |= 0x200L;
    }
    
    @Override
    public final int getXBStmt() {return this.xbStmt;}
    
	/**
	 * Counters A and B and ints A to C hold the own totals xc, xe, xp, xcr and xcu; counters C and
	 * D and ints D to F hold the children's totals xrc, xre, xrp, xrcr and xrcu.
	 */
	@Override
	public final void setCounterA(long value) {
	    xc = value;
	    fieldMaskB |= 0x4000L;
	}
	
	@Override
	public final long getCounterA() {
	    return xc;
	}
	
	@Override
	public final void setCounterB(long value) {
	    xe = value;
	    fieldMaskB |= 0x8000L;
	}
	
	@Override
	public final long getCounterB() {
	    return xe;
	}
	
    @Override
    public final void setIntA(int value) {
        xp = value;
        fieldMaskB |= 0x10000L;
    }
    
    @Override
    public final int getIntA() {
        return xp;
    }
    
    @Override
    public final void setIntB(int value) {
        xcr = value;
        fieldMaskB |= 0x20000L;
    }
    
    @Override
    public final int getIntB() {
        return xcr;
    }
    
    @Override
    public final void setIntC(int value) {
        xcu = value;
        fieldMaskB |= 0x40000L;
    }
    
    @Override
    public final int getIntC() {
        return xcu;
    }
    
	/**
	 * The children's totals take the lowest mask B bits, 0x1 to 0x10, while the own totals use
	 * 0x4000 to 0x40000.
	 */
	@Override
	public final void setCounterC(long value) {
	    xrc = value;
	    fieldMaskB |= 1L;
	}
	
	@Override
	public final long getCounterC() {
	    return xrc;
	}
	
	@Override
	public final void setCounterD(long value) {
	    xre = value;
	    fieldMaskB |= 2L;
	}
	
	@Override
	public final long getCounterD() {
	    return xre;
	}
	
    @Override
    public final void setIntD(int value) {xrp = value;fieldMaskB |= 4L;}
    @Override
    public final int getIntD() {return xrp;}

    @Override
    public final void setIntE(int value) {xrcr = value;fieldMaskB |= 8L;}
    @Override
    public final int getIntE() {return xrcr;}

    @Override
    public final void setIntF(int value) {xrcu = value;fieldMaskB |= 0x10L;}	
	@Override
	public final int getIntF() {return xrcu;}
	
    /**
     * setStartTime fills elapsed and setEndTime fills elapsedBase; toString labels them xela and
     * xelab.
     */
    @Override
    public final void setStartTime(long value) {elapsed = value;fieldMaskB |= 0x20L;}
    @Override
    public final long getStartTime() {return elapsed;}
    
    @Override
    public final void setEndTime(long value) {elapsedBase = value;fieldMaskB |= 0x40L;}
    @Override
    public final long getEndTime() {return elapsedBase;}
        
    /**
     * setReads and setWrites fill physicalReads and physicalBlocks, which are printed as xphy and
     * xphyb.
     */
    @Override
    public final void setReads(int value) {physicalReads = value;fieldMaskB |= 0x100000L;}
    @Override
    public final int getReads() {return physicalReads;}
    
    @Override
    public final void setWrites(int value) {physicalBlocks = value;fieldMaskB |= 0x200000L;}
    @Override
    public final int getWrites() {return physicalBlocks;}
	
    /**
     * seek moves no file pointer; it only stores profile, and getPosition returns it.
     */
    @Override
    public final void seek(int value) {this.profile = value;fieldMaskB |= 0x8000000L;}
    @Override
    public final int getPosition() {return this.profile;}
    
	@Override
	public final String toString() {
		// Prints every field regardless of the masks, so unset values show their -1, -42 or 0
		// defaults.
		return "RPC CALL " + super.toString()
			+ " stmtNum=" + stmtNum + " ["
			+ " xbstmt=" + xbStmt
			+ " xct=" + xct + " xcp=" + xcp + " xcn=" + xcn 
			+ " xcf=" + xcf + " xcl=" + xcl
			+ " xwf=" + waitFirst + " xwl=" + waitLast
			+ " xef=" + xef + " xel=" + xel
			+ " xsp=" + xsp + " xsn=" + xsn
			+ " xbp=" + xbp + " xbn=" + xbn
			+ "]"
			+ " xc=" + xc
			+ " xe=" + xe + " xp=" + xp
			+ " xcr=" + xcr + " xcu=" + xcu
			+ " xrc=" + xrc
			+ " xre=" + xre + " xrp=" + xrp					
			+ " xrcr=" + xrcr + " xrcu=" + xrcu
			+ " xela=" + elapsed + " xelab=" + elapsedBase
			+ " xphy=" + physicalReads + " xphyb=" + physicalBlocks
			+ " xsqlid='" + this.sqlId + "'"
			+ " xprof=" + this.profile
			;
	}
	
	/**
	 * This order is the on-disk layout after the superclass fields; xbStmt, xbp, xbn and
	 * profile come last although declared earlier.
	 */
	@Override
	public final void writeTo (RowTable table) {
		super.writeTo(table);
		// When mask & bit is zero, RowTable skips the field's width instead of writing, which
		// keeps later fields at the offsets readFrom expects.
		table.writeInt(stmtNum, fieldMaskA & 0x80000L);
		// The skipped width for sqlId depends on its current value: 4 bytes when null, and 4 plus
		// its UTF-8 length otherwise.
		table.writeString(this.sqlId, fieldMaskB & 0x100L);
		table.writeInt(xct, fieldMaskA & 0x200000000000L);
		table.writeInt(xcp, fieldMaskA & 0x80000000000L);
		table.writeInt(xcn, fieldMaskA & 0x100000000000L);
		table.writeInt(xcf, fieldMaskA & 0x400000000000L);
		table.writeInt(xcl, fieldMaskA & 0x800000000000L);
        table.writeInt(waitFirst, fieldMaskA & 0x1000000000000L);
        table.writeInt(waitLast, fieldMaskA & 0x2000000000000L);
        table.writeInt(xef, fieldMaskA & 0x200000000000000L);
        table.writeInt(xel, fieldMaskA & 0x400000000000000L);
        table.writeInt(xsp, fieldMaskA & 0x4000000000000000L);
        table.writeInt(xsn, fieldMaskA & 0x8000000000000000L);
		// The own counters xc and xe are 8-byte longs; the other totals are 4-byte ints.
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
		table.writeLong(elapsed, fieldMaskB & 0x20L);
		table.writeLong(elapsedBase, fieldMaskB & 0x40L);
		table.writeInt(physicalReads, fieldMaskB & 0x100000L);
		table.writeInt(physicalBlocks, fieldMaskB & 0x200000L);
		table.writeInt(this.xbStmt, fieldMaskB & 0x200L);
        table.writeInt(this.xbp, fieldMaskB & 0x400L);
        table.writeInt(this.xbn, fieldMaskB & 0x800L);
        table.writeInt(this.profile, fieldMaskB & 0x8000000L);
	}
	
	@Override
	public final void readFrom(RowTable table) {
		// Reads every field unconditionally in the order writeTo uses; any field added, removed or
		// moved in one method must be mirrored in the other, or all later fields shift.
		super.readFrom(table);
		this.stmtNum = table.readInt();
		this.sqlId = table.readString();
		this.xct = table.readInt();
		this.xcp = table.readInt();
		this.xcn = table.readInt();
		this.xcf = table.readInt();
		this.xcl = table.readInt();
	    this.waitFirst = table.readInt();
	    this.waitLast = table.readInt();
        this.xef = table.readInt();
        this.xel = table.readInt();
        this.xsp = table.readInt();
        this.xsn = table.readInt();
		this.xc = table.readLong();
		this.xe = table.readLong();
		this.xp = table.readInt();
		this.xcr = table.readInt();
		this.xcu = table.readInt();
		this.xrc = table.readLong();
		this.xre = table.readLong();
		this.xrp = table.readInt();
		this.xrcr = table.readInt();
		this.xrcu = table.readInt();
		this.elapsed = table.readLong();
		this.elapsedBase = table.readLong();
		this.physicalReads = table.readInt();
		this.physicalBlocks = table.readInt();
		// These four trailing ints match the last four writes in writeTo.
		this.xbStmt = table.readInt();
	    this.xbp = table.readInt();
	    this.xbn = table.readInt();
	    this.profile = table.readInt();
	}

}
