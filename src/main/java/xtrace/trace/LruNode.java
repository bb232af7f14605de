package xtrace.trace;

/**
 * Linked list node holding two ints.
 */
final class LruNode {
  /**
   * A singly linked node; next chains to the following node.
   */
  int hash;
  int lineNum;
  LruNode next;

  LruNode(int hash, int lineNum, LruNode next) {
    this.hash = hash;
    this.lineNum = lineNum;
    this.next = next;
  }
}
