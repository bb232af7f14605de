package xtrace.profile;

/**
 * One node (STAT row id) of a Plan. recordPlan fixes its shape on the first visit and sums the
 * readings of every visit: time, opt (cr), io (pr), cpu (pw) and cbk (cnt), each with the number
 * of readings present; rows sums the executions (nexecs) and count the visits.
 */
public final class PlanNode {

    final Plan plan;
    boolean initialized;

    public short id, pid, pos, xdepth;
    public long obj, cost, size, card;
    public String op;

    public long time, cbk;
    public int opt, io, cpu;
    public int timeCount, optCount, ioCount, cpuCount, cbkCount;
    public int rows, count;

    PlanNode(int id, Plan plan) {
        this.id = (short) id;
        this.plan = plan;
    }

    static long accumulate(long sum, long value) {
        return sum + value;
    }

    static int accumulate(int sum, int value) {
        return sum + value;
    }
}
