/*
 * Turns trace lines from a SessionStore into profile components. idOf maps a line to a component
 * id: the upper 32 bits hold the type bit that LongIds names, and the lower 32 bits hold a
 * sequence number. applyCounts derives self and unaccounted figures from one line and posts each
 * nonzero one to a child of the given component. recordPlan folds the line's execution-plan rows
 * into that component's Plan nodes, and recordErrors counts the line's error records. recordPlan
 * and recordErrors follow index chains through source.lineAt, so every line they reach must be the
 * ValueAccessor or ErrorRecord kind it is cast to.
 */
package xtrace.profile;

import xtrace.trace.AbstractLine;
import xtrace.trace.AttributeHolder;
import xtrace.trace.CounterSink;
import xtrace.trace.ErrorRecord;
import xtrace.trace.ExecLine;
import xtrace.trace.FetchStmt;
import xtrace.trace.IntTriple;
import xtrace.trace.Numbered;
import xtrace.trace.ParseErrorStmt;
import xtrace.trace.ParseLine;
import xtrace.trace.PositionRange;
import xtrace.trace.Ranked;
import xtrace.trace.RpcCallStmt;
import xtrace.trace.RpcExecStmt;
import xtrace.trace.SessionStore;
import xtrace.trace.SortUnmapLine;
import xtrace.trace.Timings;
import xtrace.trace.TimedCall;
import xtrace.trace.UnmapRecord;
import xtrace.trace.ValueAccessor;
import xtrace.trace.VirtualCall;
import xtrace.trace.WaitRecord;
import xtrace.trace.Dimensions;

public final class PlanTraverser {

    /**
     * Lines and plans are looked up here by index, and an index of 0 or below ends the chains that
     * recordPlan and recordErrors walk.
     */
    final SessionStore source;
    final SequenceComponent sequence;
    final long[] counts;
    int depth;

    public PlanTraverser(SessionStore source) {
        this.counts = new long[52];
        this.depth = 0;
        this.source = source;
        // The id 4294967296 is 1 shifted left 32 bits, which LongIds names ROOT with sequence 0,
        // and the factory's result must be a SequenceComponent or the cast fails.
        this.sequence = (SequenceComponent) BaseComponent.createComponent(null, 4294967296L);
    }

    /**
     * Derives seven figures from one line's counters and timings. Each nonzero figure goes to a
     * child keyed by a type multiple of 2^32 plus the line's statement number, so each statement
     * number gets its own child per kind.
     */
    static void applyCounts(ProfileComponent component, AbstractLine l, int lineNum) {
        long selfCpuTime = 0;
        long selfConsistentGets = 0;
        long selfCurrentGets = 0;
        long unaccountedDuration = 0;
        long unaccountedPhsBlocks = 0;
        long unaccountedConGets = 0;
        long unaccountedCurGets = 0;
        int xBStmt = 0;
        // Self CPU is counter A minus counter C, so A = 100 and C = 40 give 60.
        selfCpuTime = ((CounterSink) l).getCounterA() - ((CounterSink) l).getCounterC();
        selfConsistentGets = ((CounterSink) l).getIntB() - ((CounterSink) l).getIntE();
        selfCurrentGets = ((CounterSink) l).getIntC() - ((CounterSink) l).getIntF();
        // Takes (B - D), then removes self CPU and the start plus end times: B = 500, D = 200,
        // self CPU 60, start 10 and end 20 give 300 - 60 - 30 = 210. The result can be negative,
        // and any nonzero value is posted.
        unaccountedDuration = ((((CounterSink) l).getCounterB() - ((CounterSink) l).getCounterD())
                                - (((CounterSink) l).getCounterA() -
                                   ((CounterSink) l).getCounterC()) - (((Timings) l).getStartTime() + ((Timings) l).getEndTime()));
        // Physical blocks not explained by the line's own reads and writes: (int A - int D) minus
        // (reads + writes).
        unaccountedPhsBlocks = (((CounterSink) l).getIntA() - ((CounterSink) l).getIntD()) -
                               (((Timings) l).getReads() + ((Timings) l).getWrites());
        xBStmt = ((Numbered) l).getXBStmt();
        // Zero figures are skipped, so no child is created for them. With xBStmt 7, the self CPU
        // child has id 256 * 2^32 + 7, whose type LongIds names CPU.
        if (selfCpuTime != (long) 0)
            ((DurationComponent) component
                    .getOrCreateChild(4294967296L * (long) 256 + xBStmt))
            .addDuration(selfCpuTime, lineNum);
        // Each child from getOrCreateChild is cast to the class this call site expects, so the
        // component factory must build that class for that id type, or a ClassCastException stops
        // the rest of applyCounts.
        if (selfConsistentGets != (long) 0)
            ((ConsistentGets) component
                    .getOrCreateChild(4294967296L * (long) 512 + xBStmt))
            .addConsistentGets(selfConsistentGets, lineNum);
        if (selfCurrentGets != (long) 0)
            ((CurrentGets) component
                    .getOrCreateChild(4294967296L * (long) 1024 + xBStmt))
            .addSamples(selfCurrentGets, lineNum);
        if (unaccountedDuration != (long) 0)
            ((Duration) component
                    .getOrCreateChild(4294967296L * (long) 2048 + xBStmt))
            .addDuration(unaccountedDuration, lineNum);
        if (unaccountedPhsBlocks != (long) 0)
            ((UnaccountedPhysicalBlocks) component
                    .getOrCreateChild(4294967296L * (long) 4096 + xBStmt))
            .addBlocks(unaccountedPhsBlocks, lineNum);
        if (unaccountedConGets != (long) 0)
            ((BlocksComponent) component
                    .getOrCreateChild(4294967296L * (long) 8192 + xBStmt))
            .addBlocks(lineNum);
        if (unaccountedCurGets != (long) 0)
            ((BlockComponent) component
                    .getOrCreateChild(4294967296L * (long) 16384 + xBStmt))
            .addBlock(lineNum);
    }

    /**
     * Records the plan reached from the line's getExecAt index, once per leaf. It gets or creates
     * the Plan numbered by the leaf's Xplannum, sized to that plan's line count in source, then
     * walks from the leaf through each row's rank until the index drops to 0 or below.
     */
    final void recordPlan(ProfileComponent component, AbstractLine l) {
        int leafIndex = ((AttributeHolder) l).getExecAt();
        if (leafIndex <= 0)
            return;
        // A leaf already reported by containsLeaf adds no second visit. setLeafIndex is called
        // only after the walk finishes, so a walk that throws never registers its leaf.
        if (component.containsLeaf(leafIndex))
            return;

        ValueAccessor leafValue = (ValueAccessor) this.source.lineAt(leafIndex);

        int planNum = leafValue.getXplannum();
        Plan plan = component.getOrCreatePlan(planNum, this.source.planAt(planNum).planNumLines);
        // visits rises once per recorded leaf, while plan.total sums the Xnexecs of the node-1
        // rows met during the walk.
        plan.visits++;

        int index = leafIndex;
        while (index > 0) {
            leafValue = (ValueAccessor) this.source.lineAt(index);

            // id is the index of the node in this plan, from 1..nodes.length
            short id = leafValue.getId();
            // Node ids start at 1, matching Plan's constructor. An id of 0, or one above the
            // plan's node count, throws ArrayIndexOutOfBoundsException.
            PlanNode node = plan.nodes[id - 1];

            if (id == 1) {
                int rows = leafValue.getXnexecs();
                plan.total += rows;

            }

            long time = leafValue.getTime();
            short pid = leafValue.getPid();
            short pos = leafValue.getPos();
            long obj = leafValue.getObj();
            String op = leafValue.getOp();
            int opt = leafValue.getCr();
            int io = leafValue.getPr();
            int cpu = leafValue.getPw();
            long cbk = leafValue.getCount();
            long cost = leafValue.getCost();
            long size = leafValue.getSize();
            long card = leafValue.getCard();
            short xdepth = leafValue.getXdepth();

            int rows = leafValue.getXnexecs();

            // The first row seen for a node fixes its shape attributes. Every later row must carry
            // equal id, pid, pos, obj, op, xdepth, cost, size and card, or a RuntimeException
            // naming the plan's componentId stops the walk, leaving nodes visited earlier in this
            // walk already updated.
            if (node.initialized == false) {
                node.id = id;
                node.pid = pid;
                node.pos = pos;
                node.obj = obj;
                node.op = op;
                node.xdepth = xdepth;
                node.cost = cost;
                node.size = size;
                node.card = card;
                node.initialized = true;

            } else {
                if (node.id != id)
                    throw new RuntimeException(
                            "this.id=" + node.id + " does not match new id=" + id + " for plan "
                            + node.plan.componentId);
                if (node.pid != pid)
                    throw new RuntimeException(
                            "this.pid=" + node.pid + " does not match new pid=" + pid + " for plan "
                            + node.plan.componentId);
                if (node.pos != pos)
                    throw new RuntimeException(
                            "this.pos=" + node.pos + " does not match new pos=" + pos + " for plan "
                            + node.plan.componentId);
                if (node.obj != obj)
                    throw new RuntimeException(
                            "this.obj=" + node.obj + " does not match new obj=" + obj + " for plan "
                            + node.plan.componentId);
                if (!node.op.equals(op))
                    throw new RuntimeException(
                            "this.op='" + node.op + "' does not match new op='" + op + "' for plan "
                            + node.plan.componentId);
                if (node.xdepth != xdepth)
                    throw new RuntimeException(
                            "this.xdepth=" + node.xdepth + " does not match new xdepth=" + xdepth
                            + " for plan " + node.plan.componentId);
                if (node.cost != cost)
                    throw new RuntimeException(
                            "this.cost='" + node.cost + "' does not match new cost='" + cost
                            + "' for plan " + node.plan.componentId);
                if (node.size != size)
                    throw new RuntimeException(
                            "this.size='" + node.size + "' does not match new size='" + size
                            + "' for plan " + node.plan.componentId);
                if (node.card != card)
                    throw new RuntimeException(
                            "this.card='" + node.card + "' does not match new card='" + card
                            + "' for plan " + node.plan.componentId);

            }

            // A value of -1 marks a missing measurement and is left out of both the accumulated
            // value and its count, so each count tells how many rows supplied that figure. For
            // example, times 5, -1 and 7 over three rows give timeCount 2.
            if (time != (long) - 1) {
                node.time = PlanNode.accumulate(node.time, time);
                node.timeCount++;
            }
            if (opt != -1) {
                node.opt = PlanNode.accumulate(node.opt, opt);
                node.optCount++;
            }
            if (io != -1) {
                node.io = PlanNode.accumulate(node.io, io);
                node.ioCount++;
            }
            if (cpu != -1) {
                node.cpu = PlanNode.accumulate(node.cpu, cpu);
                node.cpuCount++;
            }
            if (cbk != (long) - 1) {
                node.cbk = PlanNode.accumulate(node.cbk, cbk);
                node.cbkCount++;
            }
            // rows and count grow on every row, whether or not the measured figures were present.
            node.rows += rows;
            node.count++;

            // The rank of this row is the index of the next line to visit.
            index = ((Ranked) leafValue).getRank();
        }
        component.setLeafIndex(leafIndex);
    }

    /**
     * Walks the error records from getXef (the first) through er.xen. Each record adds one to the
     * counter for its error code and widens that counter's min and max with lineNum.
     */
    final void recordErrors(ProfileComponent component, AbstractLine l, int lineNum) {
        // Xef is the index of the first error record, and the method returns at once when it is 0
        // or below.
        int max = ((PositionRange) l).getXef();
        if (max <= 0)
            return;

        int index = max;
        while (index > 0) {
            ErrorRecord er = (ErrorRecord) this.source.lineAt(index);
            // The result is dereferenced without a check, so errorCounterFor must return a counter
            // for every code it is given.
            ErrorCounter set = component.errorCounterFor(er.errorCode);
            if (set.frozen)
                throw new RuntimeException("ErrorCounter " + set + " is frozen.");
            set.count++;
            // Several records reported for one line raise count but leave min and max at that same
            // line.
            if (lineNum < set.minValue)
                set.minValue = lineNum;
            if (lineNum > set.maxValue)
                set.maxValue = lineNum;
            // xen links to the next record, and 0 or below ends the walk.
            index = er.xen;
        }
    }

    /**
     * Dimensions is tested first, so a line that is both Dimensions and IntTriple reports getXct.
     */
    static int parentOf(AbstractLine l) {
        if (l instanceof Dimensions)
            return ((Dimensions) l).getXct();
        if (l instanceof IntTriple)
            return ((IntTriple) l).getXwt();
        // A line of neither kind is rejected rather than given a parent index.
        throw new RuntimeException("unknown SuperLine class = \'" + l
                                   .getClass() + "\'");
    }

    /**
     * Builds a component id as type * 2^32 plus a sequence number. Checks run in order and the
     * first matching instanceof wins, so a class implementing two of these types gets the earlier
     * type. An ExecLine with statement number 5 yields 8 * 2^32 + 5, which LongIds.typeName reads
     * as EXEC and sequenceOf as 5. TimedCall takes type 32, which LongIds names CLOSE.
     */
    static long idOf(AbstractLine l) {
        if (l instanceof ParseErrorStmt)
            return 4294967296L * (long) 2 + ((Numbered) l).getXBStmt();
        if (l instanceof ParseLine)
            return 4294967296L * (long) 4 + ((Numbered) l).getXBStmt();
        if (l instanceof ExecLine)
            return 4294967296L * (long) 8 + ((Numbered) l).getXBStmt();
        if (l instanceof FetchStmt)
            return 4294967296L * (long) 16 + ((Numbered) l).getXBStmt();
        if (l instanceof TimedCall)
            return 4294967296L * (long) 32 + ((Numbered) l).getXBStmt();
        // Wait lines are keyed by namNum rather than statement number, so every wait with the same
        // namNum gets the same id.
        if (l instanceof WaitRecord)
            return 4294967296L * (long) 64 + ((WaitRecord) l).namNum;
        if (l instanceof VirtualCall)
            return 4294967296L * (long) 128 + ((Numbered) l).getXBStmt();
        if (l instanceof RpcCallStmt)
            return 4294967296L * (long) 32768 + ((Numbered) l).getXBStmt();
        if (l instanceof RpcExecStmt)
            return 4294967296L * (long) 65536 + ((Numbered) l).getXBStmt();
        if (l instanceof UnmapRecord)
            return 4294967296L * (long) 131072 + ((Numbered) l).getXBStmt();
        if (l instanceof SortUnmapLine)
            return 4294967296L * (long) 262144 + ((Numbered) l).getXBStmt();
        // A line of none of these kinds has no id type, so it is rejected.
        throw new RuntimeException("unknown SuperLine class = \'" + l.getClass() + "\'");
    }
}
