package xtrace.trace;

/**
 * Linked list node holding two ints.
 */
final class LruNode {
  /**
   * A singly linked node; next chains to the following node.
   */
  int line;
  int stamp;
  LruNode next;

  LruNode(int line, int stamp, LruNode next) {
    this.line = line;
    this.stamp = stamp;
    this.next = next;
  }
}
