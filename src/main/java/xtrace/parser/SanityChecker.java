/*
 * Checks a SessionStore of parsed trace lines for consistent links and throws a RuntimeException
 * at the first inconsistency it finds. checkSuperlines visits every line index and dispatches on
 * the line's type to checkCall, checkWait or checkStat, or to inline checks for exec binds and
 * error lines. checkStatements and checkBoundStatements walk the statement and bound-statement
 * tables and follow each entry's back-linked chain of lines. Links are int indexes into the store,
 * with 0 meaning none. Doubly linked sibling lists are walked from both ends, with the line count
 * as a step limit so that a cycle is reported. visitFlags is shared by all checkWait calls, so
 * each wait list is walked once per direction and not once per wait.
 */
package xtrace.parser;

import xtrace.trace.AbstractLine;
import xtrace.trace.AttachLine;
import xtrace.trace.BlockRecord;
import xtrace.trace.Binds;
import xtrace.trace.Bounded;
import xtrace.trace.CounterSink;
import xtrace.trace.DepMarkerStmt;
import xtrace.trace.ErrorRecord;
import xtrace.trace.ExecLine;
import xtrace.trace.FetchStmt;
import xtrace.trace.IntTriple;
import xtrace.trace.LevelStats;
import xtrace.trace.LineApi;
import xtrace.trace.Numbered;
import xtrace.trace.OpiCall;
import xtrace.trace.ParseCursorRecord;
import xtrace.trace.ParseErrorStmt;
import xtrace.trace.ParseLine;
import xtrace.trace.RpcBinds;
import xtrace.trace.RpcCallStmt;
import xtrace.trace.RpcExecStmt;
import xtrace.trace.SessionStore;
import xtrace.trace.SortUnmapLine;
import xtrace.trace.SqlStatementLine;
import xtrace.trace.StatContRecord;
import xtrace.trace.StatRecord;
import xtrace.trace.TextStmt;
import xtrace.trace.TimedCall;
import xtrace.trace.Timings;
import xtrace.trace.TransactionEndLine;
import xtrace.trace.UnmapRecord;
import xtrace.trace.VirtualCall;
import xtrace.trace.WaitRecord;
import xtrace.trace.Waitable;

// basic sanity checking of databases

public final class SanityChecker
{
    /**
     * All link fields checked here are indexes into this store. lineAt resolves lines, stmtAt
     * resolves statements and boundAt resolves bound statements.
     */
    private final SessionStore db;

    /**
     * Taken once at construction. It serves only as the step limit for the reachability walks,
     * since a chain without a cycle cannot take more steps than there are lines.
     */
    private final int lineCount;     // #lines in `db'

    /**
     * One byte per line index. Bit 1 marks a wait reached by a forward xwf/xwn walk and bit 2 one
     * reached by a backward xwl/xwp walk. Only checkWait writes it, and nothing clears it, so
     * marks persist across calls.
     */
    private final byte[] visitFlags; // marks of visited wait lines, used by checkWait

    /**
     * The flag array is sized lastIndex + 1 so every index from 0 through lastIndex can be marked.
     * The store's size is fixed at this point, so the store must be fully loaded before
     * construction.
     */
    public SanityChecker(SessionStore db) {
	this.db = db;
	this.lineCount = db.getLastIndex();
	this.visitFlags = new byte[this.db.getLastIndex() + 1];
    }

    /**
     * Validates one call line at index lineNum. It checks its links up to the enclosing call (xct)
     * and to its siblings (xcp/xcn), then its own child list xcf..xcl and the summed child
     * counters. It then checks that it is reachable in its parent's child list, and finally checks
     * its wait list (when Waitable) and its error list.
     */
    private void checkCall(AbstractLine ln, int lineNum) {
	LineApi l = (LineApi)ln;
	// Every link is read once up front. callChain is the enclosing call, parent and child are the
	// previous and next siblings, and callStmt ties the line to its statement.
	int callChain = l.getXct(), parent = l.getXcp(), child = l.getXcn(),
	    callFirst = l.getXcf(), callLast = l.getXcl(), dep = ln.getDependency(),
	    callStmt = ((Numbered)ln).getCallStmt(), errorFirst = l.getXef(),
	    errorLast = l.getXel();
	// Decided by the line's own type. Only Waitable calls own a wait list to check further down.
	boolean isWait = (ln instanceof Waitable);

	// check: xct
	AbstractLine parentLine;
	AbstractLine childLine;
	// These stay 0 when there is no enclosing call. That is harmless, because they are read only
	// by the reachability walks, which run only when callChain is nonzero.
	int parentCallFirst = 0, parentCallLast = 0;
	if (callChain != 0) {
	    // The enclosing call must be a LineApi exactly one level shallower. For example, a call at
	    // dep 3 needs an xct line at dep 2.
	    if (!((parentLine = this.db.lineAt(callChain)) instanceof LineApi))
		throw new RuntimeException("xct=" + callChain + " is not an Xcall");
	    byte parentDep = parentLine.getDependency();
	    if (parentDep != dep - 1)
		throw new RuntimeException
		  ("dep of xct=" + callChain + " is " + parentDep + ", "
                   + "must be " + (dep - 1));
	    // The enclosing call must have a nonempty child list, since this line is expected to be on
	    // it. The stored xcf and xcl also seed the reachability walks below.
	    parentCallFirst = ((LineApi)parentLine).getXcf();
	    if (parentCallFirst <= 0)
		throw new RuntimeException
		  ("xcf of xct=" + callChain + " is " + parentCallFirst + ", "
		   + "must be > 0");
	    parentCallLast = ((LineApi)parentLine).getXcl();
	    if (parentCallLast <= 0)
		throw new RuntimeException
		  ("xcl of xct=" + callChain + " is " + parentCallLast + ", "
		   + "must be > 0");
	}

	// check: xcp
	if (parent != 0) {
	    // The previous sibling must hang under the same enclosing call at the same depth. Whether
	    // its xcn points back is left to the reachability walks.
	    if (!((parentLine = this.db.lineAt(parent)) instanceof LineApi))
		throw new RuntimeException("xcp=" + parent + " is not an Xcall");
	    int grandParent = ((LineApi)parentLine).getXct();
	    if (grandParent != callChain)
		throw new RuntimeException
		  ("xct of xcp=" + parent + " is " + grandParent + ", "
		   + "must be " + callChain);
	    byte parentDep = parentLine.getDependency();
	    if (parentDep != dep)
		throw new RuntimeException
		  ("dep of xcp=" + parent + " is " + parentDep + ", "
		   + "must be " + dep);
	}

	// check: xcn
	if (child != 0) {
	    // The next sibling must satisfy the same rules as the previous one: same xct and same dep.
	    if (!((childLine = this.db.lineAt(child)) instanceof LineApi))
		throw new RuntimeException("xcn=" + child + " is not an Xcall");
	    int chainParent = ((LineApi)childLine).getXct();
	    if (chainParent != callChain)
		throw new RuntimeException
		  ("xct of xcn=" + child + " is " + chainParent + ", "
		   + "must be " + callChain);
	    byte childDep = childLine.getDependency();
	    if (childDep != dep)
		throw new RuntimeException
		  ("dep of xcn=" + child + " is " + childDep + ", "
		   + "must be " + dep);
	}

	// check: xcf and xcl
	if (callFirst == 0 && callLast != 0 || callFirst != 0 && callLast == 0)
	    throw new RuntimeException
	      ("xcf=" + callFirst + " and xcl=" + callLast
	       + ", must be both zero or both nonzero");

	// The child chain checks run only for calls that have children; the reachability walks after
	// them run for every call that has a parent.
	if (callFirst != 0) {

	    // ensure both xcf and xcl are xcalls
	    if (!((childLine = this.db.lineAt(callFirst)) instanceof LineApi))
		throw new RuntimeException("xcf=" + callFirst + " is not an Xcall");
	    // Only the two endpoints are type-checked here. Inner links are cast to LineApi inside the
	    // walk, so a wrong type there surfaces as a ClassCastException, which checkSuperlines
	    // catches.
	    if (!((childLine = this.db.lineAt(callLast)) instanceof LineApi))
		throw new RuntimeException("xcl=" + callLast + " is not an Xcall");

	    // traverse xcn chain backwards collecting call statistics;
	    // verify xcp references and chain head
	    long childXc = 0L, childXe = 0L, childXp = 0L, childXcr = 0L, childXcu = 0L;
	    // Walks from xcl back through xcp until the link is 0. Each visited line must name this
	    // call as its xct.
	    for (child = callLast;
		 child != 0;
		 child = ((LineApi)childLine).getXcp()) {
		childLine = this.db.lineAt(child);
		int callChainOfChild = ((LineApi)childLine).getXct();
		if (callChainOfChild != lineNum)
		    throw new RuntimeException
		      ("xct of call child=" + child + " is " + callChainOfChild + ", "
		       + "must be " + lineNum);

		// Each child must be a CounterSink, so that its counters can be summed into the totals
		// that the parent is later checked against.
		CounterSink stats; // XStatistics
		if (!(childLine instanceof CounterSink))
		    throw new RuntimeException
		      ("call child=" + child + " is not an XStatistics");
		else
		    stats = (CounterSink)childLine;
		// Running totals of five child counters (two long, three int), each of which must match a
		// separate field on this line after the walk.
		childXc += stats.getCounterA();
		childXe += stats.getCounterB();
		childXp += stats.getIntA();
		childXcr += stats.getIntB();
		childXcu += stats.getIntC();

		int parentOfChild = ((LineApi)childLine).getXcp();
		if (parentOfChild == 0 & child != callFirst) {
		    throw new RuntimeException
		      ("head of child call chain is " + child + ", "
		       + "must be xcf=" + callFirst);
                }
            }

	    // compare accumulated statistics to stats_x_call line
	    CounterSink stats = (CounterSink)this.db.lineAt(lineNum);
	    // Each parent total must equal the children's sum. For example, children with getCounterA
	    // values 3 and 5 require a getCounterC of 8 here. The cast just above assumes the line
	    // itself is a CounterSink.
	    if (stats.getCounterC() != childXc)
		throw new RuntimeException
		  ("xrc=" + stats.getCounterC() + " not equal to child XC sum=" + childXc);
	    if (stats.getCounterD() != childXe)
		throw new RuntimeException
		  ("xre=" + stats.getCounterD() + " not equal to child XE sum=" + childXe);
	    if (stats.getIntD() != childXp)
		throw new RuntimeException
		  ("xrp=" + stats.getIntD() + " not equal to child XP sum=" + childXp);
	    if (stats.getIntE() != childXcr)
		throw new RuntimeException
		  ("xrcr=" + stats.getIntE() + " not equal to child XCr sum=" + childXcr);
	    if (stats.getIntF() != childXcu)
		throw new RuntimeException
		  ("xrcu=" + stats.getIntF() + " not equal to child XXCu sum=" + childXcu);
        }

	    // check that we can get to all calls via xcn links from first
	    // call and vice-versa from last call via xcp links
	    if (callChain != 0) {
		int xcn = parentCallFirst;
		int maxCn = this.lineCount;
		while (xcn != lineNum) {
		    if (xcn <= 0)
			throw new RuntimeException
			  ("call is unreachable following xcf/xcn links for xct=" + callChain);
		    if (maxCn <= 0)
			throw new RuntimeException
			  ("loop detected on xcf/xcn links for xct=" + callChain);
		    xcn = ((LineApi)db.lineAt(xcn)).getXcn();
		    maxCn--;
                }

		// Mirror of the forward walk: from the parent's xcl back through xcp to this line, with
		// the same unreachable and loop errors.
		int xcp = parentCallLast;
		int maxCp = this.lineCount;
		while (xcp != lineNum) {
		    if (xcp <= 0)
			throw new RuntimeException
			  ("call is unreachable following xcl/xcp links for xct=" + callChain);
		    if (maxCp <= 0)
			throw new RuntimeException
			  ("loop detected on xcl/xcp links for xct=" + callChain);
		    xcp = ((LineApi)db.lineAt(xcp)).getXcp();
		    maxCp--;
                }
            }

	// check: wait line dependents
	if (isWait) {
	    // Only lines that own waits reach here. The xwf/xwl pair must be both zero or both
	    // nonzero, just like xcf/xcl.
	    Waitable wsink = (Waitable)ln;

	    int waitFirst = wsink.getXwf(), waitLast = wsink.getXwl();

	    if (waitFirst == 0 && waitLast != 0 || waitFirst != 0 && waitLast == 0)
		throw new RuntimeException
		  ("xwf=" + waitFirst + " and xwl=" + waitLast
		   + ", must be both zero or both nonzero");

	    // With a nonempty list, both endpoints must be WaitRecord lines. The inner links are cast
	    // without a type check.
	    if (waitFirst != 0) {

		// ensure both xwf and xwl are wait lines
		if (!((childLine = this.db.lineAt(waitFirst)) instanceof WaitRecord))
		    throw new RuntimeException("xwf=" + waitFirst + " is not a WAIT");
		if (!((childLine = this.db.lineAt(waitLast)) instanceof WaitRecord))
		    throw new RuntimeException("xwl=" + waitLast + " is not a WAIT");

		// traverse xwp chain backwards collecting wait statistics;
		// verify xwn references and chain head
		long xea = 0L, xeb = 0L, xpa = 0L, xpb = 0L;

		// Walks backwards from xwl through xwp. Each wait must name this line as its owner xwt,
		// and the walk may end only at xwf.
		child = waitLast;
		while (child != 0) {
		    WaitRecord wrec;

		    // check: xwt of current line
		    childLine = this.db.lineAt(child);
		    // Unchecked cast: a non-WaitRecord in the middle of the chain throws
		    // ClassCastException, which checkSuperlines reports.
		    wrec = (WaitRecord)childLine;
		    int xwtOfChild = wrec.xwt;
		    if (xwtOfChild != lineNum)
			throw new RuntimeException
			  ("xwt of wait child=" + child + " is " + xwtOfChild + ", "
			   + "must be " + lineNum);

		    // update stats
		    if (child < lineNum) {
			// Waits are split by their position relative to the owning line. For example, with a
			// call at index 50 and waits at 47 (elapsed 4) and 52 (elapsed 6), xea becomes 4 and
			// xeb becomes 6. Physical reads are split the same way into xpa and xpb.
			xea += wrec.elapsed;
			xpa += wrec.execPhysical;
                    } else {
			xeb += wrec.elapsed;
			xpb += wrec.execPhysical;
                    }

		    // move to previous wait link
		    int prevChild = child;
		    child = wrec.xwp;
		    if (child == 0 & prevChild != waitFirst)
			throw new RuntimeException
			  ("head of child wait chain is " + prevChild + ", "
			   + "must be xwf=" + waitFirst);
                }

		// compare accumulated wait stats to EXEC line values
		Timings tmg;
		// The owning line must be Timings. Its getStartTime, getEndTime, getReads and getWrites
		// values must equal xea, xeb, xpa and xpb respectively.
		tmg = (Timings)this.db.lineAt(lineNum);

		long xea1 = tmg.getStartTime();
		if (xea1 != xea)
		    throw new RuntimeException
		      ("selfXEla=" + xea1 + " not equal to child ela sum=" + xea);
		long xeb1 = tmg.getEndTime();
		if (xeb1 != xeb)
		    throw new RuntimeException
		      ("selfXElab=" + xeb1 + " not equal to child elab sum=" + xeb);

		long xpa1 = tmg.getReads();
		if (xpa1 != xpa)
		    throw new RuntimeException
		      ("selfXPhy=" + xpa1 + " not equal to child phy sum=" + xpa);
		long xpb1 = tmg.getWrites();
		if (xpb1 != xpb)
		    throw new RuntimeException
		      ("selfXPhyb=" + xpb1 + " not equal to child phyb sum=" + xpb);
            }
        }

	// check: xef and xel
	if (errorFirst == 0 && errorLast != 0 || errorFirst != 0 && errorLast == 0)
	    throw new RuntimeException
	      ("xef=" + errorFirst + " and xel=" + errorLast
	       + ", must be both zero or both nonzero");

	// An error list is checked for every call type, whether or not it is Waitable.
	if (errorFirst != 0) {

	    // ensure both xef and xel are error lines
	    if (!((childLine = this.db.lineAt(errorFirst)) instanceof ErrorRecord))
		throw new RuntimeException("xef=" + errorFirst + " is not an ERROR");
	    if (!((childLine = this.db.lineAt(errorLast)) instanceof ErrorRecord))
		throw new RuntimeException("xel=" + errorLast + " is not an ERROR");

	    // traverse xep chain backwards verifying chain links
	    for (child = errorLast; child != 0;) {

		// Each error in the chain is type-checked before the cast, unlike the wait chain. It must
		// carry this call as xet, and the same dep and statement number as the call.
		if (!((childLine = this.db.lineAt(child)) instanceof ErrorRecord))
		    throw new RuntimeException("error child=" + child + " is not an ERROR");
		ErrorRecord eline = (ErrorRecord)childLine;

		// verify call xel->xet
		int xet = eline.xet;
		if (xet != lineNum)
		    throw new RuntimeException
		      ("xet of error child=" + child + " is " + xet + ", "
		       + "must be " + lineNum);

		// verify dependency
		byte depOfError = eline.getDependency();
		if (depOfError != dep)
		    throw new RuntimeException
		      ("dep of error child=" + child + " is " + depOfError + ", "
		       + "must be " + dep);

		// verify callStmt
		int csOfError = eline.getCallStmt();
		if (csOfError != callStmt)
		    throw new RuntimeException
		      ("xstmt of error child=" + child + " is " + csOfError + ", "
		       + "must be " + callStmt);

		// verify xep chain head
		int tmp = child;
		// The chain ends when xep is 0, and that may happen only at xef.
		child = eline.xep;
		if (child == 0 & tmp != errorFirst)
		    throw new RuntimeException
		      ("head of child error chain is " + tmp + ", "
		       + "must be xef=" + errorFirst);
            }
        }
    }

    /**
     * Validates one wait line. Its owner xwt must be a call type with a nonempty wait list and the
     * same dep and statement as the wait. Its xwp and xwn siblings must link back to it. The line
     * must also be reachable from both ends of the owner's list, with visitFlags used to avoid
     * repeating those walks.
     */
    private void checkWait(AbstractLine ln, int lineNum) {
	// consistency checks for XWait lines
	WaitRecord wrec = (WaitRecord)ln;
	int xwt = wrec.xwt, xwp = wrec.xwp,
	    xwn = wrec.xwn, dep = ln.getDependency(),
	    callStmt = ((Numbered)ln).getCallStmt(), xstmt;

	// check: xwt
	if (xwt <= 0) {
	    throw new RuntimeException("xwt=" + xwt + " is not > 0");
	}
	AbstractLine tmpLine;
	// Ten owner types are accepted. The cast to Waitable below relies on each accepted type
	// implementing it.
	if (!((tmpLine = this.db.lineAt(xwt)) instanceof ParseLine
	      || tmpLine instanceof ExecLine
	      || tmpLine instanceof FetchStmt
	      || tmpLine instanceof TimedCall
	      || tmpLine instanceof ParseErrorStmt
	      || tmpLine instanceof VirtualCall
	      || tmpLine instanceof RpcCallStmt
	      || tmpLine instanceof RpcExecStmt
	      || tmpLine instanceof UnmapRecord
	      || tmpLine instanceof SortUnmapLine))
	    throw new RuntimeException("xwt=" + xwt
	                               + " is instance of illegal class"
	                               + tmpLine.getClass());

	Waitable tmpSink = (Waitable)tmpLine;
	int waitFirst = tmpSink.getXwf(), waitLast = tmpSink.getXwl();

	// An owner with an empty list cannot legitimately have a wait pointing at it.
	if (waitFirst <= 0)
	    throw new RuntimeException
	      ("xwf of xwt=" + xwt + " is " + waitFirst + ", "
               + "must be > 0");

	if (waitLast <= 0)
	    throw new RuntimeException
	      ("xwl of xwt=" + xwt + " is " + waitLast + ", "
	       + "must be > 0");

	// The wait shares both depth and statement number with its owner.
	byte depOfXwt = tmpLine.getDependency();
	if (depOfXwt != dep)
	    throw new RuntimeException
	      ("dep of xwt=" + xwt + " is " + depOfXwt + ", "
	       + "must be " + dep);

	xstmt = ((Numbered)tmpLine).getCallStmt();
	if (xstmt != callStmt)
	    throw new RuntimeException
	      ("xstmt of xwt=" + xwt + " is " + xstmt + ", "
	       + "must be " + callStmt);

	// check: xwp
	if (xwp != 0) {
	    // The previous wait must point forward to this line through xwn, at the same dep and
	    // statement.
	    if (!((tmpLine = this.db.lineAt(xwp)) instanceof WaitRecord))
		throw new RuntimeException("xwp=" + xwp + " is not a WAIT");

	    int xwnOfParent = ((WaitRecord)tmpLine).xwn;
	    if (xwnOfParent != lineNum)
		throw new RuntimeException
		  ("xwn of xwp=" + xwp + " is " + xwnOfParent + ", "
		   + "must be " + lineNum);

	    byte depOfParent = tmpLine.getDependency();
	    if (depOfParent != dep)
		throw new RuntimeException
		  ("dep of xwp=" + xwp + " is " + depOfParent + ", "
		   + "must be " + dep);

	    xstmt = ((Numbered)tmpLine).getCallStmt();
	    if (xstmt != callStmt)
		throw new RuntimeException
		  ("xstmt of xwp=" + xwp + " is " + xstmt + ", "
		   + "must be " + callStmt);
        }

	// check: xwn
	if (xwn != 0) {
	    // The next wait must point back to this line through xwp, at the same dep and statement.
	    if (!((tmpLine = this.db.lineAt(xwn)) instanceof WaitRecord))
		throw new RuntimeException("xwn=" + xwn + " is not a WAIT");

	    int xwpOfChild = ((WaitRecord)tmpLine).xwp;
	    if (xwpOfChild != lineNum)
		throw new RuntimeException
		  ("xwp of xwn=" + xwn + " is " + xwpOfChild + ", "
		   + "must be " + lineNum);

	    byte depOfParent = tmpLine.getDependency();
	    if (depOfParent != dep)
		throw new RuntimeException
		  ("dep of xwn=" + xwn + " is " + depOfParent + ", "
		   + "must be " + dep);

	    xstmt = ((Numbered)tmpLine).getCallStmt();
	    if (xstmt != callStmt)
		throw new RuntimeException
		  ("xstmt of xwn=" + xwn + " is " + xstmt + ", "
		   + "must be " + callStmt);
        }

	// walk the xwf/xwn sibling links from the first wait, marking each line reached

	chk:
	if ((this.visitFlags[lineNum] & 1) == 0)
	    if (!(xwp > 0
		  && ((this.visitFlags[xwp] & 1) != 0)))
		for (int wn = waitFirst, maxWn = this.lineCount;
		     true;) {
		    // The forward walk runs only when this line lacks bit 1 and its predecessor is not
		    // already marked. If the predecessor is marked, the inner else marks this line without
		    // walking. For example, with waits 5->8->11 checked in index order, the walk happens
		    // only at 5, and 8 and 11 are marked through the else. Each sibling must share the
		    // owner xwt.
		    IntTriple rec = (IntTriple)this.db.lineAt(wn);
		    // (IntTriple holds xwt, xwp and xwn)

		    if (!(rec.getXwt() == xwt))
			throw new RuntimeException
			  ("xwt of wait sibling=" + wn + " is " + rec.getXwt() + ", "
			   + "must be " + xwt);

		    if (!(wn > 0))
			throw new RuntimeException
			  ("WAIT is unreachable following xwf/xwn links for xwt=" + xwt);

		    if (!(maxWn > 0))
			throw new RuntimeException
			  ("loop detected on xwf/xwn links for xwt=" + xwt);

		    // Every wait passed on the way is marked, so later waits of the same list find their
		    // predecessor marked. The walk stops once this line is reached.
		    this.visitFlags[wn] |= 1;
		    if (wn == lineNum)
			break chk;
		    wn = rec.getXwn();
		    maxWn--;
                }
            else
		this.visitFlags[lineNum] |= 1;

	// if necessary: walk the xwl/xwp sibling links from the last wait, marking each line reached

	chk2:
	if ((this.visitFlags[lineNum] & 2) == 0) {
	    // Backward mirror of the forward walk, using bit 2 and the successor xwn. For waits 5, 8
	    // and 11 checked in index order, the walk at 5 goes 11->8->5 and marks all three, so 8 and
	    // 11 skip it.
	    if (!(xwn > 0
		  && ((this.visitFlags[xwn] & 2) != 0))) {
		// Starts from the owner's xwl and follows xwp, with the same lineCount step limit as the
		// forward walk.
		int wn = waitLast;
		int maxWn = this.lineCount;
		while (true) {
		    IntTriple rec = (IntTriple)this.db.lineAt(wn);
		    // (IntTriple holds xwt, xwp and xwn)

		    if (!(rec.getXwt() == xwt))
			throw new RuntimeException
			  ("xwt of wait sibling=" + wn + " is " + rec.getXwt() + ", "
			   + "must be " + xwt);

		    if (!(wn > 0))
			throw new RuntimeException
			  ("WAIT is unreachable following xwl/xwp links for xwt=" + xwt);

		    if (!(maxWn > 0))
			throw new RuntimeException
			  ("loop detected on xwl/xwp links for xwt=" + xwt);

		    this.visitFlags[wn] |= 2;
		    if (wn == lineNum)
			break chk2;
		    wn = rec.getXwp();
		    maxWn--;
                }
            }
	    else
		this.visitFlags[lineNum] |= 2;
        }
    }

    /**
     * Follows the xstatn chain from a STAT line. Every continuation line must be a StatContRecord
     * with the same plan number, depth and statement, a nonnegative execDepth, and an execAt
     * pointing back to this line. A STAT line with next <= 0 has nothing to check.
     */
    private void checkStat(AbstractLine ln, int lineNum) {
	// follow all "next" links, make sure they are statcont lines
	// and check their attributes against the first STAT line.

	StatRecord statLine = (StatRecord)ln;

	int next = statLine.xstatn;

	byte dep = statLine.dep;
	int xstmt = statLine.getCallStmt();
	int xplannum = statLine.xplannum;

	if (next > 0) {
	    StatContRecord contLine;

	    // The loop ends when a continuation's execStatNum is 0. It has no step limit.
	    do {
		AbstractLine ln1 = this.db.lineAt(next);

		if (!(ln1 instanceof StatContRecord))
		    throw new RuntimeException("xstatn=" + next +
					       " is not a STATCont");

		contLine = (StatContRecord)ln1;

		int plannum = contLine.execPlanNum;

		if (plannum < 0) 
		    throw new RuntimeException("xplannum=" + plannum + 
					       " of STATcont line=" + next + " invalid.");
		// A negative plan number is rejected just above. This check then requires an exact match
		// with the first STAT line.
		if (plannum != xplannum)
		    throw new RuntimeException("xplannum=" + plannum + 
					       " of STATcont line=" + next + " is not the same of xplannum=" 
					       + xplannum + " of first STAT line=" + lineNum);

		short depth = contLine.execDepth;

		if (depth < 0)
		    throw new RuntimeException("xdepth=" + depth +
					       " of STATcont line=" + next +
					       " is < 0");

		// Each continuation must point back to the STAT line that starts the chain, not to its
		// immediate predecessor.
		int xat = contLine.execAt;

		if (xat != lineNum)
		    throw new RuntimeException("xat=" + xat + 
					       " of STATcont line=" + next +
					       " must be " + lineNum);		
		
		byte dep1 = contLine.depth;
		if (dep1 != dep)
		    throw new RuntimeException
			("dep of xstatn=" + next + " is " + dep1 + ", "
			 + "must be " + dep);

		int xstmt1 = contLine.execStmt;
		if (xstmt1 != xstmt)
		    throw new RuntimeException
			("xstmt of xstatn=" + next + " is " + xstmt1 + ", "
			 + "must be " + xstmt);

		// execStatNum acts as the next link in the chain.
		next = contLine.execStatNum;
	    } while (next != 0);
        }


    }

    /**
     * Checks every line from 0 through getLastIndex inclusive, in index order. That order is what
     * lets checkWait's flag marks cut its walks short. The first matching instanceof branch
     * decides which check runs, and an unlisted type throws.
     */
    public final void checkSuperlines() {
	System.out.println("checking database Superlines for sanity");

	for (int i = 0, maxI = this.db.getLastIndex(); i <= maxI; i++) {
	    AbstractLine ln = this.db.lineAt(i);

	    try {
		    // Prints progress every 10000 lines. Index 0 is skipped because 0 % 10000 is also 0.
		    if (i % 10000 == 0 && i > 0)
			System.out.println("checked " + i + " lines so far");

		    // These line types have nothing to check on their own.
		    if (ln instanceof TextStmt)
			/* ignore */
		    ;
		    else if (ln instanceof AttachLine)
			/* ignore */
		    ;
		    else if (ln instanceof DepMarkerStmt)
			/* ignore */
		    ;
		    else if (ln instanceof OpiCall)
			/* ignore */
		    ;
		    else if (ln instanceof ParseCursorRecord)
			/* ignore */
		    ;
		    else if (ln instanceof ParseErrorStmt)
			this.checkCall(ln, i);

		    else if (ln instanceof ParseLine)
			this.checkCall(ln, i);

		    else if (ln instanceof Binds)
			/* ignore dangling binds lines */
		    ;
		    else if (ln instanceof ExecLine) {
			// An exec line gets the call checks and also has its xbinds link checked. A binds line
			// must share the exec line's dep and statement.
			this.checkCall(ln, i);

			// check variables
			int xbinds = ((ExecLine)ln).binds;
			AbstractLine bindsLine;
			byte dep = ((ExecLine)ln).dependency;
			int callStmt = ((Numbered)ln).getCallStmt(), xstmt;

			// check: xbinds
			if (xbinds > 0) {
			    if (!((bindsLine = this.db.lineAt(xbinds)) instanceof Binds))
				throw new RuntimeException("xbinds=" + xbinds + " is not a BINDS");

			    byte depOfBinds = bindsLine.getDependency();
			    if (depOfBinds != dep)
				throw new RuntimeException
				  ("dep of xbinds=" + xbinds + " is " + depOfBinds + ", "
				   + "must be " + dep);

			    xstmt = ((Numbered)bindsLine).getCallStmt();
			    if (xstmt != callStmt)
				throw new RuntimeException
				  ("xstmt of xbinds=" + xbinds + " is " + xstmt + ", "
				   + "must be " + callStmt);
                        }
                    }
		    else if (ln instanceof FetchStmt)
			this.checkCall(ln, i);

		    else if (ln instanceof WaitRecord)
			this.checkWait(ln, i);

		    else if (ln instanceof TransactionEndLine)
			/* dangling transaction lines */
		    ;
		    else if (ln instanceof StatRecord)
			this.checkStat(ln,i);
		    else if (ln instanceof StatContRecord) {
			//ignore this!
			// we already check it in checkStat when we
			// reach the first statRecord
		    }
		    else if (ln instanceof ErrorRecord) {
			// Error lines are checked here directly rather than in a helper method. The owner xet
			// must be positive and one of six call types, with the same dep and statement as the
			// error.
			int lineNumOfError = i;
			ErrorRecord eline = (ErrorRecord)ln;
			AbstractLine xetLine;

			int xet = eline.xet;
			int xep = eline.xep;
			int xen = eline.xen;
			byte dep = eline.getDependency();
			int callStmt = ((Numbered)eline).getCallStmt(), xstmt;

			// check the three pointers xet, xep and xen

			// check: xet
			if (xet <= 0)
			    throw new RuntimeException("xet=" + xet + " is not > 0");

			if (!((xetLine = this.db.lineAt(xet)) instanceof ParseLine
			      || xetLine instanceof ExecLine
			      || xetLine instanceof FetchStmt
			      || xetLine instanceof TimedCall
			      || xetLine instanceof ParseErrorStmt
			      || xetLine instanceof VirtualCall))
			    throw new RuntimeException("xet=" + xet + " is instance of illegal class" + xetLine.getClass());

			byte depOfXet = xetLine.getDependency();
			if (depOfXet != dep)
			    throw new RuntimeException
			      ("dep of xet=" + xet + " is " + depOfXet + ", "
			       + "must be " + dep);

			xstmt = ((Numbered)xetLine).getCallStmt();
			if (xstmt != callStmt)
			    throw new RuntimeException
			      ("xstmt of xet=" + xet + " is " + xstmt + ", "
			       + "must be " + callStmt);

			// check: xep
			if (xep != 0) {
			    AbstractLine xepLine;

			    // The previous error must point forward to this one through xen, with the same dep
			    // and statement.
			    if (!((xepLine = this.db.lineAt(xep)) instanceof ErrorRecord))
				throw new RuntimeException("xep=" + xep + " is not an ERROR");

			    int xenOfParent = ((ErrorRecord)xepLine).xen;
			    if (xenOfParent != lineNumOfError)
				throw new RuntimeException
				  ("xen of xep=" + xep + " is " + xenOfParent + ", "
				   + "must be " + lineNumOfError);

			    byte depOfParent = xepLine.getDependency();
			    if (depOfParent != dep)
				throw new RuntimeException
				  ("dep of xep=" + xep + " is " + depOfParent + ", "
				   + "must be " + dep);

			    xstmt = ((Numbered)xepLine).getCallStmt();
			    if (xstmt != callStmt)
				throw new RuntimeException
				  ("xstmt of xep=" + xep + " is " + xstmt + ", "
				   + "must be " + callStmt);
                        }

			// check: xen
			if (xen != 0) {
			    AbstractLine xenLine;
			    // The next error must point back to this one through xep, with the same dep and
			    // statement.
			    if (!((xenLine = this.db.lineAt(xen)) instanceof ErrorRecord))
				throw new RuntimeException("xen=" + xen + " is not an ERROR");

			    int xepOfChild = ((ErrorRecord)xenLine).xep;
			    if (xepOfChild != lineNumOfError)
				throw new RuntimeException
				  ("xep of xen=" + xen + " is " + xepOfChild + ", "
				   + "must be " + lineNumOfError);

			    byte depOfChild = xenLine.getDependency();
			    if (depOfChild != dep)
				throw new RuntimeException
				  ("dep of xen=" + xen + " is " + depOfChild + ", "
				   + "must be " + dep);

			    xstmt = ((Numbered)xenLine).getCallStmt();
			    if (xstmt != callStmt)
				throw new RuntimeException
				  ("xstmt of xen=" + xen + " is " + xstmt + ", "
				   + "must be " + callStmt);
                        }
                    }
		    else if (ln instanceof VirtualCall)
			this.checkCall(ln, i);

		    else if (ln instanceof TimedCall)
			this.checkCall(ln, i);
		    else if (ln instanceof RpcCallStmt) 
			this.checkCall(ln,i);
		    else if (ln instanceof RpcBinds)
			/* ignore dangling binds lines */
		    ;
		    else if (ln instanceof RpcExecStmt) {
			// RPC exec lines get the call checks and a binds check. Unlike ExecLine, only the
			// statement number of the binds line is compared, not its dep.
			this.checkCall(ln, i);

			// check variables
			int xbinds = ((RpcExecStmt)ln).binds;
			AbstractLine bindsLine;
			int callStmt = ((Numbered)ln).getCallStmt(), xstmt;

			// check: xbinds
			if (xbinds > 0) {
			    if (!((bindsLine = this.db.lineAt(xbinds)) instanceof RpcBinds))
				throw new RuntimeException("xbinds=" + xbinds + " is not a RPC BINDS");

	
			    xstmt = ((Numbered)bindsLine).getCallStmt();
			    if (xstmt != callStmt)
				throw new RuntimeException
				  ("xstmt of xbinds=" + xbinds + " is " + xstmt + ", "
				   + "must be " + callStmt);
                        }
                    }

		    else if (ln instanceof UnmapRecord) {
			this.checkCall(ln, i);
		    }
		    else if (ln instanceof SortUnmapLine) {
			this.checkCall(ln, i);
		    }
		    else 
			throw new RuntimeException("unknown SuperLine class = '" + ln.getClass() + "'");
            }
	    catch (Exception e) {
		// Any failure prints the failing index, the line and the stack trace to standard output.
		// It then throws again, so the scan stops at the first bad line.
		System.out.println("=============================================");
		System.out.println("Error checking lineNum=" + i);
		System.out.println(ln);
		e.printStackTrace(System.out);
		System.out.println("=============================================");
		throw new RuntimeException("see above");
            }
        }
    }

    /**
     * Checks each statement from 0 through rowCount inclusive. Its xsf..xsl line chain must point
     * back to it and carry its xbstmt. A negative xbstmt is rejected outright.
     */
    public final void checkStatements() {
	// Header line only. This check prints no periodic progress.
	System.out.println("checking database Statements for sanity");

	for (int i = 0, maxI = this.db.normIndex.rowCount(); i <= maxI; i++) {
	    SqlStatementLine ln = this.db.stmtAt(i);
	    try {

		int lineNum = i;
		SqlStatementLine stmtLine = ln;

		// sourceFile and sourceLine are used as the statement's first and last line links, and
		// must be both zero or both nonzero.
		int xsf = stmtLine.sourceFile, xsl = stmtLine.sourceLine;
		if (xsf == 0 && xsl != 0 || xsf != 0 && xsl == 0)
		    throw new RuntimeException
		      ("xsf=" + xsf +
                       " and xsl=" + xsl +
		       ", must be both zero or both nonzero");

		int xbstmt = stmtLine.bindStmt;
		if (xbstmt < 0)
		    throw new RuntimeException("xbstmt=" + xbstmt + " is illegal (probably not set)");

		AbstractLine tmpLine;

		// skip this if the statement has no associated lines
		if (xsf != 0) {
		    // Both endpoints must be one of twelve line types. This set adds STAT and STATcont
		    // lines to the owner types accepted for waits.
		    if (!((tmpLine = this.db.lineAt(xsf)) instanceof ParseLine
			  || tmpLine instanceof ExecLine
			  || tmpLine instanceof FetchStmt
			  || tmpLine instanceof TimedCall
			  || tmpLine instanceof ParseErrorStmt
			  || tmpLine instanceof StatRecord
			  || tmpLine instanceof StatContRecord
			  || tmpLine instanceof VirtualCall
			  || tmpLine instanceof RpcCallStmt
			  || tmpLine instanceof RpcExecStmt
			  || tmpLine instanceof UnmapRecord
			  || tmpLine instanceof SortUnmapLine))
			throw new RuntimeException("xsf=" + xsf + " is instance of illegal class" + tmpLine.getClass());
		    
		    // ensure xsl is of a legal class as well
		    if (!((tmpLine = this.db.lineAt(xsl)) instanceof ParseLine
			  || tmpLine instanceof ExecLine
			  || tmpLine instanceof FetchStmt
			  || tmpLine instanceof TimedCall
			  || tmpLine instanceof ParseErrorStmt
			  || tmpLine instanceof StatRecord
			  || tmpLine instanceof StatContRecord
			  || tmpLine instanceof VirtualCall
			  || tmpLine instanceof RpcCallStmt
			  || tmpLine instanceof RpcExecStmt
			  || tmpLine instanceof UnmapRecord
			  || tmpLine instanceof SortUnmapLine))
			throw new RuntimeException("xsl=" + xsl + " is instance of illegal class" + tmpLine.getClass());
		    
		    // traverse p chain, verify line attributes and chain head
		    for (int line = xsl; line != 0; line = ((Bounded)tmpLine).getXsp()) {
			// The walk runs backwards from xsl through getXsp and must end at xsf.
			tmpLine = this.db.lineAt(line);
			
			// Each line in the chain must name this statement index as its call statement and
			// carry the statement's xbstmt. For example, statement 7 with xbstmt 3 requires every
			// line in the chain to report 7 and 3.
			int xstmtChild = ((Numbered)tmpLine).getCallStmt();
			if (xstmtChild != lineNum)
			    throw new RuntimeException
			      ("xstmt of call child=" + line + " is " + xstmtChild + ", "
			       + "must be " + lineNum);
			
			int xbstmtChild = ((Numbered)tmpLine).getXBStmt();
			if (xbstmtChild != xbstmt)
			    throw new RuntimeException
			      ("xbstmt of call child=" + line + " is " + xbstmtChild + ", "
			       + "must be " + xbstmt);
			
			int parentOfChild = ((Bounded)tmpLine).getXsp();
			// Reaching xsp 0 anywhere except at xsf means the chain head is wrong.
			if (parentOfChild == 0 & line != xsf)
			    throw new RuntimeException
			      ("head of child call chain is " + line + ", "
			       + "must be xsf=" + xsf);
                    }
                }
            }
	    catch (Exception e) {
		System.out.println("=============================================");
		System.out.println("Error checking stmtNum=" + i);
		System.out.println(ln);
		e.printStackTrace(System.out);
		System.out.println("=============================================");
		throw new RuntimeException("see above");
            }
        }
    }

    /**
     * Checks each bound statement from 0 through rowCount inclusive. Its xbf..xbl line chain
     * (linked by getXbp) must carry its number, and its statement list must point back to it. The
     * statement count must match xversions, except for bound statement 0.
     */
    public final void checkBoundStatements() {
	System.out.println("checking database BoundStatements for sanity");

	// Bound statements are indexed from 0 through rowCount inclusive.
	for (int i = 0, maxI = this.db.boundIndex.rowCount(); i <= maxI; i++) {
	    BlockRecord ln = this.db.boundAt(i);

	    try {
		int boundStmtNum = i;
		AbstractLine tmpLine;
		BlockRecord qblock = ln;	

		// blockFetches and blockLocks serve as the first and last links of the bound statement's
		// line chain.
		int xbf = qblock.blockFetches, xbl = qblock.blockLocks;
		
		if (xbf == 0 && xbl != 0 || xbf != 0 && xbl == 0)
		    throw new RuntimeException("xbf=" + xbf +
					       " and xbl=" + xbl +
					       ", must be both zero or both nonzero");
		if (xbf != 0) {

		    // verify correct types.
		    if (!((tmpLine = this.db.lineAt(xbf)) instanceof ParseLine
			  || tmpLine instanceof ExecLine
			  || tmpLine instanceof FetchStmt
			  || tmpLine instanceof TimedCall
			  || tmpLine instanceof ParseErrorStmt
			  || tmpLine instanceof StatRecord
			  || tmpLine instanceof StatContRecord
			  || tmpLine instanceof VirtualCall
			  || tmpLine instanceof RpcCallStmt
			  || tmpLine instanceof RpcExecStmt
			  || tmpLine instanceof UnmapRecord
			  || tmpLine instanceof SortUnmapLine))
			throw new RuntimeException("xbf=" + xbf
			                           + " is instance of illegal class"
			                           + tmpLine.getClass());	
		    if (!((tmpLine = this.db.lineAt(xbl)) instanceof ParseLine
			  || tmpLine instanceof ExecLine
			  || tmpLine instanceof FetchStmt
			  || tmpLine instanceof TimedCall
			  || tmpLine instanceof ParseErrorStmt
			  || tmpLine instanceof StatRecord
			  || tmpLine instanceof StatContRecord
			  || tmpLine instanceof VirtualCall
			  || tmpLine instanceof RpcCallStmt
			  || tmpLine instanceof RpcExecStmt
			  || tmpLine instanceof UnmapRecord
			  || tmpLine instanceof SortUnmapLine))
			throw new RuntimeException("xbl=" + xbl
			                           + " is instance of illegal class"
			                           + tmpLine.getClass());	
		    
		    // traverse p chain, verify line attributes and chain head
		    for (int line = xbl; line != 0; line = ((LevelStats) tmpLine).getXbp()) {
			
			// Each line in the chain is cast to LevelStats for its xbp link and to Numbered for
			// its bound statement number. A type outside those interfaces throws
			// ClassCastException.
			tmpLine = this.db.lineAt(line);
			
			int xbstmtChild = ((Numbered)tmpLine).getXBStmt();

			if (xbstmtChild != boundStmtNum)
			    throw new RuntimeException
			      ("xbstmt of call child=" + line + " is " + xbstmtChild + ", "
			       + "must be " + boundStmtNum);

			int parentOfChild = ((LevelStats) tmpLine).getXbp();
			if (parentOfChild == 0 & line != xbf)
			    throw new RuntimeException
			      ("head of child call chain is " + line + ", "
			       + "must be xbf=" + xbf);
                    }
                }
		// walk the associated statements and count them
		
		int xstmt = qblock.stmtFetches;
		
		// Counts the statements reachable from stmtFetches. Each one must point back to this bound
		// statement through bindStmt.
		int count = 0;

		// The loop stops at a 0 link and has no step limit.
		while (xstmt != 0) {		
		    SqlStatementLine stmtLine;

		    stmtLine = this.db.stmtAt(xstmt);
		    int xbsTmp = stmtLine.bindStmt;

		    if (xbsTmp != boundStmtNum)
			throw new RuntimeException("xbstmt of statement child="
						   + xstmt 
						   + " is " 
						   + xbsTmp + ", "
						   + "must be " 
						   + boundStmtNum);

		    
		    // stmtNum is followed as the next-statement link. For example, a bound statement with
		    // three linked statements ends with count 3, which must equal stmtCount unless this is
		    // bound statement 0.
		    xstmt = stmtLine.stmtNum;
		    count++;
                }

		// bound statement 0 is not checked for its version count;
		// for all others the count of associated statements must
		// match the versions
		if (boundStmtNum > 0 && (count != qblock.stmtCount))
		    throw new RuntimeException("xversions=" + qblock.stmtCount +
					       " invalid," + 
					       " bound statement has " +
					       count + 
					       " statements associated");		
            } 
	    catch (Exception e) {
		// Same reporting as the other checks: print the failing index, the line and the trace,
		// then stop the scan.
		System.out.println("=============================================");
		System.out.println("Error checking boundStmtNum=" + i);
		System.out.println(ln);
		e.printStackTrace(System.out);
		System.out.println("=============================================");
		throw new RuntimeException("see above");
            }
        }
    }
}
