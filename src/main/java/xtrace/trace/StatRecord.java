/*
 * Holds one set of operation statistics on top of NumberedStmt (id, pid and pos, obj, an op
 * string, cr, pr and pw, time, cost, size and card) plus extended x fields. Each setter stores a
 * value and ORs one presence bit into fieldMaskA or fieldMaskB. writeTo emits the fields with
 * their isolated bits after the superclass columns, and readFrom reads them back in the same order
 * and types. cr, xsp, xsn, xstmt, xbstmt, xbp and xbn use the same bits as in AbstractStatRecord,
 * and dep uses the bit of ErrorRecord's xdep.
 */
package xtrace.trace;

public final class StatRecord extends NumberedStmt implements Ranked, Bounded, Numbered, ValueAccessor, LevelStats {

	/**
	 * Base fields start at -1 and op at null, and the getters return these until the matching
	 * setter runs.
	 */
	public short id = -1;
	private long count = -1L;
	private short pid = -1;
	private short pos = -1;
	private long obj = -1L;
	private String op;
	private int cr = -1;
	private int pr = -1;
	private int pw = -1;
	/**
	 * Private to this class; toString prints it with a us suffix.
	 */
	private long time = -1L;
	private long cost = -1L;
	private long size = -1L;
	private long card = -1L;

	/**
	 * The x fields share the sentinel initializer used by AbstractStatRecord and ErrorRecord. dep
	 * and xdepth hold the low 8 and low 16 bits of the same pattern.
	 */
	public byte dep = (byte)0xD6;
	public int xstmt = (int)0xFFFFFFD6;
	public int xbstmt = (int)0xFFFFFFD6;
	public int xstatn = (int)0xFFFFFFD6;
	private short xdepth = (short)0xFFD6;
	public int xplannum = (int)0xFFFFFFD6;
	public int xsp = (int)0xFFFFFFD6;
	public int xsn = (int)0xFFFFFFD6;
	public int xbp = (int)0xFFFFFFD6;
	public int xbn = (int)0xFFFFFFD6;
	public int xnexecs = (int)0xFFFFFFD6;
	
	/**
	 * Fixed kind code; StatRecord, ErrorRecord and BlockRecord each return a different one.
	 */
	@Override
	public final int getKind() {
		return 8;
	}

	/**
	 * id through op, then pr through card, take consecutive fieldMaskA bits from 0x80000000 up to
	 * 0x40000000000; cr is the exception.
	 */
	@Override
	public final void setId(short x) {
		id = x;
		fieldMaskA |= 0x0000000080000000L;
	}
	
	@Override
	public final short getId() {
		return id;
	}
	
	@Override
	public final void setCount(long x) {
		count = x;
		fieldMaskA |= 0x0000000100000000L;
	}
	
	@Override
	public final long getCount() {
		return count;
	}
	
	@Override
	public final void setPid(short x) {
		pid = x;
		fieldMaskA |= 0x0000000200000000L;
	}
	
	@Override
	public final short getPid() {
		return pid;
	}

    @Override
	public final void setPos(short x) {
		pos = x;
		fieldMaskA |= 0x0000000400000000L;
	}
	
	@Override
	public final short getPos() {
		return pos;
	}

    @Override
	public final void setObj(long x) {
		obj = x;
		fieldMaskA |= 0x0000000800000000L;
	}
	
	@Override
	public final long getObj() {
		return obj;
	}

    @Override
	public final void setOp(final String x) {
		op = x;
		fieldMaskA |= 0x0000001000000000L;
	}
	
	@Override
	public final String getOp() {
		return op;
	}

    /**
     * cr uses bit 0x10, the same as AbstractStatRecord.setCr, not a bit between op and pr.
     */
    @Override
	public final void setCr(int x) {
		cr = x;
		fieldMaskA |= 0x0000000000000010L;
	}
	
	@Override
	public final int getCr() {
		return cr;
	}

    @Override
	public final void setPr(int x) {
		pr = x;
		fieldMaskA |= 0x0000002000000000L;
	}
	
	@Override
	public final int getPr() {
		return pr;
	}

    @Override
	public final void setPw(int x) {
		pw = x;
		fieldMaskA |= 0x0000004000000000L;
	}
	
	@Override
	public final int getPw() {
		return pw;
	}

    @Override
	public final void setTime(long x) {
		time = x;
		fieldMaskA |= 0x0000008000000000L;
	}
	
	@Override
	public final long getTime() {
		return time;
	}

    @Override
	public final void setCost(long x) {
		cost = x;
		fieldMaskA |= 0x0000010000000000L;
	}
	
	@Override
	public final long getCost() {
		return cost;
	}

    @Override
	public final void setSize(long x) {
		size = x;
		fieldMaskA |= 0x0000020000000000L;
	}
	
	@Override
	public final long getSize() {
		return size;
	}

    @Override
	public final void setCard(long x) {
		card = x;
		fieldMaskA |= 0x0000040000000000L;
	}
	
	@Override
	public final long getCard() {
		return card;
	}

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

	/**
	 * Not an interface method. dep is read back through getDependency, and its bit
	 * 0x0004000000000000 is the one ErrorRecord.setXdep sets.
	 */
	public final void setDep(byte x) {
		dep = x;
		fieldMaskA |= 0x0004000000000000L;
	}
	
	@Override
	public final byte getDependency() {
		return dep;
	}

    @Override
	public final void setCallStmt(int x) {
		xstmt = x;
		fieldMaskA |= 0x0008000000000000L;
	}
	
	@Override
	public final int getCallStmt() {
		return xstmt;
	}

    @Override
	public final void setXBStmt(int x) {
		xbstmt = x;
		fieldMaskB |= 0x0000000000000200L;
	}
	
	@Override
	public final int getXBStmt() {
		return xbstmt;
	}
    
    /**
     * The rank is stored in xstatn at fieldMaskA bit 0x0010000000000000, directly above xstmt's
     * bit.
     */
    @Override
	public final void setRank(int x) {
		xstatn = x;
		fieldMaskA |= 0x0010000000000000L;
	}

    @Override
    public final int getRank() {
        return xstatn;
    }

	/**
	 * xdepth, xplannum and xnexecs are tracked in fieldMaskB at 0x400000, 0x80000 and 0x2000000.
	 */
	public final void setXdepth(short x) {
		xdepth = x;
		fieldMaskB |= 0x0000000000400000L;
	}
	
	@Override
	public final short getXdepth() {
		return xdepth;
	}

	public final void setXplannum(int x) {
		xplannum = x;
		fieldMaskB |= 0x0000000000080000L;
	}
	
	@Override
	public final int getXplannum() {
		return xplannum;
	}

	public final void setXnexecs(int x) {
		xnexecs = x;
		fieldMaskB |= 0x0000000002000000L;
	}
	
	@Override
	public final int getXnexecs() {
		return xnexecs;
	}

	/**
	 * A null op prints as an empty quoted string rather than as null, and dep appears under the
	 * key xdep after the bracket.
	 */
	@Override
	public final String toString() {
		return "STAT "+super.toString()
			+" id="+id
			+" cnt="+count
			+" pid="+pid
			+" pos="+pos
			+" obj="+obj
			+" op='"+(op==null?"":op)+"'"
			+" cr="+cr
			+" pr="+pr
			+" pw="+pw
			+" time="+time+"us"
			+" cost="+cost
			+" size="+size
			+" card="+card
			+" [xstmt="+xstmt
			+" xbstmt="+xbstmt
			+" xstatn="+xstatn
			+" xdepth="+xdepth
			+" xplannum="+xplannum
			+" xsp="+xsp
			+" xsn="+xsn
			+" xbp="+xbp
			+" xbn="+xbn
			+"]"
			+" xdep="+dep
			+" xnexecs="+xnexecs;
	}
	
	/**
	 * Order and types must mirror readFrom; for example, swapping the pr and pw writes would make
	 * readFrom load pw's value into pr.
	 */
	@Override
	 public final void writeTo(final RowTable rst) {
       	super.writeTo(rst);
		rst.writeShort(id, fieldMaskA&0x80000000L);
		rst.writeLong(count, fieldMaskA&0x100000000L);
		rst.writeShort(pid, fieldMaskA&0x200000000L);
		rst.writeShort(pos, fieldMaskA&0x400000000L);
		rst.writeLong(obj, fieldMaskA&0x800000000L);
		// op is written with writeString and its isolated bit, so with op unset the value is null
		// and the bit is 0.
		rst.writeString(op, fieldMaskA&0x1000000000L);
		rst.writeInt(cr, fieldMaskA&0x10L);
		rst.writeInt(pr, fieldMaskA&0x2000000000L);
		rst.writeInt(pw, fieldMaskA&0x4000000000L);
		rst.writeLong(time, fieldMaskA&0x8000000000L);
		rst.writeLong(cost, fieldMaskA&0x10000000000L);
		rst.writeLong(size, fieldMaskA&0x20000000000L);
		rst.writeLong(card, fieldMaskA&0x40000000000L);
		rst.writeByte(dep, fieldMaskA&0x4000000000000L);
		rst.writeInt(xstmt, fieldMaskA&0x8000000000000L);
		rst.writeInt(xstatn, fieldMaskA&0x10000000000000L);
		// xdepth goes out as a short and comes back with readShort, so changing its type means
		// changing both calls.
		rst.writeShort(xdepth, fieldMaskB&0x400000L);
		rst.writeInt(xplannum, fieldMaskB&0x80000L);
		// xsp and xsn follow xplannum here, and readFrom reads them at the same position.
		rst.writeInt(xsp, fieldMaskA&0x4000000000000000L);
		rst.writeInt(xsn, fieldMaskA&0x8000000000000000L);
		rst.writeInt(xbstmt, fieldMaskB&0x200L);
		rst.writeInt(xbp, fieldMaskB&0x400L);
		rst.writeInt(xbn, fieldMaskB&0x800L);
		rst.writeInt(xnexecs, fieldMaskB&0x2000000L);
	}

	/**
	 * Reads every field unconditionally and leaves fieldMaskA and fieldMaskB untouched in this
	 * method.
	 */
	@Override
	 public final void readFrom(final RowTable rst) {
		super.readFrom(rst);
		id=rst.readShort();
		count=rst.readLong();
		pid=rst.readShort();
		pos=rst.readShort();
		obj=rst.readLong();
		op=rst.readString();
		cr=rst.readInt();
		pr=rst.readInt();
		pw=rst.readInt();
		time=rst.readLong();
		cost=rst.readLong();
		size=rst.readLong();
		card=rst.readLong();
		dep=rst.readByte();
		xstmt=rst.readInt();
		xstatn=rst.readInt();
		xdepth=rst.readShort();
		xplannum=rst.readInt();
		xsp=rst.readInt();
		xsn=rst.readInt();
		xbstmt=rst.readInt();
		xbp=rst.readInt();
		xbn=rst.readInt();
		xnexecs=rst.readInt();
	}
}
