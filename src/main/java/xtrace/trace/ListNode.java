/*
 * Linked node holding a Record, its position and stamp; row starts at -1.
 */
package xtrace.trace;

final class ListNode{
ListNode( final int ID, final long STAMP, final Record OBJ, final ListNode NEXT ){
	this.pos = ID;
	this.stamp = STAMP;
	this.line = OBJ;
	this.next = NEXT;
}
int pos;
long stamp;
Record line;
ListNode next;

int row = -1;
}
