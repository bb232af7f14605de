/*
 * Record of kind 18 with a name and two statement numbers, both -42 until set. Each setter ORs its
 * own bit into a mask: 0x8000000 of fieldMaskA for the name, 0x8000000000000 of fieldMaskA for
 * statementNumber and 0x200 of fieldMaskB for bstatement. writeTo sends each value with its masked
 * bit after the base fields, and readFrom reads them back unmasked in that order.
 */
package xtrace.trace;

public final class RpcBinds
extends AbstractLine
implements Numbered {

	@Override
	public final int getKind(){ return 18; }

	public String name;
	public final void setName(String s){ name = s; fieldMaskA|= 0x8000000L; }

	@Override
	public final byte getDependency(){ return 0; }

	public int statementNumber = -42;
	@Override
	public final void setCallStmt( int i ){
		statementNumber = i;
		fieldMaskA |= 0x8000000000000L;
	}
	@Override
	public final int getCallStmt(){ return statementNumber; }

	public int bstatement = -42;
	@Override
	public final void setXBStmt(int i){ bstatement = i; fieldMaskB|= 0x200L; }
	@Override
	public final int getXBStmt(){ return bstatement; }

	@Override
	public final String toString() {
		return
			"RPC BINDS "
			+ super.toString()
			+ " ["
			+ "xstmt=" + statementNumber
			+ " xbstmt=" + bstatement
			+ "] "
			+ ((name==null) ? "" : name);
	}

	@Override
	public final void writeTo(RowTable out){
		super.writeTo(out);
		out.writeString(name, this.fieldMaskA & 0x8000000L);
		out.writeInt(statementNumber, this.fieldMaskA & 0x8000000000000L );
		out.writeInt(bstatement, this.fieldMaskB & 0x200L );
	}

	@Override
	public final void readFrom(RowTable in){
		super.readFrom(in);
		name = in.readString();
		statementNumber = in.readInt();
		bstatement = in.readInt();
	}
}
