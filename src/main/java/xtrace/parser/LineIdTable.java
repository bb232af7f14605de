/*
 * Keeps a global, static table of call ids, with each id's parent id (pid) and line number held in
 * parallel arrays and unused slots set to -1. Callers register every id, then run computeDepths
 * once, and then query depthOf. clear resets everything before the next batch. An id registered
 * with pid 0 is a root at depth 0. Every other depth is the number of parent hops needed to reach
 * a root.
 */
package xtrace.parser;

final class LineIdTable
{
    private static int pids[] = new int[0];

    private static int depths[] = new int[0];

    private static int lineNums[] = new int[0];

    private static int maxId = -1;

    /** We set pids[lineId] = pid, and mark line as in use. */

    public static void register(int lineId, int pid, int lineNum)
    {
        if (lineId > maxId) {
            maxId = lineId;
        }

        if (maxId >= pids.length) {
            // The arrays grow to 10 slots past the highest id. New slots are filled with -1 so
            // that they read as unregistered.
            int newPids[] = new int[maxId + 10];
            int newDepths[] = new int[newPids.length];
            int newLineNums[] = new int[newPids.length];
            for (int i = 0; i < pids.length; i++) {
                newPids[i] = pids[i];
                newDepths[i] = depths[i];
                newLineNums[i] = lineNums[i];
            }
            for (int i = pids.length; i < newPids.length; i++) {
                newPids[i] = -1;
                newDepths[i] = -1;
                newLineNums[i] = -1;
            }
            pids = newPids;
            depths = newDepths;
            lineNums = newLineNums;
        }

        pids[lineId] = pid;
        lineNums[lineId] = lineNum;
        // A non-root keeps its depth of -1, so computeDepths knows to work it out.
        if (pid == 0) depths[lineId] = 0;
    }

    /** Resets all registered lineIds. */

    public static void clear()
    {
        for (int i = 0; i <= maxId; i++) {
            pids[i] = -1;
            depths[i] = -1;
            lineNums[i] = -1;
        }
        maxId = -1;
    }

    /** Computes all the depths from pids. */

    public static void computeDepths()
    {
        for (int i = 0; i <= maxId; i++) {
            if (pids[i] != -1 && depths[i] == -1) {

                int n = 0;
                int h = i;
                int ii = i;

                // Example: 5 has pid 0, 7 has pid 5 and 9 has pid 7. Starting from 9, the walk
                // moves to 7 (n=1), then to 5 (n=2), then stops at pid 0 and adds depth 0, giving
                // 2.
                while (n < 100) {
                    int PID = pids[ii];
                    if (PID == -1) {
                        System.out.println("warning: pid of lineNum = " + lineNums[ii] + " maps to non-existent id.");
                        n = 0;
                        break;
                    }
                    if (PID < 0 || PID > maxId) {
                        System.out.println("warning: pid of lineNum = " + lineNums[ii] + " illegal (" + PID + ")");
                        n = 0;
                        break;
                    }
                    if (PID == 0) {
                        n += depths[ii];
                        break;
                    }
                    ii = PID;
                    n++;
                }
                // The walk is capped at 100 hops, so it ends even on a cycle. A cycle, a chain
                // that is too long, or a bad parent leaves the depth at 0.
                if (n < 100) {
                    depths[h] = n;
                }
                else {
                    System.out.println("warning: circular pid-id relation for lineNum = " + lineNums[h]);
                    depths[h] = 0;
                }

            }
        }
    }

    /** Returns depth of call whose id and lineNum are lineId and lineNum. */

    public static int depthOf(int lineId, int lineNum)
    {
        if (lineId < 0 || lineId > maxId) {
            throw new RuntimeException("id=" + lineId + "< 0 or id > maxId=" + maxId);
        }
        if (pids[lineId] == -1 || depths[lineId] == -1) {
            throw new RuntimeException("illegal id=" + lineId + ": pids [id]=" + pids[lineId] + "depths[id] =" + depths[lineId]);
        }
        // The line number must also match, which catches an id that was registered by a different
        // line.
        if (lineNums[lineId] != lineNum) {
            throw new RuntimeException("illegal id=" + lineId + ": lineNum[" + lineId
                    + "] does not match lineNum=" + lineNum);
        }
        return depths[lineId];
    }
}
