/*
 * Orders cache nodes by ascending logical line number, so evict rewrites archived dirty lines in
 * line order.
 */
package xtrace.trace;

import java.util.Comparator;

// see comment on use in 'evict()'
final class ByIdComparator implements Comparator {
  public final int compare(Object o1, Object o2) {
    if(((ListNode)o1).pos < ((ListNode)o2).pos) {
      return -1;
    }
    else if(((ListNode)o1).pos > ((ListNode)o2).pos) {
      return 1;
    }
    return 0;
  }
}
