package xtrace.trace;

import java.util.Iterator;
import java.util.TreeSet;

/**
 * LRU logical line cache. Dirty lines are written to the archive before they are evicted.
 */
public final class LineCache {

  private final Source factory;
  // hash buckets of cached lines, indexed by logical line number
  private final ListNode[] index;
  private final int maxLines;

  /**
   * cacheSize must be at least 3, because evict() keeps two lines and removes at least one.
   */
  public LineCache(Source factory, int cacheSize, boolean multiLine) {
    super();
    this.factory = factory;
    this.maxLines = cacheSize;
    this.multiLine = multiLine;
    RowTable table;
    if(multiLine) {
      table = factory.openArchive();
    }
    else {
      table = factory.archiveAt(0);
    }
    // Each existing row is one logical line: in the ln2rn map when multiLine, otherwise in the
    // kind-0 table.
    this.lastLine = table.rowCount;
    // Every existing line already has a row in the archive.
    this.lowestLine = lastLine;
    // There are twice as many buckets as lines. For example, cacheSize 100 gives 200 buckets, and
    // line 437 falls in bucket 37.
    this.index = new ListNode[maxLines << 1];
  }

  private final boolean multiLine;

  ///////////////////////////////////////////////////////////////////////////////
  // Eviction
  ///////////////////////////////////////////////////////////////////////////////

  /**
   * Number of lines: the next added line gets this logical line number.
   */
  int lastLine = 0;
  // first line not yet appended to the archive
  private int lowestLine = 0;

  /**
   * Number of lines in a cache.
   */
  private int size = 0;

  /**
   * Finds a cache element for a logical line number.
   *
   * @param pos a logical line number
   * @return a cache node, or 'null' if not found
   */
  private final ListNode findEntry(int pos) {
    // pos is never negative here, so the remainder is a valid bucket.
    int bucket = (pos % index.length);
    ListNode node = index[bucket];
    while(node != null) {
      if(node.pos == pos) {
        return node;
      }
      node = node.next;
    }
    return null;
  }

  /**
   * Adds a cache entry for a logical line number.
   *
   * @param pos a logical line number
   * @param line a line
   * @return the cache node
   */
  private final ListNode addEntry(int pos, Record line, long timestamp) {
    int bucket = (pos % index.length);
    // New nodes go to the head of the bucket without a duplicate check, so callers add a position
    // only when it is not cached.
    ListNode head = new ListNode(pos, timestamp, line, index[bucket]);
    index[bucket] = head;
    size++;
    return head;
  }

  /**
   * Removes a cache entry given a logical line number.
   *
   * @param id a logical line number
   */
  private final void removeEntry(int id) {
    int bucket = (id % index.length);
    ListNode head = index[bucket];
    ListNode prev = null;
    while(head != null) {
      if(head.pos == id) {
        if(prev == null) {
          index[bucket] = head.next;
        }
        else {
          prev.next = head.next;
        }
        head.next = null;
        size--;
        return;
      }
      prev = head;
      head = head.next;
    }
  }

  /**
   * Evicts the least recently used lines when the cache is full. Dirty lines
   * are written to the archive first.
   */
  private void evict() {
    if(size < maxLines) {
      return;
    }
    //
    // 1: get the 'maxRemove' least recently used lines
    //
    int maxRemove = 1 + (int)Math.floor(0.3 * maxLines);
    // Example: maxLines 10 gives 1 + floor(3.0) = 4. maxLines 3 gives 1, within the cap of 1.
    // maxLines 2 caps to 0 and throws below.
    if(maxRemove > (maxLines - 2)) {
      maxRemove = maxLines - 2; // leave at least two in the cache
    }
    if(maxRemove <= 0) {
      throw new RuntimeException("internal error: " +
        "failed calculation of num lines to remove (" + maxRemove + ")");
    }
    TreeSet evictionCandidates = new TreeSet(new ByTimestampComparator());
    for(int i = 0; i < index.length; i++) {
      ListNode head = index[i];
      while(head != null) {
        // the most recently added line is never evicted
        if(head.pos == lastLine - 1) {
          head = head.next;
          continue;
        }
        // Keeps the maxRemove oldest stamps seen so far. last() is the newest of them and gives
        // way to any older node.
        if(evictionCandidates.size() < maxRemove) {
          evictionCandidates.add(head);
        }
        else {
          if(head.stamp < ((ListNode)evictionCandidates.last()).stamp) {
            evictionCandidates.remove(evictionCandidates.last());
            evictionCandidates.add(head);
          }
        }
        head = head.next;
      }
    }
    //
    // 2. Split the dirty candidates: those that already have a row in the
    // archive, and the highest one that still has to be appended
    //
    TreeSet dirtyCandidates = new TreeSet(new ByIdComparator());
    Iterator i = evictionCandidates.iterator();
    int highestDirty = -1; // highest dirty line not yet appended
    while(i.hasNext()) {
      ListNode candidate = (ListNode)i.next();
      // isDone() means some field was set since the last write, so the line must reach the archive
      // before it is dropped.
      if(!candidate.line.isDone()) {
        continue; // clean lines need no writing
      }
      // lines below 'lowestLine' already have a row and are rewritten in place
      if(candidate.pos < lowestLine) {
        dirtyCandidates.add(candidate);
      }
      else {
        // Dirty lines at or above lowestLine are not written one by one; the append run in step 3
        // covers them.
        if(candidate.pos > highestDirty) {
          highestDirty = candidate.pos;
        }
      }
    }
    //
    // 3. Rewrite the archived dirty lines, then append all lines from
    // 'lowestLine' up to 'highestDirty'
    //
    for(i = dirtyCandidates.iterator(); i.hasNext(); ) {
      ListNode candidate = (ListNode)i.next();
      RowTable dumpTable = factory.archiveAt(candidate.line.getKind());
      dumpTable.seekToRow(candidate.row);
      candidate.line.writeTo(dumpTable);
      candidate.line.reset();
    }
    // Appends run in strictly increasing line order with no gaps, because getLine reads ln2rn row
    // pos for line pos. Clean lines inside the range are appended too, so they must still be
    // cached.
    for(int j = lowestLine; j <= highestDirty; j++) {
      ListNode candidate2 = findEntry(j);
      if(candidate2 == null) {
        throw new RuntimeException("cache line not found in cache: " + j);
      }
      RowTable table = factory.archiveAt(candidate2.line.getKind());
      candidate2.row = table.startRowAppend();
      candidate2.line.writeTo(table);
      table.stopRowAppend();
      // One map row for each appended line records its kind and its row in that kind's table.
      if(multiLine) {
        RowTable map = factory.openArchive();
        map.startRowAppend();
        map.writeByte((byte)candidate2.line.getKind(), 1);
        map.writeInt(candidate2.row, 1);
        map.stopRowAppend();
      }
      // Example: with lowestLine 40 and highestDirty 42, lines 40, 41 and 42 are appended and
      // lowestLine ends at 43.
      lowestLine++;
      candidate2.line.reset();
    }
    //
    // 4. Drop the evicted lines
    //
    for(i = evictionCandidates.iterator(); i.hasNext(); ) {
      ListNode candidate = (ListNode)i.next();
      if(candidate.line.isDone()) {
        // After step 3 every candidate must be clean.
        throw new RuntimeException("attempting to remove dirty line: " + candidate.pos);
      }
      removeEntry(candidate.pos);
    }
  }

  ///////////////////////////////////////////////////////////////////////////////
  //
  ///////////////////////////////////////////////////////////////////////////////

  // increased each time an access occurs
  private long accessCounter = 0;

  /**
   * Retrieves a statement, given a logical statement number.
   *
   * @param pos a logical statement line number
   * @return a statement line
   */
  public final Record getLine(int pos) {
    // pos == lastLine is accepted but yields null unless that line is cached.
    if((pos >= 0) && (pos <= lastLine)) {
      // search on block cache first
      ListNode cached = findEntry(pos);
      if(cached != null) {
        // All stamps come from one counter, so each access gets a distinct, higher value.
        cached.stamp = (++accessCounter);
        return cached.line;
      }
      else {
        if(pos == lastLine) {
          return null;
        }
        // find the row of the line in the archive
        byte kind;
        int natRow;
        if(multiLine) {
          RowTable modIndex = factory.openArchive();
          modIndex.seekToRow(pos);
          kind = modIndex.readByte();
          natRow = modIndex.readInt();
        }
        else {
          kind = 0;
          natRow = pos;
        }
        Record line = factory.itemAt(kind);
        RowTable table = factory.archiveAt(kind);
        table.seekToRow(natRow);
        line.readFrom(table);
        // A line just read is clean, so eviction can drop it without writing.
        line.reset();
        // evict in advance, no matter what
        evict();
        // cache
        cached = addEntry(pos, line, ++accessCounter);
        // The row is kept so that a later change is rewritten in place.
        cached.row = natRow;
        return cached.line;
      }
    }
    else {
      throw new RuntimeException("requested lineNum=" + pos + " does not exist " +
        "(must be 0 <= lineNum <= " + lastLine + ")");
    }
  }

  /**
   * Adds a new line to the cache and returns its logical line number.
   */
  public final int addLine(Record line) {
    // A single-kind cache reads and writes only table 0, so other kinds are refused.
    if(!multiLine && line.getKind() != 0) {
      throw new RuntimeException("attempting to add a line of type '" + line.getKind() + "' " +
        "to single-line-type line cache of single-line-type '" + 0 + "'");
    }
    // Eviction runs before lastLine grows, so the previously added line stays protected and the
    // new entry is not yet a candidate.
    evict();
    int lineNum = lastLine++;
    // Marks every field as set, so the whole line is appended when it is evicted.
    line.advance();
    addEntry(lineNum, line, ++accessCounter);
    return lineNum;
  }

}
