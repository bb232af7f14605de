package xtrace.trace;

/**
 * Each setter records its field as a bit in fieldMaskA or fieldMaskB. writeTo passes that bit as
 * the condition, so fields never set are skipped instead of written. readFrom reads every field
 * back in exactly the writeTo order. A new field therefore needs its own bit and the same position
 * in both methods.
 */
public final class RpcCallStmt extends AbstractLine implements Seekable, LineApi, CounterSink, Waitable, Numbered {

	/**
	 * The -1 and -42 defaults remain only while the setter has not been called; readFrom
	 * overwrites every field.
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
	      
	private long callTime = -42;
	private long endTime = -42;
	private int procTime = -42;
	private int callerRank = -42;
	private int calleeRank = -42;

	private long retCallTime = -42;
	private long retEndTime = -42;
	private int retProcTime = -42;
	private int retCallerRank = -42;
	private int retCalleeRank = -42;
	private long elapsed = 0, elapsedBase = 0;
	private int physicalReads = 0;
	private int physicalBlocks = 0;
	
	public int profile = -42;
	
	@Override
	public final int getKind() {
	    return 17;
	}
	
	public final void setStmtNum(int value) {
	    stmtNum = value;
	    fieldMaskA |= 0x80000L;
	}
	
    public final void setSqlId(String value) {
        sqlId = value;
        fieldMaskB |= 0x100L;
    }
	
	/**
	 * This class always reports dependency 0.
	 */
	@Override
	public final byte getDependency() {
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
        fieldMaskA |= 0x8000000000000000L;
    }
    
    @Override
    public final int getXsn() {
        return xsn;
    }
    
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
        // Here the call statement number is stmtNum, which getCallStmt returns; it is set only
        // through setStmtNum.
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
	    callTime = value;
	    fieldMaskB |= 0x4000L;
	}
	
	@Override
	public final long getCounterA() {
	    return callTime;
	}
	
	@Override
	public final void setCounterB(long value) {
	    endTime = value;
	    fieldMaskB |= 0x8000L;
	}
	
	@Override
	public final long getCounterB() {
	    return endTime;
	}
	
    @Override
    public final void setIntA(int value) {
        procTime = value;
        fieldMaskB |= 0x10000L;
    }
    
    @Override
    public final int getIntA() {
        return procTime;
    }
    
    @Override
    public final void setIntB(int value) {
        callerRank = value;
        fieldMaskB |= 0x20000L;
    }
    
    @Override
    public final int getIntB() {
        return callerRank;
    }
    
    @Override
    public final void setIntC(int value) {
        calleeRank = value;
        fieldMaskB |= 0x40000L;
    }
    
    @Override
    public final int getIntC() {
        return calleeRank;
    }
    
	@Override
	public final void setCounterC(long value) {
	    retCallTime = value;
	    fieldMaskB |= 1L;
	}
	
	@Override
	public final long getCounterC() {
	    return retCallTime;
	}
	
	@Override
	public final void setCounterD(long value) {
	    retEndTime = value;
	    fieldMaskB |= 2L;
	}
	
	@Override
	public final long getCounterD() {
	    return retEndTime;
	}
	
    @Override
    public final void setIntD(int value) {retProcTime = value;fieldMaskB |= 4L;}
    @Override
    public final int getIntD() {return retProcTime;}

    @Override
    public final void setIntE(int value) {retCallerRank = value;fieldMaskB |= 8L;}
    @Override
    public final int getIntE() {return retCallerRank;}

    @Override
    public final void setIntF(int value) {retCalleeRank = value;fieldMaskB |= 0x10L;}	
	@Override
	public final int getIntF() {return retCalleeRank;}
	
    /**
     * Start and end time are stored as elapsed and elapsedBase.
     */
    @Override
    public final void setStartTime(long value) {elapsed = value;fieldMaskB |= 0x20L;}
    @Override
    public final long getStartTime() {return elapsed;}
    
    @Override
    public final void setEndTime(long value) {elapsedBase = value;fieldMaskB |= 0x40L;}
    @Override
    public final long getEndTime() {return elapsedBase;}
        
    @Override
    public final void setReads(int value) {physicalReads = value;fieldMaskB |= 0x100000L;}
    @Override
    public final int getReads() {return physicalReads;}
    
    @Override
    public final void setWrites(int value) {physicalBlocks = value;fieldMaskB |= 0x200000L;}
    @Override
    public final int getWrites() {return physicalBlocks;}
	
    /**
     * seek stores the profile value, which getPosition returns.
     */
    @Override
    public final void seek(int value) {this.profile = value;fieldMaskB |= 0x8000000L;}
    @Override
    public final int getPosition() {return this.profile;}
    
	@Override
	public final String toString() {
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
			+ " xc=" + callTime
			+ " xe=" + endTime + " xp=" + procTime
			+ " xcr=" + callerRank + " xcu=" + calleeRank
			+ " xrc=" + retCallTime
			+ " xre=" + retEndTime + " xrp=" + retProcTime					
			+ " xrcr=" + retCallerRank + " xrcu=" + retCalleeRank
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
		table.writeInt(stmtNum, fieldMaskA & 0x80000L);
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
        // 0x8000000000000000L is the sign bit; the masked value is negative but still nonzero, so
        // the field is written.
        table.writeInt(xsn, fieldMaskA & 0x8000000000000000L);
		table.writeLong(callTime, fieldMaskB & 0x4000L);
		table.writeLong(endTime, fieldMaskB & 0x8000L);
		table.writeInt(procTime, fieldMaskB & 0x10000L);
		table.writeInt(callerRank, fieldMaskB & 0x20000L);
		table.writeInt(calleeRank, fieldMaskB & 0x40000L);
		table.writeLong(retCallTime, fieldMaskB & 1L);
		table.writeLong(retEndTime, fieldMaskB & 2L);
		table.writeInt(retProcTime, fieldMaskB & 4L);
		table.writeInt(retCallerRank, fieldMaskB & 8L);
		table.writeInt(retCalleeRank, fieldMaskB & 0x10L);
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
		// Must mirror writeTo field by field; one mismatch shifts every later field.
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
		this.callTime = table.readLong();
		this.endTime = table.readLong();
		this.procTime = table.readInt();
		this.callerRank = table.readInt();
		this.calleeRank = table.readInt();
		this.retCallTime = table.readLong();
		this.retEndTime = table.readLong();
		this.retProcTime = table.readInt();
		this.retCallerRank = table.readInt();
		this.retCalleeRank = table.readInt();
		this.elapsed = table.readLong();
		this.elapsedBase = table.readLong();
		this.physicalReads = table.readInt();
		this.physicalBlocks = table.readInt();
		this.xbStmt = table.readInt();
	    this.xbp = table.readInt();
	    this.xbn = table.readInt();
	    this.profile = table.readInt();
	}

}
