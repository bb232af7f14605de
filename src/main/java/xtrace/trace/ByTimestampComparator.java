/*
 * Orders cache nodes by ascending access stamp, so evict's candidate set starts with the least
 * recently used line.
 */
package xtrace.trace;

import java.util.Comparator;

// see comment on use in 'evict()'
final class ByTimestampComparator implements Comparator {
  public final int compare(Object o1, Object o2) {
    if(((ListNode)o1).stamp < ((ListNode)o2).stamp) {
      return -1;
    }
    else if(((ListNode)o1).stamp > ((ListNode)o2).stamp) {
      return 1;
    }
    return 0;
  }
}
