/*
 * Record of kind 13 holding one name: setName sets bit 0x8000000 of fieldMaskA, writeTo sends the
 * name with that masked bit after the base fields, and readFrom reads it back from the same place.
 */
package xtrace.trace;

public final class OpiCall
extends AbstractLine {

	@Override
	public final int getKind(){ return 13; }

	public String name;
	public final void setName(String s){ name = s; fieldMaskA|= 0x8000000L; }

	@Override
	public final byte getDependency(){ return (byte)0x00; }

	@Override
	public final String toString() {
		return
			"OPI CALL: "
			+ name
			+ " xdep=" + "0";
	}

	@Override
	public final void writeTo(RowTable out){
		super.writeTo(out);
		out.writeString(name, this.fieldMaskA & 0x8000000L);
	}

	@Override
	public final void readFrom(RowTable in){
		super.readFrom(in);
		name = in.readString();
	}
}
