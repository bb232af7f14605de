package xtrace.parser;

import xtrace.InputParameters;
import xtrace.OutputFileNames;
import xtrace.Xtrace;
import xtrace.keywords.ConfigReader;
import xtrace.keywords.IntHashMap;
import xtrace.keywords.MessageLog;
import xtrace.keywords.Sink;
import xtrace.trace.AbstractLine;
import xtrace.trace.AttachLine;
import xtrace.trace.AttributeHolder;
import xtrace.trace.Binds;
import xtrace.trace.BlockRecord;
import xtrace.trace.Bounded;
import xtrace.trace.CountStats;
import xtrace.trace.CounterSink;
import xtrace.trace.DepMarkerStmt;
import xtrace.trace.ErrorRecord;
import xtrace.trace.ExecLine;
import xtrace.trace.FetchStmt;
import xtrace.trace.IntTriple;
import xtrace.trace.LevelStats;
import xtrace.trace.LineApi;
import xtrace.trace.Numbered;
import xtrace.trace.NumberedStmt;
import xtrace.trace.OpiCall;
import xtrace.trace.ParseCursorRecord;
import xtrace.trace.ParseErrorStmt;
import xtrace.trace.ParseLine;
import xtrace.trace.PlanLine;
import xtrace.trace.PositionRange;
import xtrace.trace.RangeStats;
import xtrace.trace.Ranked;
import xtrace.trace.RpcBinds;
import xtrace.trace.RpcCallStmt;
import xtrace.trace.RpcExecStmt;
import xtrace.trace.SelfHandledLine;
import xtrace.trace.SessionStore;
import xtrace.trace.SortUnmapLine;
import xtrace.trace.SqlStatementLine;
import xtrace.trace.StatContRecord;
import xtrace.trace.StatRecord;
import xtrace.trace.TextStmt;
import xtrace.trace.TimedCall;
import xtrace.trace.TimingSetter;
import xtrace.trace.UnmapRecord;
import xtrace.trace.ValueAccessor;
import xtrace.trace.VirtualCall;
import xtrace.trace.WaitEvent;
import xtrace.trace.WaitRecord;
import xtrace.trace.Waitable;

public final class TraceDbPopulator {

  /*
   *     MEMBER INSTANCE VARIABLES
   *     =========================
   */

  /**
   * data structure used for populating the memory database (one dbcall
   * chain per dep, deps starting from -100)
   */
  private final Accumulator[] depSlots = new Accumulator[152];

  /**
   * maximum height of a dbcall chain
   */
  private int maxDep = 0;

  /**
   * IntHashMap used to hold individual cursors during trace parsing
   */
  private final IntHashMap cursorTable = new IntHashMap(2048);

  /**
   * visitor flushing the wait chains of all cursors; allocated once
   */
  private final Sink flushAction = new ClearVisitor(this);

  /**
   * a TraceReader object - it is set in object creation time and it is used by
   * the populateDatabase method
   */
  private final TraceReader traceReader;

  /**
   * the store of parsed lines - it is set in object creation time and it is
   * used by the populateDatabase method
   */
  private final SessionStore database;

  /**
   * collector of the cursors at a given dep; reused for every attached line
   */
  private final DepthCollector cursorRange =
      new DepthCollector();

  /**
   * buffer reused for building the keys of stat clusters
   */
  private final StringBuilder lineKeyBuilder = new StringBuilder();

  /**
   * the highest virtual bound statement number
   */
  private static int maxVirtualStmtNo = 0;

  /**
   * line of the virtual call collecting bad lines
   */
  private int virtualBadLine = 0;

  /**
   * line of the virtual call collecting unattributed waits
   */
  private int virtualUnattributedLine = 0;

  /**
   * counters for lines read from the input trace file
   */
  private int skipLines, maxLines, skipRemaining, linesRead = 0;

  /**
   * line of the latest back-to-work call
   */
  private int backToWorkLine = 0;

  /**
   * line number of the last trace line added to the database
   */
  private int lastLineNum = -1;

  /**
   * time spent in the sanity check of the database, in milliseconds
   */
  private long sanityCheckMillis = -1L;

  /*
   *     AUXILIARY MEMBER INSTANCE FUNCTIONS
   *     ===================================
   */

  private final Accumulator getDepSlot(int dep) {
    // The slot index is dep+100, so deps from -100 to 51 fit in the 152 slots; for example, dep 0
    // uses slot 100 and dep 51 uses slot 151.
    return depSlots[dep + 100];
  }

  /**
   * initialize the dep slot data structures
   */
  private void initDepSlots() {
    final int s = depSlots.length;
    for (int i = 0; i < s; i++) {
      depSlots[i] = new Accumulator();
      depSlots[i].reset();
    }
  }

  /**
   * @return the cursor object with the given cursorNo or null if there was no
   *         cursor object with this cursorNo
   */
  private TraceRecord findCursor(int cursorNo) {
    return (TraceRecord) cursorTable.get(cursorNo);
  }

  /**
   * create a cursor object with the given cursorNo
   *
   * @return the just created cursor object
   */
  private TraceRecord createCursor(final int cursorNo) {
    TraceRecord cur = null;
    cur = new TraceRecord(cursorNo);
    cursorTable.put(cursorNo, cur);
    return cur;
  }

  /**
   * tries to locate a cursor object with the given cursor number or creates a
   * new one (inserting to the table) if it could not be located
   *
   * @param cursorNo the cursorNo of the requested cursor
   * @return the located or created cursor
   */
  private TraceRecord getOrCreateCursor(int cursorNo) {
    TraceRecord cursor;
    cursor = findCursor(cursorNo);
    if (cursor != null) {
      // cursor found; return it
      return cursor;
    } else {
      // need to update cursorTable
      return createCursor(cursorNo);
    }
  }

  /**
   * locates or creates the cursor with the given number and overwrites its
   * statement, dep and parsing line
   *
   * @param cursorNo the cursorNo of the requested cursor
   * @return the located or created cursor
   */
  private TraceRecord updateCursor(int cursorNo, int stmtNo, int boundStmtNo, byte dep,
                                   int lineNum) {
    TraceRecord cursor;
    cursor = findCursor(cursorNo);
    if (cursor == null) {
      // need to update cursorTable
      cursor = createCursor(cursorNo);
    }
    // overwrite the values of cursor fields
    cursor.stmtNo = stmtNo;
    cursor.boundStmtNo = boundStmtNo;
    cursor.dep = dep;
    // A new parsing clears the call pointers, so later waits and errors are not attributed to
    // calls made before it. The wait chain and the stat cluster state are kept.
    cursor.prevStatLine = 0;
    cursor.lastCallLine = 0;
    cursor.lastDbCallLine = 0;
    cursor.parsingLine = lineNum;
    return cursor;
  }

  private TraceRecord cursorForCall(RpcCallStmt ev, int curEvNum) {
    // RPC calls share cursor 0 at dep 0, which is re-parsed with each call's statement and bound
    // statement.
    return updateCursor(0, ev.stmtNum, ev.xbStmt, (byte) 0, curEvNum);
  }

  /**
   * populate the wait event attributions map
   */
  private static void loadWaitAttributions() {
    String fileName = "xtrace/parser/waitEventAttributions.config";
    ConfigReader cr = new ConfigReader(fileName);
    // Each entry maps an event name to a code from 1 to 4; an unknown attribution or event stops
    // parsing with an exception.
    while (cr.advance()) {
      String eventName = cr.getField(0);
      String attributionName = cr.getField(1);
      int attribution;
      if (attributionName.equals("ATTRIBUTION_FORWARD")) {
        attribution = 1;
      } else if (attributionName.equals("ATTRIBUTION_BACKWARD")) {
        attribution = 2;
      } else if (attributionName.equals("ATTRIBUTION_WAITFORCLIENT")) {
        attribution = 3;
      } else if (attributionName.equals("ATTRIBUTION_UNATTRIBUTED")) {
        attribution = 4;
      } else {
        throw new RuntimeException("unknown attribution '"
                                   + attributionName + "' for event '" + eventName
                                   + "' from configuration file '" + fileName + "'");
      }
      if (!WaitEvent.setAttribution(eventName, attribution, attributionName)) {
        throw new RuntimeException("unknown event '"
                                   + eventName + "' from configuration file '" + fileName + "'");
      }
    }
  }

  /**
   * populate the physical blocks parameter name map
   */
  private static void loadPhysicalBlockParamNames() {
    String fileName = "xtrace/parser/waitEventPhysicalBlocksParameterNames.config";
    ConfigReader cr = new ConfigReader(fileName);
    int paramIndex;
    while (cr.advance()) {
      String eventName = cr.getField(0);
      String blocksParamName = cr.getField(1);
      // P1 to P3 give parameter index 1 to 3, and NONE gives 0.
      if (blocksParamName.equals("P1")) {
        paramIndex = 1;
      } else if (blocksParamName.equals("P2")) {
        paramIndex = 2;
      } else if (blocksParamName.equals("P3")) {
        paramIndex = 3;
      } else if (blocksParamName.equals("NONE")) {
        paramIndex = 0;
      } else {
        throw new RuntimeException("unknown physical block parameter name '"
                                   + blocksParamName + "' for event '" + eventName
                                   + "' from configuration file '" + fileName + "'");
      }
      if (!WaitEvent.setBlockParamIndex(eventName, paramIndex, blocksParamName)) {
        throw new RuntimeException("unknown event '"
                                   + eventName + "' from configuration file '" + fileName + "'");
      }
    }
  }

  /**
   * Append a wait record with line number lineNum to the wait chain of the
   * given cursor and record whether the chain now holds forward or backward
   * attributed waits. The newly added line becomes the end of the chain.
   */
  private void appendToWaitChain(TraceRecord cursor,
                                 IntTriple wt, // the event to append
                                 int attribution,
                                 int lineNum) {
    // Attribution codes are the ones set by loadWaitAttributions: 1 forward, 2 backward, 3
    // wait-for-client, 4 unattributed. Code 3 counts as forward and code 4 as backward when a
    // chain is split.
    if (attribution == 2 || attribution == 4) {
      cursor.hasBackwardWaits = true;
    }
    if (attribution == 1 || attribution == 3) {
      cursor.hasForwardWaits = true;
    }
    // Line numbers double as links and 0 means no link. This works because line 0 of the database
    // is the "line zero" text line and never a wait.
    if (cursor.waitChainLast == 0) { // chain was empty
      wt.setXwp(0);
      wt.setXwn(0);
      cursor.waitChainFirst = lineNum; // this will be the first of the chain
      cursor.waitChainLast = lineNum; // this will also be the last one
    } else { // chain was not empty
      wt.setXwp(cursor.waitChainLast);
      wt.setXwn(0); // this will be the last of the chain
      ((IntTriple) database.lineAt(cursor.waitChainLast)).setXwn(lineNum);
      // setting the new chain end
      cursor.waitChainLast = lineNum;
    }
  }

  /**
   * Flush the given cursor's current chain of wait records, attaching the
   * waits to the db call chosen by their attribution.
   */
  private void flushWaitChain(TraceRecord curCursor,
                              // called when attaching the deeper calls to a new db call
                              boolean allBackward,
                              int dbcallLineNum) {
    if (curCursor.waitChainFirst == 0) { // chain is empty
      return;
    }
    int chainFirstLine = curCursor.waitChainFirst;
    int chainLastLine  = curCursor.waitChainLast;
    int attrCallLine;
    // Backward waits go to the cursor's last call only when it came after the latest back-to-work
    // call, otherwise to the back-to-work call, and failing both to the bad-lines call. For
    // example, lastCallLine 300 with backToWorkLine 250 gives 300, while lastCallLine 200 gives
    // 250.
    if (curCursor.lastCallLine != 0 && curCursor.lastCallLine > backToWorkLine) {
      // cursor call exists and is after the last back-to-work call
      attrCallLine = curCursor.lastCallLine;
    } else {
      attrCallLine = backToWorkLine;
    }
    if (attrCallLine == 0) {
      // could not get any better => use bad line
      attrCallLine = virtualBadLine;
    }
    WaitRecord curWE;
    // With allBackward, or with no forward waits, the whole chain goes backward to
    // attrCallLine. dbcallLineNum is then unused, which is why attachLineToCursor can pass -1.
    if (allBackward || !curCursor.hasForwardWaits) {
      if (attrCallLine != curCursor.lastCallLine) {
        System.out.println("WARNING found a backward-attributed WAIT chain"
                           + " without a backward cursor db call (chain first="
                           + chainFirstLine + ", chain last=" + chainLastLine + ")"
                           + "; attributing to line " + attrCallLine);
      }
      attachWaitList(attrCallLine, chainFirstLine, chainLastLine, false);
    } else { // have some forward waits
      if (curCursor.hasBackwardWaits) { // also have some backward waits => split the chain
        System.out.println("found a mix of forward and backward attributed waits"
                           + " for cursor #" + curCursor.cursorNo + " (chain first="
                           + chainFirstLine + ", chain last=" + chainLastLine + ")");
        // Relinks the chain in place into two sublists, each keeping the original line order, so
        // the order checks in attachWaitList hold for both.
        int chainForwardFirst = 0;
        int chainForwardLast = 0;
        int chainBackwardFirst = 0;
        int chainBackwardLast = 0;
        int wLine = chainFirstLine;
        int nextLine;
        int attr;

        while (true) {
          curWE = (WaitRecord) database.lineAt(wLine);
          nextLine = curWE.xwn;
          attr = WaitEvent.getAttribution(curWE.namNum);

          // The old link is lost here, which is why nextLine was saved first.
          curWE.setXwn(0);
          if (attr == 1 || attr == 3) {
            if (chainForwardFirst == 0) {
              chainForwardFirst = wLine;
              curWE.setXwp(0);
            } else {
              curWE.setXwp(chainForwardLast);
              ((WaitRecord) database.lineAt(chainForwardLast)).setXwn(wLine);
            }
            chainForwardLast = wLine;
          } else if (attr == 2 || attr == 4) {
            if (chainBackwardFirst == 0) {
              chainBackwardFirst = wLine;
              curWE.setXwp(0);
            } else {
              curWE.setXwp(chainBackwardLast);
              ((WaitRecord) database.lineAt(chainBackwardLast)).setXwn(wLine);
            }
            chainBackwardLast = wLine;
          }

          if (nextLine == 0) { // last item processed
            break;
          }
          wLine = nextLine;
        }
        // attach first chain: forward
        attachWaitList(dbcallLineNum, chainForwardFirst, chainForwardLast, true);
        // attach second chain: backward
        attachWaitList(attrCallLine, chainBackwardFirst, chainBackwardLast, false);
        if (attrCallLine != curCursor.lastCallLine) {
          System.out.println("WARNING found a backward-attributed sub-WAIT chain"
                             + " without a backward cursor db call (sub chain first="
                             + chainBackwardFirst + ", sub chain last=" + chainBackwardLast + ")"
                             + "; attributing to line " + attrCallLine);
        }
      } else {
        attachWaitList(dbcallLineNum, chainFirstLine, chainLastLine, true);
      }
    }
    // reset current chain state for next step
    curCursor.waitChainFirst = 0;
    curCursor.waitChainLast = 0;
    curCursor.hasBackwardWaits = false;
    curCursor.hasForwardWaits = false;
  }

  /**
   * force a flush for all cursors
   */
  private void flushCursors() {
    cursorTable.forEachValue(flushAction);
  }

  /**
   * flush the wait chains of all cursors to the db call at the given line
   */
  private void flushWaitChainsTo(int dbcallLineNum) {
    cursorTable.forEachValue(new LevelVisitor(this, dbcallLineNum));
  }

  /**
   * register the pending stat clusters of all cursors as plans
   */
  private void flushStatClusters() {
    cursorTable.forEachValue(new FlushVisitor(this));
  }

  /**
   * flush the wait chain of the given cursor to the db call at line
   * dbcallLineNum; a negative line attributes the whole chain backward
   */
  final void flushWaitChainTo(TraceRecord cur, int dbcallLineNum) {
    flushWaitChain(cur, dbcallLineNum < 0, dbcallLineNum);
  }

  /**
   * register the pending stat cluster of the given cursor as a plan
   */
  final void flushPendingStatCluster(TraceRecord cur) {
    flushStatCluster(cur);
  }

  /**
   * adds the elapsed time and blocks of a wait to its call and propagates
   * them up the call chain; range and count stats lines later than the
   * wait stop the propagation of the elapsed time and of the blocks
   *
   * @param ela         the elapsed time
   * @param phy         the i/o wait blocks
   * @param callLineNum the call the wait is attached to
   * @param waitLineNum the line number of the wait
   */
  private void addBackwardWaitDeltas(final long ela, final int phy,
                                     final int callLineNum, final int waitLineNum) {
    // The call itself always gets the full wait: end time and writes, as well as counterB and
    // intA.
    LineApi lca = (LineApi) database.lineAt(callLineNum);
    lca.setEndTime(lca.getEndTime() + ela);
    lca.setWrites(lca.getWrites() + phy);
    CounterSink counters = (CounterSink) lca;
    counters.setCounterB(counters.getCounterB() + ela);
    counters.setIntA(counters.getIntA() + phy);
    int stepPhy = phy;
    long stepEla = ela;
    int step = lca.getXct();
    // Walks the xct chain up from the call, adding the wait to counterD and intD of each line
    // reached. It stops at 0 or -42, or when both deltas have become zero.
    while (step != 0 && step != -42 && (stepEla != 0L || stepPhy != 0)) {
      lca = (LineApi) database.lineAt(step);
      counters = (CounterSink) lca;
      if (stepEla != 0L) {
        counters.setCounterD(counters.getCounterD() + stepEla);
      }
      if (stepPhy != 0) {
        counters.setIntD(counters.getIntD() + stepPhy);
      }
      // A RangeStats line written after the wait takes the elapsed time only in counterD, not in
      // counterB. A CountStats line after the wait likewise keeps phy out of intA. For example,
      // ela 50 reaching a line that is neither adds 50 to both its counterD and its counterB.
      stepEla =
          (lca instanceof RangeStats && step > waitLineNum) ? 0L : ela;
      stepPhy =
          (lca instanceof CountStats && step > waitLineNum) ? 0 : phy;
      if (stepEla != 0L) {
        System.out.println("adding to xe of line " + step + ": " + "ela= "
                           + stepEla + " waitLineNum=" + waitLineNum);
        counters.setCounterB(counters.getCounterB() + stepEla);
      }
      if (stepPhy != 0) {
        System.out.println("adding to xp of line " + step + ": " + "phy= "
                           + stepPhy + " waitLineNum=" + waitLineNum);
        counters.setIntA(counters.getIntA() + stepPhy);
      }
      step = lca.getXct();
    }
  }

  /**
   * propagate the summed forward waits of a call up the call chain
   */
  private void propagateForwardWaitDeltas(long ela, int phy, LineApi lca) {
    int stepPhy, step;
    long stepEla;

    // Here the totals of all forward waits arrive at once. A RangeStats or CountStats line blocks
    // its own counters whatever its line number, the call itself included.
    lca.setStartTime(lca.getStartTime() + ela);
    lca.setReads(lca.getReads() + phy);
    if (lca instanceof RangeStats) {
      stepEla = 0L;
    } else {
      CounterSink counters = (CounterSink) lca;
      counters.setCounterB(counters.getCounterB() + ela);
      stepEla = ela;
    }
    if (lca instanceof CountStats) {
      stepPhy = 0;
    } else {
      CounterSink counters = (CounterSink) lca;
      counters.setIntA(counters.getIntA() + phy);
      stepPhy = phy;
    }
    while ((step = lca.getXct()) != 0 && step != -42 && (stepEla != 0L || stepPhy != 0)) {
      lca = (LineApi) database.lineAt(step);
      CounterSink counters = (CounterSink) lca;
      if (stepEla != 0L) {
        counters.setCounterD(counters.getCounterD() + stepEla);
      }
      if (stepPhy != 0) {
        counters.setIntD(counters.getIntD() + stepPhy);
      }

      stepEla = (lca instanceof RangeStats) ? 0L : ela;
      stepPhy = (lca instanceof CountStats) ? 0 : phy;

      if (stepEla != 0L) {
        System.out.println("adding to xe of line " + step + ": " + "ela= "
                           + stepEla + " (forward)");
        counters.setCounterB(counters.getCounterB() + stepEla);
      }
      if (stepPhy != 0) {
        System.out.println("adding to xp of line " + step + ": " + "phy= "
                           + stepPhy + " (forward)");
        counters.setIntA(counters.getIntA() + stepPhy);
      }
    }
  }

  /**
   * Unlinks a virtual call from the usage chains of its statements and turns
   * it into a virtual call of the given type.
   */
  private void reattachVirtualCall(final VirtualCall callLine,
                                   final int callLineNum, final int type) {
    int prev, next;
    final AbstractLine line = database.lineAt(callLineNum);
    // The old statement and bound statement numbers are read before being zeroed, since they
    // select the chains the call is removed from.
    final int stmtNo = ((Numbered) line).getCallStmt();
    ((Numbered) line).setCallStmt(0);
    final int boundStmtNo = ((Numbered) line).getXBStmt();
    ((Numbered) line).setXBStmt(0);

    final Bounded call = (Bounded) line;
    prev = call.getXsp();
    next = call.getXsn();
    call.setXsp(0);
    call.setXsn(0);
    // Joins the call's neighbours on the statement use chain; the statement's firstLine and
    // lastLine are moved off the call below.
    if (prev > 0) {
      ((Bounded) database.lineAt(prev)).setXsn(next);
    }
    if (next > 0) {
      ((Bounded) database.lineAt(next)).setXsp(prev);
    }

    final SqlStatementLine statement =
        database.stmtAt(stmtNo);

    if (statement.sourceLine == callLineNum) {
      statement.setSourceLine(prev);
    }
    if (statement.sourceFile == callLineNum) {
      statement.setSourceFile(next);
    }

    final LevelStats boundUse = (LevelStats) database.lineAt(callLineNum);
    prev = boundUse.getXbp();
    next = boundUse.getXbn();
    boundUse.setXbp(0);
    boundUse.setXbn(0);

    if (prev > 0) {
      ((LevelStats) database.lineAt(prev)).setXbn(next);
    }
    if (next > 0) {
      ((LevelStats) database.lineAt(next)).setXbp(prev);
    }

    final BlockRecord bound =
        database.boundAt(boundStmtNo);

    if (bound.blockLocks == callLineNum) {
      bound.setBlockLocks(prev);
    }
    if (bound.blockFetches == callLineNum) {
      bound.setBlockFetches(next);
    }

    // switch the call to the new virtual type
    callLine.setStmtId(-type);
    // The call now looks like a call of virtual cursor -type, with statement and bound statement
    // both equal to type. It is appended at the end of their use chains whatever its line number.
    callLine.setCallStmt(type);
    callLine.setXBStmt(type);
    callLine.setTagId((byte) type);
    linkBoundStatement(callLineNum, type, type);
  }

  /**
   * Given a chain of wait records (first to last) and the db call callLineNum,
   * attach the chain to the call's wait list and add the wait times to the
   * call chain.
   */
  private void attachWaitList(int callLineNum, int first, int last,
                              boolean checkOrderPreservation) {
    // check that we don't have cyclic chains (or corrupted ones)
    // Rejects an inverted range and a call lying inside the range, since a chain is walked by line
    // numbers and must not contain or wrap around its own call.
    if (first > last || (first <= callLineNum && callLineNum <= last)) {
      throw new RuntimeException("for callLineNum="
                                 + callLineNum + " : waitHeadLineNum=" + first + " waitTailLineNum=" + last);
    }

    // waits after the call are backward attributed
    final boolean backward = callLineNum < first;

    final AbstractLine dbCallLine = database.lineAt(callLineNum);

    // special handling of the back-to-work call
    if (callLineNum == backToWorkLine
        && dbCallLine instanceof VirtualCall
        && ((VirtualCall) dbCallLine).tagId == 5) {
      // A back-to-work call (type 5) that receives waits is turned into an unattributed-waits call
      // (type 2). This must run before callStmt and boundStmt are read below, so the waits take
      // statement 2 and bound statement 2.
      reattachVirtualCall((VirtualCall) dbCallLine, callLineNum, 2);
    }

    final int lastWait = ((Waitable) dbCallLine).getXwl();
    final int callStmt = ((Numbered) dbCallLine).getCallStmt();
    final int boundStmt = ((Numbered) dbCallLine).getXBStmt();
    final byte callDep = dbCallLine.getDependency();
    int callSeq = 0;
    if (dbCallLine instanceof AttributeHolder) {
      callSeq = ((AttributeHolder) dbCallLine).getExecAt();
    }

    // iterate over all elements of the wait chain, from the last one
    int i = last;
    long waitEla;
    long waitEla_Total = 0L;
    int waitPhy;
    int waitPhy_Total = 0;
    WaitRecord curWE;
    int prevWait;
    while (i != 0) {
      curWE = (WaitRecord) database.lineAt(i);

      // Each wait points to its call through xwt and takes the call's statement, bound
      // statement, dep and stat cluster.
      curWE.setXwt(callLineNum);
      curWE.setCallStmt(callStmt);
      curWE.setXBStmt(boundStmt);
      curWE.setDepth(callDep);
      curWE.setExecAt(callSeq);
      prevWait = curWE.xwp;
      waitEla = curWE.elapsed;
      waitPhy = curWE.execPhysical;

      // backward is true when the call precedes the waits, which is the case for
      // backward-attributed waits hung on an earlier call. Those go through addBackwardWaitDeltas
      // one wait at a time, so each is checked against later stats lines. Waits that precede the
      // call are summed here and propagated once after the loop.
      if (backward) {
        // add wait time and i/o to the call chain one by one
        addBackwardWaitDeltas(waitEla, waitPhy, callLineNum, i);
      } else {
        // just record data to be added all at once
        waitEla_Total += waitEla;
        waitPhy_Total += waitPhy;
      }
      int current = i;
      i = prevWait;
      // The chain is walked from its end, so with order preservation each predecessor must have a
      // smaller line number; an equal or larger one means a loop or a mixed-up chain.
      if (checkOrderPreservation && i != 0 && current <= i) {
        throw new RuntimeException("order not preserved for list"
                                   + " appended to call " + callLineNum + ":" + " l=" + i
                                   + " l_prev=" + current);
      }
    }

    if (lastWait != 0) {
      // the previous last wait of the call now precedes the list
      ((IntTriple) database.lineAt(lastWait)).setXwn(first);
    }
    final IntTriple head = (IntTriple) database.lineAt(first);
    if (lastWait == 0) {
      head.setXwp(0);
    } else {
      head.setXwp(lastWait);
    }

    final LineApi call = (LineApi) database.lineAt(callLineNum);
    if (lastWait == 0) {
      ((Waitable) call).setXwf(first);
    }
    ((Waitable) call).setXwl(last);

    if (!backward) {
      propagateForwardWaitDeltas(waitEla_Total, waitPhy_Total, call);
    }

    // Checked only after the splice: with order preservation the call's earlier waits must all lie
    // before the new chain. For example, a last wait at 40 with a new head at 45 passes, while one
    // at 50 throws.
    if (checkOrderPreservation && lastWait >= first) {
      throw new RuntimeException("order not preserved for call "
                                 + callLineNum + ":" + " lastWaitLineNum=" + lastWait
                                 + " waitHeadLineNum=" + first);
    }
  }

  /**
   * append an ERROR line to the error list of the last db call of its cursor
   * (or of the virtual bad-lines cursor when there is none)
   */
  private void attachErrorLine(TraceRecord cursor,
                               final ErrorRecord el, final int currentLineNum, boolean checkOrderPreservation) {
    int oldDbCall;
    // A cursor without a db call hands the error to cursor -1. initVirtualCalls gives that cursor
    // the bad-lines call as lastDbCallLine, so after that the loop runs at most once. The order
    // check is dropped for a redirected error.
    while ((oldDbCall = cursor.lastDbCallLine) == 0) {
      System.out.println("WARNING found a backward-attributed ERROR line"
                         + " without last db call (see line " + currentLineNum + ")");
      cursor = findCursor(-1);
      checkOrderPreservation = false;
    }
    int oldErrorLineNum;
    LineApi dbCall;
    // The error takes the statement, bound statement and dep of the cursor it ends up on.
    el.setCallStmt(cursor.stmtNo);
    el.setXBStmt(cursor.boundStmtNo);
    el.setXdep(cursor.dep);
    dbCall = (LineApi) database.lineAt(oldDbCall);
    oldErrorLineNum = dbCall.getXel();
    if (oldErrorLineNum == 0) {
      dbCall.setXef(currentLineNum);
    }
    dbCall.setXel(currentLineNum);
    if (oldErrorLineNum == 0) {
      el.setXep(0);
    } else {
      el.setXep(oldErrorLineNum);
    }
    el.setXen(0);
    el.setXet(oldDbCall);
    if (oldErrorLineNum != 0) {
      ((ErrorRecord) database.lineAt(oldErrorLineNum)).setXen(currentLineNum);
    }

    if (checkOrderPreservation && oldErrorLineNum >= currentLineNum) {
      throw new RuntimeException("order not preserved for call "
                                 + currentLineNum + ":" + " lastErrorLineNum=" + oldErrorLineNum
                                 + " errorLineNum=" + currentLineNum);
    }
  }

  /**
   * helper function for setting the given cursor's dep
   */
  private static void setCursorDep(TraceRecord cursor, byte dep, int curLine) {
    // Cursor 0 is shared by RPC lines and gets its dep silently. Other cursors log a note whenever
    // the dep changes, and either way the line's dep wins.
    if (cursor.cursorNo == 0) {
      // current cursor is temporary => just set dep
      cursor.dep = dep;
    } else {
      if (cursor.dep != dep) {
        if (cursor.stmtNo != 0 || cursor.dep == dep) {
          System.out.println("INFO: lineNum=" + curLine + ": found different"
                             + " dep (" + dep + ") in line" + " (instead of "
                             + cursor.dep + ") for cursor" + " curNo=" + cursor.cursorNo
                             + " - overwriting.");
          cursor.dep = dep;
        } else {
          System.out.println("INFO: lineNum=" + curLine + ": overwriting dep"
                             + " (to " + dep + ") for" + " unknown cursor" + " curNo="
                             + cursor.cursorNo);
          cursor.dep = dep;
        }
      }
    }
  }

  /*
   *     MEMBER FUNCTIONS
   *     ================
   */

  public TraceDbPopulator(TraceReader traceReader, SessionStore database) {
    this.traceReader = traceReader;
    this.database = database;
  }

  /**
   * append the given line to the usage chains of its statement and of its
   * bound statement
   */
  private void linkBoundStatement(int lineNum, int stmtNo,
                                  int boundStmtNo) {
    final AbstractLine line =
        database.lineAt(lineNum);
    final Bounded stmtUse =
        (Bounded) line;

    final SqlStatementLine statement =
        database.stmtAt(stmtNo);
    // Appends the line at the tail of the statement's use chain; the line must be both a Bounded
    // and a LevelStats.
    int last = statement.sourceLine;
    if (statement.sourceFile == 0) {
      statement.setSourceFile(lineNum);
    }
    statement.setSourceLine(lineNum);

    stmtUse.setXsn(0);
    if (last != 0) {
      stmtUse.setXsp(last);
      ((Bounded) database.lineAt(last)).setXsn(lineNum);
    } else {
      stmtUse.setXsp(0);
    }

    // The same append is done for the bound statement's use chain.
    BlockRecord bound = database.boundAt(boundStmtNo);
    LevelStats boundUse, lastBoundUse;
    boundUse = (LevelStats) line;
    last = bound.blockLocks;
    if (bound.blockFetches == 0) {
      bound.setBlockFetches(lineNum);
    }
    bound.setBlockLocks(lineNum);
    boundUse.setXbn(0);
    if (last == 0) {
      boundUse.setXbp(0);
    } else {
      boundUse.setXbp(last);
      lastBoundUse = (LevelStats) database.lineAt(
          last);
      lastBoundUse.setXbn(lineNum);
    }
  }

  /**
   * link the line to the statements of the given cursor
   */
  private void linkToCursorStatements(int lineNo, TraceRecord cur) {
    linkBoundStatement(lineNo, cur.stmtNo, cur.boundStmtNo);
  }

  /**
   * adds this line to the dbcall chain of its dep and adopts the dbcall
   * chain of dep+1 as its children, summing up their timings.
   */
  private void attachLineToCursor(int lineNo, int dep,
                                  TraceRecord curTR) {
    // Order within the dispatch of a call matters. Its own times must be set and clearWaitFields
    // run before this, since the children's counters are added on top. flushWaitChain must come
    // after, since this resets the call's wait and error lists.
    final LineApi line = (LineApi) database.lineAt(lineNo);
    if (dep == 0) {
      line.setXct(0);
    }
    linkToCursorStatements(lineNo, curTR);

    // attach this dbcall line to the dbcall chain of its dep
    final Accumulator ds = getDepSlot(dep);
    final LineApi call = (LineApi) database.lineAt(lineNo);
    // The slot holds the first and the last line of the dep's chain; last 0 means the chain is
    // empty.
    if (ds.last == 0) {
      call.setXcp(0);
      call.setXcn(0);
      ds.first = lineNo;
      ds.last = lineNo;
    } else {
      call.setXcp(ds.last);
      call.setXcn(0);
      ((LineApi) database.lineAt(ds.last)).setXcn(lineNo);
      ds.last = lineNo;
    }
    if (dep > maxDep) {
      maxDep = dep;
    }

    line.setXcf(0);
    line.setXcl(0);
    if (line instanceof Waitable) {
      ((Waitable) line).setXwf(0);
      ((Waitable) line).setXwl(0);
    }
    line.setXef(0);
    line.setXel(0);

    // attach the dbcall chain one dep deeper as children of this line
    final int childDep = dep + 1;
    final AbstractLine parent = database.lineAt(lineNo);
    final LineApi parentLine = (LineApi) parent;
    final Accumulator childSlot = getDepSlot(childDep);
    if (childSlot.last == 0) {
      parentLine.setXcf(0);
      parentLine.setXcl(0);
    } else {
      // The cursors at dep+1 are gathered first so their pending waits are attached before their
      // calls become children of this line.
      cursorRange.targetDepth = childDep;
      cursorRange.size = 0;
      cursorTable.forEachValue(cursorRange);

      // flush the wait chains of the cursors at dep+1 before their calls
      // become children of this line
      TraceRecord[] temp = cursorRange.records;
      int s = cursorRange.size;
      for (int i = 0; i < s; i++) {
        TraceRecord depCursor = temp[i];
        if (depCursor.waitChainFirst != 0) {
          System.out.println("found a dep+1 cursor #" + depCursor.cursorNo + " with wait list; "
                             + "linking back wait list (chain first=" + depCursor.waitChainFirst
                             + ", chain last=" + depCursor.waitChainLast + ")");
          // allBackward=true sends the whole chain to the cursor's previous call or its
          // fallback, never to this line, so -1 is never used as a line number.
          flushWaitChain(depCursor, true, -1);
        }
      }
      parentLine.setXcf(childSlot.first);
      parentLine.setXcl(childSlot.last);
      LineApi child;
      // Walks the children from last to first via xcp. A RangeStats parent keeps its own
      // counterA and counterB, and a CountStats parent its own intA to intC. Every parent gathers
      // the children's values into counterC, counterD and intD to intF. For example, children with
      // counterB 10 and 30 add 40 to counterD, and also 40 to counterB unless the parent is
      // RangeStats.
      for (int childLine = childSlot.last; childLine != 0; childLine = child.getXcp()) {
        child = (LineApi) database.lineAt(childLine);
        child.setXct(lineNo);
        CounterSink cur = (CounterSink) parent;
        CounterSink next = (CounterSink) child;
        if (!(cur instanceof RangeStats)) {
          cur.setCounterA(cur.getCounterA() + next.getCounterA());
          cur.setCounterB(cur.getCounterB() + next.getCounterB());
        }
        if (!(cur instanceof CountStats)) {
          cur.setIntA(cur.getIntA() + next.getIntA());
          cur.setIntB(cur.getIntB() + next.getIntB());
          cur.setIntC(cur.getIntC() + next.getIntC());
        }
        cur.setCounterC(cur.getCounterC() + next.getCounterA());
        cur.setCounterD(cur.getCounterD() + next.getCounterB());
        cur.setIntD(cur.getIntD() + next.getIntA());
        cur.setIntE(cur.getIntE() + next.getIntB());
        cur.setIntF(cur.getIntF() + next.getIntC());
      }

      // The dep+1 chain now hangs under this line, so its slot is emptied for the next call at
      // that dep.
      childSlot.reset();
    }

    // maxDep is set to this call's dep, not to the maximum. Every chain deeper than dep must
    // already have been adopted, which the loop below enforces up to dep 51, the deepest slot.
    maxDep = dep;
    for (int i = 51; i > maxDep; i--) {
      if (getDepSlot(i).last != 0) {
        throw new RuntimeException("found a dep=" + i
                                   + " greater than maxDep=" + maxDep);
      }
    }
  }

  /**
   * reset the fields accumulating the timings of the child calls
   */
  private static void clearWaitFields(final AbstractLine l) {
    TimingSetter ta = (TimingSetter) l;
    ta.setCounterC(0L);
    ta.setCounterD(0L);
    ta.setIntD(0);
    ta.setIntE(0);
    ta.setIntF(0);
  }

  private static void setTimes(final CounterSink lca, final long cpu,
                               final long ela) {
    lca.setCounterA(cpu);
    lca.setCounterB(ela);
  }

  private static void setTimesAndPhy(CounterSink lca, long cpu, long ela, int phy) {
    setTimes(lca, cpu, ela);
    lca.setIntA(phy);
  }

  /**
   * initialize the timings and block counters to zero
   */
  private static void clearTimes(final CounterSink lca) {
    lca.setCounterA(0L);
    lca.setCounterB(0L);
    lca.setIntA(0);
    lca.setIntB(0);
    lca.setIntC(0);
  }

  /**
   * starts a provisional stat cluster (negative line number) if asked to or
   * if the cursor has none
   */
  private static int assignStatCluster(int l, TraceRecord cur, boolean startNew) {
    // A negative value marks the cluster as provisional until a STAT line of the cursor relabels
    // it; for example, line 120 gives -120.
    if (startNew || cur.statCluster == 0) {
      cur.statCluster = -l;
    }
    return cur.statCluster;
  }

  /**
   * walks back the uses of the statement that still carry the provisional
   * stat cluster of the cursor and assigns them the STAT line l
   */
  private void relabelStatCluster(int l, final StatRecord stat, final TraceRecord cur) {
    // cur.statCluster holds the provisional value -line set by assignStatCluster. Walking back the
    // statement uses, each one still carrying it is given the STAT line l, together with its waits
    // and errors; the first use with another value ends the walk. For example, an EXEC at 120
    // starts cluster -120 and a FETCH at 125 keeps it; a STAT at 130 relabels both to 130 and sets
    // the exec count to 1.
    int execCount = 0;
    final int provisionalCluster = cur.statCluster;
    Bounded use;
    for (int lineNo = stat.xsp; lineNo != 0; lineNo = use.getXsp()) {
      use = (Bounded) database.lineAt(lineNo);
      if (use instanceof AttributeHolder) {
        AttributeHolder holder = (AttributeHolder) use;

        if (holder.getExecAt() != provisionalCluster) {
          break;
        }
        holder.setExecAt(l);
        if (use instanceof ExecLine) {
          execCount++;
        }
        if (use instanceof Waitable) {
          WaitRecord wait;
          for (int waitLine = ((Waitable) use).getXwl(); waitLine != 0; waitLine = wait.xwp) {
            wait = (WaitRecord) database.lineAt(waitLine);
            wait.setExecAt(l);
          }
        }
      }
      if (use instanceof PositionRange) {
        ErrorRecord error;
        for (int errorLine = ((PositionRange) use).getXef(); errorLine != 0; errorLine = error.xen) {
          error = (ErrorRecord) database.lineAt(errorLine);
          error.setExecAt(l);
        }
      }
    }
    stat.setXnexecs(execCount);
    cur.statCluster = l;
  }

  /**
   * registers the current stat cluster of the cursor as a plan (reusing an
   * identical one when it exists) and sets the plan index and depth of its
   * STAT lines
   */
  private void flushStatCluster(final TraceRecord cur) {
    final int begin = cur.statClusterFirstLine;
    // begin is the first STAT line of the pending cluster; 0 means none is pending.
    if (begin <= 0) {
      return;
    }

    lineKeyBuilder.setLength(0);
    LineIdTable.clear();

    int lines = 0;
    Ranked statl;
    for (int lineno = begin; lineno != 0; lineno = statl.getRank()) {
      statl = (Ranked) database.lineAt(lineno);
      final ValueAccessor chunk = (ValueAccessor) statl;

      // The key holds one row per STAT line (operation/object id/consistent reads/physical
      // reads/physical writes), so clusters with identical rows share one plan.
      lineKeyBuilder.append(chunk.getOp());
      lineKeyBuilder.append('/');
      lineKeyBuilder.append(chunk.getObj());
      lineKeyBuilder.append('/');
      lineKeyBuilder.append(chunk.getCr());
      lineKeyBuilder.append('/');
      lineKeyBuilder.append(chunk.getPr());
      lineKeyBuilder.append('/');
      lineKeyBuilder.append(chunk.getPw());
      lineKeyBuilder.append('\n');
      LineIdTable.register(chunk.getId(), chunk.getPid(), lineno);
      lines++;
    }
    final String key = lineKeyBuilder.toString();
    LineIdTable.computeDepths();

    PlanLine plan;
    int planIndex = database.recordHolder.cursor.indexOf(key);
    // indexOf returns -1 when no plan has this key; a new plan is then added and its index used
    // instead.
    if (planIndex != -1) {
      plan = database.planAt(planIndex);
    } else {
      final PlanLine created = new PlanLine();
      created.fingerPrint = key;
      created.flags |= 1;
      created.planFirst = begin;
      created.flags |= 2;
      created.planNumLines = lines;
      created.flags |= 8;
      planIndex = database.recordHolder.cursor.add(created);
      plan = created;
    }
    // Every cluster, new or reused, updates the plan's planLast and sets flag 4.
    plan.planLast = begin;
    plan.flags |= 4;

    final StatRecord stat = (StatRecord) database.lineAt(begin);
    stat.setXplannum(planIndex);
    stat.setXdepth((short) LineIdTable.depthOf(stat.id, begin));
    StatContRecord cont;
    for (int contLine = stat.xstatn; contLine != 0; contLine = cont.execStatNum) {
      cont = (StatContRecord) database.lineAt(contLine);
      cont.setExecPlanNum(planIndex);
      cont.setExecDepth((short) LineIdTable.depthOf(cont.id, contLine));
      cont.setExecAt(begin);
    }

    // With statClusterPrevId back at 0, a following StatCont line of id k gets ids 1 to k-1
    // injected by populateDatabase.
    cur.statClusterFirstLine = 0;
    cur.statClusterPrevId = 0;
  }

  private void dispatchLine(final int id, final AbstractLine superLine)  {
    // Every line, including injected STAT lines and virtual calls, goes through here once, right
    // after it is appended; id is its line number.
    try {
      // text lines
      if (superLine instanceof TextStmt
          || superLine instanceof AttachLine
          || superLine instanceof DepMarkerStmt) {
        // These lines are stored but take part in no chain.
        return;
      }
      if (superLine instanceof OpiCall) {
        return;
      }

      if (superLine instanceof ParseCursorRecord) {
        final ParseCursorRecord parsing = (ParseCursorRecord) superLine;
        updateCursor(parsing.stmtId, parsing.stmtNum, parsing.execBaseStmt,
                     parsing.dependency, id);
        return;
      }

      if (superLine instanceof ParseErrorStmt) {
        final ParseErrorStmt pl = (ParseErrorStmt) superLine;
        // A parse error carries no times, and updateCursor with line 0 leaves the cursor without a
        // parsing line.
        clearTimes(pl);
        final TraceRecord cur =
            updateCursor(pl.stmtId, pl.stmtNum, pl.xbstmt, pl.dependency, 0);
        final byte depth = pl.dependency;
        clearWaitFields(superLine);
        attachLineToCursor(id, depth, cur);
        assignStatCluster(id, cur, true);
        flushWaitChain(cur, false, id);
        cur.lastCallLine = id;
        cur.lastDbCallLine = id;
        if (cur.statClusterFirstLine != 0) {
          flushStatCluster(cur);
        }
        database.recordTime(pl.time);
        return;
      }

      if (superLine instanceof ParseLine) {
        final ParseLine pl = (ParseLine) superLine;
        // Own times are set before attachLineToCursor adds the children's times on top.
        setTimesAndPhy(pl, pl.lowerBound, pl.upperBound, pl.planId);
        final byte depth = pl.dependency;
        TraceRecord cur = getOrCreateCursor(pl.stmtId);
        setCursorDep(cur, depth, id);
        pl.setCallStmt(cur.stmtNo);
        pl.setXBStmt(cur.boundStmtNo);
        pl.setPic(cur.parsingLine);
        clearWaitFields(superLine);
        attachLineToCursor(id, depth, cur);
        // A parse always starts a new provisional stat cluster.
        pl.setExecAt(assignStatCluster(id, cur, true));
        // This must run before lastCallLine moves to this line: backward waits still go to the
        // previous call and forward waits go to this one.
        flushWaitChain(cur, false, id);
        cur.lastCallLine = id;
        cur.lastDbCallLine = id;
        if (cur.statClusterFirstLine != 0) {
          flushStatCluster(cur);
        }
        database.recordTime(pl.time);
        return;
      }

      if (superLine instanceof Binds) {
        final Binds bl = (Binds) superLine;
        final TraceRecord cur = getOrCreateCursor(bl.stmtId);
        bl.setXBStmt(cur.boundStmtNo);
        bl.setCallStmt(cur.stmtNo);
        bl.setDep(cur.dep);
        if (cur.statClusterFirstLine != 0) {
          flushStatCluster(cur);
        }
        // remembered for the following EXEC of the cursor
        cur.bindsLine = id;
        return;
      }

      if (superLine instanceof ExecLine) {
        final ExecLine el = (ExecLine) superLine;
        setTimesAndPhy(el, el.lowerBound, el.upperBound, el.planId);
        final byte depth = el.dependency;
        final TraceRecord cur = getOrCreateCursor(el.stmtId);
        setCursorDep(cur, depth, id);

        el.setCallStmt(cur.stmtNo);
        el.setXBStmt(cur.boundStmtNo);
        el.setPic(cur.parsingLine);
        el.setBinds(cur.bindsLine);

        // The BINDS line is rewritten with the cursor's values at the EXEC and then forgotten, so
        // a later EXEC does not reuse it.
        if (cur.bindsLine != 0) {
          Binds bl = (Binds)
              database.lineAt(cur.bindsLine);
          bl.setCallStmt(cur.stmtNo);
          bl.setXBStmt(cur.boundStmtNo);
          bl.setDep(cur.dep);
        }
        cur.bindsLine = 0;
        clearWaitFields(superLine);
        attachLineToCursor(id, depth, cur);
        // mis=1 starts a new provisional cluster; otherwise the EXEC joins the cursor's
        // current one.
        el.setExecAt(assignStatCluster(id, cur, el.mis == 1));
        flushWaitChain(cur, false, id);
        cur.lastCallLine = id;
        cur.lastDbCallLine = id;
        if (cur.statClusterFirstLine != 0) {
          flushStatCluster(cur);
        }
        database.recordTime(el.time);
        return;
      }

      if (superLine instanceof FetchStmt) {
        FetchStmt fl = (FetchStmt) superLine;
        setTimesAndPhy(fl, fl.lowerBound, fl.upperBound, fl.planId);
        final byte depth = fl.dependency;
        TraceRecord cur = getOrCreateCursor(fl.stmtId);
        setCursorDep(cur, depth, id);
        fl.setCallStmt(cur.stmtNo);
        fl.setXBStmt(cur.boundStmtNo);
        clearWaitFields(superLine);
        attachLineToCursor(id, depth, cur);
        fl.setExecAt(assignStatCluster(id, cur, fl.mis == 1));
        flushWaitChain(cur, false, id);
        cur.lastCallLine = id;
        cur.lastDbCallLine = id;
        if (cur.statClusterFirstLine != 0) {
          flushStatCluster(cur);
        }
        database.recordTime(fl.time);
        return;
      }

      if (superLine instanceof TimedCall) {
        final TimedCall cl = (TimedCall) superLine;
        // A CLOSE carries cpu and elapsed but no block counts, so those are cleared.
        clearTimes(cl);
        setTimes(cl, cl.startTime, cl.endTime);
        final byte depth = cl.dependency;
        final TraceRecord cur = getOrCreateCursor(cl.stmtId);
        setCursorDep(cur, depth, id);
        cl.setCallStmt(cur.stmtNo);
        cl.setXBStmt(cur.boundStmtNo);
        clearWaitFields(superLine);
        attachLineToCursor(id, depth, cur);
        cl.setExecAt(assignStatCluster(id, cur, false));
        flushWaitChain(cur, false, id);
        cur.lastCallLine = id;
        cur.lastDbCallLine = id;
        if (cur.statClusterFirstLine != 0) {
          flushStatCluster(cur);
        }
        database.recordTime(cl.time);
        return;
      }

      if (superLine instanceof WaitRecord) {
        final WaitRecord wait = (WaitRecord) superLine;
        final TraceRecord cur = getOrCreateCursor(wait.stmtId);
        final int attribution = WaitEvent.getAttribution(wait.namNum);
        // Client waits (3) queue on cursor -8 and unattributed waits (4) on cursor -2, while
        // forward and backward waits queue on their own cursor. Waits are only queued here and are
        // attached when a later call flushes the chain.
        if (attribution != 1 && attribution != 2) {
          if (attribution == 3) {
            appendToWaitChain(findCursor(-8), wait, attribution, id);
          } else {
            if (attribution != 4) {
              throw new RuntimeException("invalid event attribution " + attribution);
            }
            appendToWaitChain(findCursor(-2), wait, attribution, id);
          }
        } else {
          appendToWaitChain(cur, wait, attribution, id);
        }
        if (cur.statClusterFirstLine != 0) {
          flushStatCluster(cur);
        }
        database.recordTime(wait.timestamp);
        return;
      }

      if (superLine instanceof SelfHandledLine) {
        ((SelfHandledLine) superLine).handle();
        return;
      }

      if (superLine instanceof StatRecord) {
        final StatRecord stat = (StatRecord) database.lineAt(id);
        final TraceRecord cur = getOrCreateCursor(stat.stmtId);
        final byte depth = cur.dep;
        stat.setDep(depth);
        stat.setCallStmt(cur.stmtNo);
        stat.setXBStmt(cur.boundStmtNo);
        linkToCursorStatements(id, cur);
        // The provisional cluster is relabelled before statCluster is cleared, so the next call of
        // the cursor starts a fresh one.
        relabelStatCluster(id, stat, cur);
        cur.statCluster = 0;
        stat.setRank(0);
        cur.prevStatLine = id;
        if (cur.statClusterFirstLine != 0) {
          flushStatCluster(cur);
        }
        cur.statClusterFirstLine = id;
        final short statId = stat.id;
        cur.statClusterPrevId = statId;
        // The id check comes after the cursor state is updated, so a failure leaves that state
        // changed when the dump is printed.
        if (statId != 1) {
          throw new RuntimeException("invalid Stat line with id=" + statId);
        }
        return;
      }

      if (superLine instanceof StatContRecord) {
        final StatContRecord cont = (StatContRecord) superLine;
        final TraceRecord cur = getOrCreateCursor(cont.stmtId);
        final byte depth = cur.dep;
        cont.setDepth(depth);
        cont.setCallStmt(cur.stmtNo);
        cont.setXBStmt(cur.boundStmtNo);
        linkToCursorStatements(id, cur);
        final short statId = cont.id;
        if (statId != cur.statClusterPrevId + 1) {
          throw new RuntimeException("invalid StatCont line with id=" + statId
                                     + " not equal to statClusterPrevId=" + cur.statClusterPrevId);
        }
        cur.statClusterPrevId = statId;
        cont.setRank(0);
        final AbstractLine prevLine = database.lineAt(cur.prevStatLine);
        if (!(prevLine instanceof Ranked)) {
          throw new RuntimeException("prevStatLineNum=" + cur.prevStatLine + " is not a STAT");
        }
        final Ranked prevStat = (Ranked) prevLine;
        prevStat.setRank(id);
        // A continuation line inherits the exec count of the STAT line before it.
        cont.setExecCount(((ValueAccessor) prevStat).getXnexecs());
        cur.prevStatLine = id;
        return;
      }

      if (superLine instanceof ErrorRecord) {
        final ErrorRecord er = (ErrorRecord) superLine;
        attachErrorLine(getOrCreateCursor(er.stmtId), er, id, true);
        return;
      }

      if (superLine instanceof VirtualCall) {
        final VirtualCall vc = (VirtualCall) superLine;
        clearTimes(vc);
        final byte depth = vc.dependency;
        final TraceRecord cur = getOrCreateCursor(vc.stmtId);
        setCursorDep(cur, depth, id);
        vc.setCallStmt(cur.stmtNo);
        vc.setXBStmt(cur.boundStmtNo);
        clearWaitFields(superLine);
        attachLineToCursor(id, depth, cur);
        assignStatCluster(id, cur, true);
        flushWaitChain(cur, false, id);
        cur.lastCallLine = id;
        cur.lastDbCallLine = id;
        // a wait-for-client call ends the pending wait chains
        if (vc.stmtId == -8) {
          flushCursors();
        }
        return;
      }

      if (superLine instanceof RpcCallStmt) {
        final RpcCallStmt rc = (RpcCallStmt) superLine;
        clearTimes(rc);
        final TraceRecord cur = cursorForCall(rc, id);
        setCursorDep(cur, (byte) 0, id);
        clearWaitFields(superLine);
        attachLineToCursor(id, 0, cur);
        flushWaitChain(cur, false, id);
        cur.lastCallLine = id;
        cur.lastDbCallLine = id;
        if (cur.statClusterFirstLine != 0) {
          flushStatCluster(cur);
        }
        return;
      }

      if (superLine instanceof RpcBinds) {
        final RpcBinds rb = (RpcBinds) superLine;
        final TraceRecord cur = getOrCreateCursor(0);
        setCursorDep(cur, (byte) 0, id);
        rb.setXBStmt(cur.boundStmtNo);
        rb.setCallStmt(cur.stmtNo);
        cur.bindsLine = id;
        if (cur.statClusterFirstLine != 0) {
          flushStatCluster(cur);
        }
        return;
      }

      if (superLine instanceof RpcExecStmt) {
        final RpcExecStmt re = (RpcExecStmt) superLine;
        clearTimes(re);
        setTimes(re, re.rpcCallId, re.rpcExecId);
        final TraceRecord cur = getOrCreateCursor(0);
        setCursorDep(cur, (byte) 0, id);
        re.setCallStmt(cur.stmtNo);
        re.setXBStmt(cur.boundStmtNo);
        re.setRpcCall(cur.parsingLine);
        re.setBinds(cur.bindsLine);
        if (cur.bindsLine != 0) {
          final RpcBinds rb = (RpcBinds) database.lineAt(cur.bindsLine);
          rb.setCallStmt(cur.stmtNo);
          rb.setXBStmt(cur.boundStmtNo);
        }
        cur.bindsLine = 0;
        clearWaitFields(superLine);
        attachLineToCursor(id, 0, cur);
        flushWaitChain(cur, false, id);
        cur.lastCallLine = id;
        cur.lastDbCallLine = id;
        if (cur.statClusterFirstLine != 0) {
          flushStatCluster(cur);
        }
        return;
      }

      if (superLine instanceof UnmapRecord) {
        final UnmapRecord ul = (UnmapRecord) superLine;
        setTimesAndPhy(ul, ul.lowerBound, ul.upperBound, ul.planId);
        final byte depth = ul.dependency;
        final TraceRecord cur = getOrCreateCursor(ul.stmtId);
        setCursorDep(cur, depth, id);
        ul.setCallStmt(cur.stmtNo);
        ul.setXBStmt(cur.boundStmtNo);
        clearWaitFields(superLine);
        attachLineToCursor(id, depth, cur);
        ul.setExecAt(assignStatCluster(id, cur, ul.mis == 1));
        flushWaitChain(cur, false, id);
        cur.lastCallLine = id;
        cur.lastDbCallLine = id;
        if (cur.statClusterFirstLine != 0) {
          flushStatCluster(cur);
        }
        database.recordTime(ul.time);
        return;
      }

      if (superLine instanceof SortUnmapLine) {
        final SortUnmapLine sl = (SortUnmapLine) superLine;
        setTimesAndPhy(sl, sl.lowerBound, sl.upperBound, sl.planId);
        final byte depth = sl.dependency;
        final TraceRecord cur = getOrCreateCursor(sl.stmtId);
        setCursorDep(cur, depth, id);
        sl.setCallStmt(cur.stmtNo);
        sl.setXBStmt(cur.boundStmtNo);
        clearWaitFields(superLine);
        attachLineToCursor(id, depth, cur);
        sl.setExecAt(assignStatCluster(id, cur, sl.mis == 1));
        flushWaitChain(cur, false, id);
        cur.lastCallLine = id;
        cur.lastDbCallLine = id;
        if (cur.statClusterFirstLine != 0) {
          flushStatCluster(cur);
        }
        database.recordTime(sl.time);
        return;
      }

      // Any other line class is an error.
      throw new RuntimeException("unknown SuperLine class = '"
                                 + superLine.getClass() + '\'');
    } catch (Exception e) {
      // On any failure the statements and the last 100 lines are printed, and a new exception is
      // thrown without the cause, so the stack trace only reaches standard output.
      int lastLine = database.getLastIndex();
      dumpDatabase(Math.max(lastLine - 100, 0), lastLine, lastLine);
      System.out.println();
      System.out.println("=============================================");
      System.out.println("Error handling lineNum=" + id);
      System.out.println(superLine);
      e.printStackTrace(System.out);
      System.out.println("=============================================");
      throw new RuntimeException("see above");
    }
  }

  /**
   * attaches the dbcall chains deeper than until + 1 to phantom calls
   */
  private void flushOrphanChains(int until) {
    // Works from the deepest chain upward: each phantom call at dep-1 adopts the chain at dep and
    // itself forms the chain at dep-1 for the next round. For example, with until=0 and a chain
    // left at dep 3, phantoms are added at dep 2 and then dep 1, and the dep 1 chain is left for
    // the incoming dep 0 call to adopt.
    for (int dep = maxDep; dep >= until + 2; dep--) {
      if (getDepSlot(dep).last != 0) {
        byte parentDep = (byte) (dep - 1);
        // Cursor -6 takes the parent dep first, so dispatching the phantom finds no dep change to
        // report.
        findCursor(-6).dep = parentDep;
        int phantomLine = addVirtualCall(6, parentDep);
        System.out.println("WARNING found orphan dbcall chain at dep=" + dep
                           + " (see line " + phantomLine + ")");
      }
    }
  }

  /**
   * adds a placeholder STAT line for a line missing from the trace file
   */
  private void injectMissingStat(short statNo, int regCursor) {
    NumberedStmt statl;
    if (statNo == 1) {
      statl = new StatRecord();
    } else {
      statl = new StatContRecord();
    }
    statl.setStmtId(regCursor);
    ((ValueAccessor) statl).setId(statNo);
    ((ValueAccessor) statl).setCount(0L);
    ((ValueAccessor) statl).setPid((short) 0);
    ((ValueAccessor) statl).setPos((short) 0);
    ((ValueAccessor) statl).setObj(0L);
    ((ValueAccessor) statl).setOp("*** LINE MISSING FROM TRACE FILE ***");
    dispatchLine(database.append(statl), statl);
  }

  public static int getMaxVirtualStmtNo() {
    return maxVirtualStmtNo;
  }

  /**
   * adds the virtual bound statement and the virtual statement with number i;
   * both must land at index i
   */
  private void addVirtualBoundStatement(final int i, final String boundText) {
    final BlockRecord block = new BlockRecord();
    block.setLabel(boundText);
    block.setBsqlId(":virtual#" + i);
    block.setStmtCount(1);
    block.setStmtFetches(i);

    final int boundIndex = database.addBlock(block);
    // The bound statement and the statement of a virtual type must both sit at index i, so that
    // stmtNo = boundStmtNo = type on virtual calls resolves to them.
    if (boundIndex != i) {
      throw new RuntimeException(
          "cannot set virtual bound statement " + i + " since append returns "
          + boundIndex);
    }
    // The field is static, so it is shared by all populators and only grows.
    if (boundIndex > maxVirtualStmtNo) {
      maxVirtualStmtNo = boundIndex;
    }

    final SqlStatementLine statement = new SqlStatementLine();
    statement.setBindStmt(boundIndex);
    statement.setFingerPrint(boundText);
    statement.setSqlId("not_in_trace_");
    statement.setXSqlId("virtual#" + i);
    statement.setStmtNum(0);
    if (database.addStatement(statement) != i) {
      throw new RuntimeException("cannot set virtual statement " + i);
    }
  }

  /**
   * creates the virtual cursor of the given virtual call type
   */
  private TraceRecord getVirtualCursor(int type) {
    TraceRecord retr;
    retr = createCursor(-type);
    retr.stmtNo = type;
    retr.boundStmtNo = type;
    retr.dep = 0;
    return retr;
  }

  /**
   * Adds a virtual call of the given type at the given dep to the database
   * and processes it like a trace line.
   *
   * @return the line number of the new call
   */
  private int addVirtualCall(int type, byte dep) {
    VirtualCall call;
    int i;
    call = new VirtualCall();
    call.setStmtId(-type);
    call.setCallStmt(type);
    call.setXBStmt(type);
    call.setTagId((byte) type);
    call.setDependency(dep);

    clearWaitFields(call);
    clearTimes(call);

    // The call is appended and dispatched like a trace line, so it joins the dbcall chain of dep
    // and adopts the chain at dep+1.
    i = database.append(call);
    dispatchLine(i, call);
    return i;
  }

  /**
   * creates the virtual cursors and the virtual calls for bad lines and
   * unattributed waits
   */
  private void initVirtualCalls() {
    final TraceRecord[] virtualCursors = new TraceRecord[9];
    // Virtual cursor numbers are -type, and there is none for type 3. The cursors must exist
    // before addVirtualCall, whose dispatch would otherwise create a plain cursor with statement
    // 0.
    virtualCursors[0] = getVirtualCursor(1);
    final TraceRecord unattributedCursor = getVirtualCursor(2);
    virtualCursors[1] = unattributedCursor;
    virtualCursors[2] = getVirtualCursor(4);
    virtualCursors[3] = getVirtualCursor(5);
    virtualCursors[4] = getVirtualCursor(6);
    virtualCursors[5] = getVirtualCursor(7);
    virtualCursors[6] = getVirtualCursor(8);
    virtualCursors[7] = getVirtualCursor(9);
    virtualBadLine = addVirtualCall(1, (byte) 0);
    virtualUnattributedLine = addVirtualCall(2, (byte) 0);
    // Until the first client wait, backward waits with no later call fall back to the
    // unattributed-waits call.
    backToWorkLine = virtualUnattributedLine;
    // Errors and waits of the virtual cursors fall back to the bad-lines call.
    for (int i = 0; i < 8; i++) {
      virtualCursors[i].lastCallLine = virtualBadLine;
      virtualCursors[i].lastDbCallLine = virtualBadLine;
    }
    unattributedCursor.lastCallLine = virtualBadLine;
  }

  private static AbstractLine textLine(String text) {
    AttachLine line;
    (line = new AttachLine()).setName(text);
    return line;
  }

  /**
   * reads all lines of the trace reader into the database
   */
  public final void populateDatabase() {
    System.out.println("populating db for '" + traceReader.getFileName() + "'");
    initDepSlots();
    loadWaitAttributions();
    loadPhysicalBlockParamNames();
    // Line 0 is taken by a text line so that 0 can serve as the empty link in all line chains.
    database.append(textLine("line zero"));
    database.append(textLine("xtrace: log file '" + OutputFileNames.getLogFileName() + "'"));
    // The virtual statements must land at indexes 0 to 9 in this order, and
    // addVirtualBoundStatement throws otherwise, so no statement may be appended before these.
    addVirtualBoundStatement(0, "unknown statements");
    addVirtualBoundStatement(1, "bad lines");
    addVirtualBoundStatement(2, "unattributed WAITs");
    addVirtualBoundStatement(3, "unused 3");
    addVirtualBoundStatement(4, "null calls - ignore this");
    addVirtualBoundStatement(5, "back-to-work calls");
    addVirtualBoundStatement(6, "phantom calls");
    addVirtualBoundStatement(7, "phantom calls (dep=0)");
    addVirtualBoundStatement(8, "wait-for-client WAITs");
    addVirtualBoundStatement(9, "end-of-file line");
    boolean virtualCallsPending = true;
    skipLines = InputParameters.getIntValue("parser.skip.lines.num");
    skipRemaining = skipLines;
    if (skipLines > 0) {
      System.out.println("skipping first parser.skip.lines.num=" + skipLines + " lines.");
    }
    maxLines = InputParameters.getIntValue("parser.max.lines.num");
    // 0 means no limit.
    if (maxLines == 0) {
      maxLines = Integer.MAX_VALUE;
    } else {
      System.out.println("parsing at most parser.max.lines.num=" + maxLines + " lines.");
    }
    int lineCount = 0;
    while (true) {
      if (lineCount % 10000 == 0 && lineCount > 0) {
        System.out.println("read " + lineCount + " lines so far");
      }
      AbstractLine line;
      if ((line = traceReader.nextEvent()) == null) {
        break;
      }
      // -1: skipped, 1: limit reached, 0: to be parsed
      int inputState;
      // Skipped lines are read and counted in lineCount but never appended; only lines past the
      // skip count towards maxLines.
      if (skipRemaining > 0) {
        skipRemaining--;
        if (skipRemaining == 0) {
          MessageLog.add("*** WARNING skipped first parser.skip.lines.num=" + skipLines + " lines ***");
        }
        inputState = -1;
      } else if (linesRead >= maxLines) {
        MessageLog.add("*** WARNING parser.max.lines.num=" + maxLines
                       + " limit of input lines reached - next ones were ignored ***");
        inputState = 1;
      } else {
        linesRead++;
        inputState = 0;
      }
      if (inputState != -1) {
        if (inputState == 1) {
          // Reaching the limit stops reading altogether, and later lines are left unread.
          break;
        }
        // The virtual cursors and calls are created just before the first line that is not text,
        // so leading text lines are appended ahead of them.
        if (virtualCallsPending && !(line instanceof TextStmt) && !(line instanceof AttachLine)
            && !(line instanceof DepMarkerStmt) && !(line instanceof OpiCall)) {
          System.out.println("initializing virtual calls around line " + lineCount);
          virtualCallsPending = false;
          initVirtualCalls();
        }
        // Before a parse, exec, fetch or parse error at dep d, chains deeper than d+1 are hung
        // under phantom calls, leaving at most the d+1 chain for the new call to adopt.
        if (line instanceof ParseLine || line instanceof ExecLine || line instanceof FetchStmt
            || line instanceof ParseErrorStmt) {
          flushOrphanChains(line.getDependency());
        }
        int attribution = 0;
        if (line instanceof WaitRecord) {
          attribution = WaitEvent.getAttribution(((WaitRecord) line).namNum);
        }
        // A wait for the client closes everything pending at dep 0: orphan chains are adopted, and
        // a leftover dep 1 chain gets a dep 0 phantom call (type 7).
        if (line instanceof WaitRecord && attribution == 3) {
          flushOrphanChains(0);
          if (getDepSlot(1).last != 0) {
            addVirtualCall(7, (byte) 0);
          }
        }
        if (line instanceof StatContRecord) {
          final StatContRecord cont = (StatContRecord) line;
          final int cursorNo = cont.stmtId;
          final TraceRecord cur = getOrCreateCursor(cursorNo);
          final short statId = cont.id;
          // A gap or a repeat in the STAT ids is filled with placeholder lines before the line is
          // appended. For example, previous id 2 with id 5 injects 3 and 4, while previous id 5
          // with id 3 injects 1 and 2, which starts a new STAT cluster.
          if (statId != cur.statClusterPrevId + 1) {
            int firstMissing = cur.statClusterPrevId + 1;
            final int lastMissing = statId - 1;
            if (firstMissing > lastMissing) {
              firstMissing = 1;
            }
            System.out.println("warning: found a STAT line (near lineNum=" + (lastLineNum + 1)
                               + ") with id=" + statId
                               + " that does not match 1 + statClusterPrevId=" + cur.statClusterPrevId + ";"
                               + " injecting a series of pseudo-virtual STAT lines"
                               + " with id starting from " + firstMissing + " and ending with " + lastMissing);
            for (int missing = firstMissing; missing <= lastMissing; missing++) {
              injectMissingStat((short) missing, cursorNo);
            }
          }
        }
        final int lineNum = database.append(line);
        dispatchLine(lineNum, line);
        // a wait for the client not followed by the same wait ends with
        // a back-to-work call
        AbstractLine next;
        // A run of the same client wait event ends at its last wait. A wait-for-client call (type
        // 8) then collects the run through cursor -8, and a new back-to-work call (type 5) becomes
        // the fallback target for backward waits that follow. For example, three identical client
        // waits in a row add the two virtual calls only after the third.
        if (line instanceof WaitRecord && attribution == 3
            && !((next = peekNextRealLine()) instanceof WaitRecord
                 && ((WaitRecord) next).namNum == ((WaitRecord) line).namNum)) {
          addVirtualCall(8, (byte) 0);
          backToWorkLine = addVirtualCall(5, (byte) 0);
        }
        lastLineNum = lineNum;
      }
      lineCount++;
    }
    String[] messages = MessageLog.getMessages();
    for (int i = 0; i < messages.length; i++) {
      System.out.println(messages[i]);
    }
    int numTraceLines = database.getLastIndex();
    System.out.println("parsing of input trace files is over (numTraceLines=" + numTraceLines
                       + "). Closing memory structures ...");
    // At the end of input, chains deeper than dep 1 are adopted by phantoms, and the end-of-file
    // call at dep 0 adopts what remains at dep 1.
    flushOrphanChains(0);
    int eofLine = addVirtualCall(9, (byte) 0);
    flushWaitChainsTo(eofLine);
    flushStatClusters();
    VirtualCall unused;
    // Virtual calls that gathered no waits, errors or children become placeholders (type 4). A
    // zero line number means initVirtualCalls never ran because the input held no line other than
    // text.
    if (virtualBadLine != 0 && (unused = (VirtualCall) database.lineAt(virtualBadLine)).xwf == 0
        && unused.xef == 0 && unused.xcf == 0) {
      reattachVirtualCall(unused, virtualBadLine, 4);
      System.out.println("changed VIRTUAL_MISC_BAD line " + virtualBadLine + " to VIRTUAL_PLACEHOLDER");
    }
    if (virtualUnattributedLine != 0
        && (unused = (VirtualCall) database.lineAt(virtualUnattributedLine)).xwf == 0
        && unused.xef == 0 && unused.xcf == 0) {
      reattachVirtualCall(unused, virtualUnattributedLine, 4);
      System.out.println("changed VIRTUAL_UNATTRIBUTED line " + virtualUnattributedLine
                         + " to VIRTUAL_PLACEHOLDER");
    }
    if (eofLine != 0 && (unused = (VirtualCall) database.lineAt(eofLine)).xwf == 0
        && unused.xef == 0 && unused.xcf == 0) {
      reattachVirtualCall(unused, eofLine, 4);
      System.out.println("changed VIRTUAL_EOF line " + eofLine + " to VIRTUAL_PLACEHOLDER");
    }
    AttachLine trailer;
    (trailer = new AttachLine()).setName(Xtrace.getTrailer());
    database.append(trailer);
    // The value stays -1 until population finishes and is 0 when the sanity check is off.
    sanityCheckMillis = 0L;
    if (InputParameters.getValue("db.check.sanity").equals("Y")) {
      long currentTimeMillis = System.currentTimeMillis();
      SanityChecker checker;
      (checker = new SanityChecker(database)).checkSuperlines();
      checker.checkStatements();
      checker.checkBoundStatements();
      sanityCheckMillis = System.currentTimeMillis() - currentTimeMillis;
    }
  }

  public final long getSanityCheckMillis() {
    return sanityCheckMillis;
  }

  /**
   * prints the statements and the given range of lines of the database
   */
  private void dumpDatabase(int fromLineNum, int toLineNum, int numTraceLines) {
    // The field width is at least 3, or the digit count of numTraceLines; for example, 12345 lines
    // give width 5.
    int max = Math.max(3, ("" + numTraceLines).length());
    System.out.println("current database from line " + fromLineNum + " to line " + toLineNum + " :");
    if (fromLineNum >= 0 && toLineNum >= 0 && numTraceLines >= 0 && fromLineNum <= toLineNum
        && fromLineNum <= numTraceLines && toLineNum <= numTraceLines) {
      BlockRecord bound;
      for (int i = 0; (bound = database.boundAt(i)) != null; i++) {
        System.out.println("BOUND STMT " + StatementFormatter.padLong(i, max) + "| "
                           + StatementFormatter.formatBlock(bound, max) + " " + StatementFormatter.describe(bound)
                           + "  xstmtf=" + bound.stmtFetches);
      }
      SqlStatementLine stmt;
      for (int i = 0; (stmt = database.stmtAt(i)) != null; i++) {
        System.out.println("STMT " + StatementFormatter.padLong(i, max) + "| "
                           + "xbstmt=" + StatementFormatter.padLong(stmt.bindStmt, max)
                           + StatementFormatter.formatMarker(stmt, max) + " " + StatementFormatter.describe(stmt)
                           + " xstmtn=" + stmt.stmtNum);
      }
      AbstractLine line;
      for (int i = fromLineNum; i <= toLineNum && (line = database.lineAt(i)) != null; i++) {
        // BINDS lines are left out of the dump.
        if (!(line instanceof Binds)) {
          System.out.println(i + "| " + line);
        }
      }
      System.out.println("end of print of current database from line " + fromLineNum + " to line "
                         + toLineNum + " (out of " + numTraceLines + " lines)");
      return;
    }
    throw new RuntimeException("invalid params, fromLineNum=" + fromLineNum + " toLineNum=" + toLineNum
                               + " numTraceLines=" + numTraceLines);
  }

  /**
   * @return the next line of the trace reader that is not a text line, or null
   */
  private AbstractLine peekNextRealLine() {
    AbstractLine line;
    // This only looks ahead and leaves the lines in the reader; OPI CALL lines count as real
    // here.
    for (int i = 0; (line = traceReader.eventAt(i)) != null; i++) {
      if (!(line instanceof TextStmt) && !(line instanceof AttachLine) && !(line instanceof DepMarkerStmt)) {
        return line;
      }
    }
    return null;
  }
}
