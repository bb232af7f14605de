/*
 * Per-cursor parser state keyed by the cursor number given to the constructor. The remaining
 * fields hold line numbers, wait-chain bounds and stat-cluster marks that start at zero, meaning
 * none, and are filled in as the trace is read. A zero statClusterFirstLine makes FlushVisitor
 * skip the record.
 */
package xtrace.parser;

final class TraceRecord {
        int cursorNo;

        int stmtNo;

        int boundStmtNo;

        byte dep; // nesting depth

        int parsingLine;

        /**
         * A value of 0 means there is no pending wait chain, so LevelVisitor and ClearVisitor skip
         * the record.
         */
        int waitChainFirst;

        int waitChainLast;

        boolean hasForwardWaits;

        boolean hasBackwardWaits;

        int bindsLine;

        int lastCallLine;

        int lastDbCallLine;

        int prevStatLine;

        int statCluster;

        int statClusterFirstLine;

        short statClusterPrevId;

        public TraceRecord(int idIn) {
                cursorNo = idIn;
                stmtNo = 0;
                boundStmtNo = 0;
                // Every field starts at zero or false except cursorNo and dep. dep is a byte, so it
                // stays within -128 to 127.
                dep = -42;
                parsingLine = 0;
                waitChainFirst = 0;
                waitChainLast = 0;
                hasForwardWaits = false;
                hasBackwardWaits = false;
                bindsLine = 0;
                lastCallLine = 0;
                lastDbCallLine = 0;
                prevStatLine = 0;
                statCluster = 0;
                statClusterFirstLine = 0;
                statClusterPrevId = 0;
        }
}
