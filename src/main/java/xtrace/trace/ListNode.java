package xtrace.trace;

final class ListNode{
ListNode( final int ID, final long OFFSET, final Record OBJ, final ListNode NEXT ){
	this.pos = ID;
	this.offset = OFFSET;
	this.line = OBJ;
	this.next = NEXT;
}
int pos;
long offset;
Record line;
ListNode next;

/**
 * Starts at -1; the constructor leaves it unchanged.
 */
int lastIndex = -1;
}
