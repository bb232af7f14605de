/*
 * Builds a profile tree from a SessionStore by visiting every line index from 0 through
 * getLastIndex. Structural line kinds are skipped. For every other line it collects the chain of
 * ids from the line up through its parents and asks the PlanTraverser's root sequence for the
 * component at that path. It casts that component to the type expected for the line's class and
 * adds the line to it. Afterwards the root gets the traced time span as its value, any gap between
 * span and summed totals goes to a dedicated child, and the tree is flattened, frozen and checked
 * for consistency.
 */
package xtrace.profile;

import xtrace.trace.AbstractLine;
import xtrace.trace.AttachLine;
import xtrace.trace.AttributeHolder;
import xtrace.trace.Binds;
import xtrace.trace.DepMarkerStmt;
import xtrace.trace.ErrorRecord;
import xtrace.trace.ExecLine;
import xtrace.trace.FetchStmt;
import xtrace.trace.OpiCall;
import xtrace.trace.ParseCursorRecord;
import xtrace.trace.ParseErrorStmt;
import xtrace.trace.ParseLine;
import xtrace.trace.PositionRange;
import xtrace.trace.RpcBinds;
import xtrace.trace.RpcCallStmt;
import xtrace.trace.RpcExecStmt;
import xtrace.trace.Seekable;
import xtrace.trace.SessionStore;
import xtrace.trace.SortUnmapLine;
import xtrace.trace.StatContRecord;
import xtrace.trace.StatRecord;
import xtrace.trace.TextStmt;
import xtrace.trace.TimedCall;
import xtrace.trace.TransactionEndLine;
import xtrace.trace.UnmapRecord;
import xtrace.trace.VirtualCall;
import xtrace.trace.WaitRecord;

// Algorithm:
//
// traverse the SessionStore tree-structure using the PlanTraverser
//

public final class ProfileBuilder {

    /**
     * The store both read for lines and used as the PlanTraverser's source on each build.
     */
    private final SessionStore source;

    public ProfileBuilder(SessionStore source) {
        super();
        this.source = source;
    }

    // the aggregate component is rebuilt every time from scratch when calling this method
    //
    public final SequenceComponent buildProfile() {
        // getLastIndex is inclusive, which is why the loop runs while lineNum is at most
        // lineCount.
        int lineCount = source.getLastIndex();
        // The traverser owns the root sequence plus the counts and depth path buffer, which each
        // iteration overwrites.
        PlanTraverser pt = new PlanTraverser(source);
        int lineNum = 0;
        AbstractLine superLine = null;
        ProfileComponent neu = null;
        while (lineNum <= lineCount) {
            try {
                superLine = source.lineAt(lineNum);
                // These line kinds produce no component, so neu stays null and the seek step below
                // is skipped for them as well.
                if (superLine instanceof TextStmt
                    || superLine instanceof AttachLine
                    || superLine instanceof DepMarkerStmt
                    || superLine instanceof OpiCall
                    || superLine instanceof Binds
                    || superLine instanceof TransactionEndLine
                    || superLine instanceof ParseCursorRecord
                    || superLine instanceof ErrorRecord
                    || superLine instanceof StatRecord
                    || superLine instanceof StatContRecord
                    || superLine instanceof RpcBinds
                   ) {
                    // ignore layout/structure
                }  else dispatch: {
                    // collect the path of ids from this line up through its parent lines
                    pt.depth = 0;
                    // The path is stored leaf first: counts[0] is the line's own id, followed by
                    // each parent's id in turn, and componentFor receives it in that order.
                    pt.counts[pt.depth++] = PlanTraverser.idOf(superLine);
                    int p = PlanTraverser.parentOf(superLine);
                    // The walk stops once parentOf returns zero or less. pt.depth ends as the path
                    // length.
                    while (p > 0) {
                        AbstractLine parentLine = pt.source.lineAt(p);
                        pt.counts[pt.depth++] = PlanTraverser.idOf(parentLine);
                        p = PlanTraverser.parentOf(parentLine);
                    }
                    // The component lookup starts at the root sequence.
                    ProfileComponent last = pt.sequence;
                    if (superLine instanceof ParseErrorStmt) {
                        ParseErrorStmt ds = (ParseErrorStmt) superLine;
                        // Each branch casts to the class expected for its line kind. If
                        // componentFor returns another class for that path, the ClassCastException
                        // is caught below and ends the build.
                        RpcCall rc = (RpcCall) last.componentFor(pt.counts, pt.depth);
                        neu = rc;
                        rc.addLine(ds, lineNum);
                        PlanTraverser.applyCounts(neu, superLine, lineNum);
                    } else if (superLine instanceof ParseLine) {
                        ParseLine ds = (ParseLine) superLine;
                        ChainComponent cc = (ChainComponent) last.componentFor(pt.counts, pt.depth);
                        neu = cc;
                        cc.addLine(ds, lineNum);
                        PlanTraverser.applyCounts(neu, superLine, lineNum);
                    } else if (superLine instanceof ExecLine) {
                        ExecLine ds = (ExecLine) superLine;
                        SelfCpu sc = (SelfCpu) last.componentFor(pt.counts, pt.depth);
                        neu = sc;
                        sc.addLine(ds, lineNum);
                        PlanTraverser.applyCounts(neu, superLine, lineNum);
                    } else if (superLine instanceof FetchStmt) {
                        FetchStmt fs = (FetchStmt) superLine;
                        UnaccountedCurrentGets ufc = (UnaccountedCurrentGets) last.componentFor(pt.counts, pt.depth);
                        neu = ufc;
                        ufc.addLine(fs, lineNum);
                        PlanTraverser.applyCounts(neu, superLine, lineNum);
                    } else if (superLine instanceof TimedCall) {
                        TimedCall ds = (TimedCall) superLine;
                        Cpu cpu = (Cpu) last.componentFor(pt.counts, pt.depth);
                        neu = cpu;
                        cpu.addLine(ds, lineNum);
                        PlanTraverser.applyCounts(neu, superLine, lineNum);
                    } else if (superLine instanceof WaitRecord) {
                        WaitRecord wr = (WaitRecord) superLine;
                        // Wait records skip applyCounts and feed only elapsed time and physical
                        // blocks into the histograms; a value above the top threshold throws and
                        // ends the build.
                        long wrElapsed = wr.elapsed;
                        int wrPBlocks = wr.execPhysical;
                        //
                        DurationBlockComponent bdc = (DurationBlockComponent) last.componentFor(pt.counts, pt.depth);
                        neu = bdc;
                        bdc.addDuration(wrElapsed, lineNum);
                        bdc.addBlocks(wrPBlocks, lineNum);
                    } else if (superLine instanceof VirtualCall) {
                        VirtualCall dr = (VirtualCall) superLine;
                        // Leaving the labeled block with a null neu skips recordPlan, recordErrors
                        // and the seek step for this line.
                        if (dr.tagId == 4) {
                            // lines with tag 4 are skipped entirely
                            neu=null;
                            break dispatch;
                        } else {
                            UnaccountedConsistentGets ucg = (UnaccountedConsistentGets)last.componentFor(pt.counts, pt.depth);
                            neu = ucg;
                            ucg.addLine(dr, lineNum);
                            PlanTraverser.applyCounts(neu, superLine, lineNum);
                        }
                    } else if (superLine instanceof RpcCallStmt) {
                        RpcCallStmt rcs = (RpcCallStmt) superLine;
                        CallComponent dc = (CallComponent) last.componentFor(pt.counts, pt.depth);
                        neu = dc;
                        dc.addLine(rcs, lineNum);
                        PlanTraverser.applyCounts(neu, superLine, lineNum);
                    } else if (superLine instanceof RpcExecStmt) {
                        RpcExecStmt res = (RpcExecStmt) superLine;
                        LoopComponent lc = (LoopComponent)last.componentFor(pt.counts, pt.depth);
                        neu = lc;
                        lc.addLine(res, lineNum);
                        PlanTraverser.applyCounts(neu, superLine, lineNum);
                    } else if (superLine instanceof UnmapRecord) {
                        UnmapRecord ur = (UnmapRecord) superLine;
                        CompleteComponent cc = (CompleteComponent) last.componentFor(pt.counts, pt.depth);
                        neu = cc;
                        cc.addLine(ur, lineNum);
                        PlanTraverser.applyCounts(neu, superLine, lineNum);
                    } else if (superLine instanceof SortUnmapLine) {
                        SortUnmapLine sur = (SortUnmapLine) superLine;
                        DispatchComponent dc =( DispatchComponent)last.componentFor(pt.counts, pt.depth);
                        neu = dc;
                        dc.addLine(sur, lineNum);
                        PlanTraverser.applyCounts(neu, superLine, lineNum);
                    } else {
                        // Any line class not handled above ends the whole build through the catch
                        // block.
                        throw new RuntimeException("unknown SuperLine class = '"+superLine.getClass()+"'");
                    }
                    // Only lines that carry attributes record plan data, and only lines with a
                    // position range record errors, both against the component just filled.
                    if (superLine instanceof AttributeHolder) {
                        pt.recordPlan(neu, superLine);
                    }
                    if (superLine instanceof PositionRange) {
                        pt.recordErrors(neu, superLine, lineNum);
                    }
                }
                if (neu != null) {
                    // The line is told the index of the component it was merged into. A line kind
                    // without Seekable stops the build.
                    if (superLine instanceof Seekable) {
                        superLine = source.lineAt(lineNum);
                        Seekable x = (Seekable) superLine;
                        x.seek(neu.getIndex());
                    } else
                        throw new RuntimeException("ERROR: lineNum="+lineNum+" class="+superLine.getClass()+" does not implement Xprof");
                }
            } catch (Exception e) {
                // The failing line number, the line and the stack trace appear only on standard
                // output; the exception then thrown carries just "see above".
                System.out.println("=============================================");
                System.out.println("Error merging in profile lineNum="+lineNum);
                System.out.println(superLine);
                e.printStackTrace(System.out);
                System.out.println("=============================================");
                throw new RuntimeException("see above");
            }
            // Clearing neu matters because skipped line kinds never assign it; without the reset
            // they would re-seek using the previous line's component.
            neu = null;
            superLine = null;
            lineNum++;
        } // main loop

        //
        long duration = pt.source.maxTime - pt.source.minTime;
        pt.sequence.setValue(duration);
        pt.sequence.reset();
        // Whatever the components do not cover goes to the root UNACC DUR component. Example: span
        // 1000 and total 940 add 60. A total above the span adds a negative amount.
        long missing = duration - pt.sequence.total();
        // Nothing is added when the components account for the span exactly.
        if (missing != 0) {
            // The cast requires the child at this id to be a Duration; the gap is recorded with
            // line offset 0.
            Duration sysduration = (Duration) pt.sequence.getOrCreateChild(8796093022208L);
            sysduration.addDuration(missing,0);
        }
        // flatten runs while still unfrozen. After freeze, every add on a component throws, and
        // cached totals in frozen sets stay fixed.
        pt.sequence.flatten();
        pt.sequence.freeze();

        // check consistency of calculated profile
        System.out.println("Checking consistency of calculated profile");
        // The count is only printed; the sequence is returned whether or not inconsistencies were
        // found.
        int check = pt.sequence.checkConsistency();
        System.out.println((check==0?"no inconsistency":""+check) +" found in calculated profile.");
        return pt.sequence;
    }
}
