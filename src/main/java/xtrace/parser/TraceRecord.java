package xtrace.parser;

final class TraceRecord {
        int id;

        int cursor;

        int callNo;

        byte level; // nesting depth

        int depth;

        int waitFirst;

        int waitLast;

        boolean hasStat;

        boolean hasBind;

        int flagged;

        int statKey;

        int statCount;

        int statPos;

        int sqlNo;

        int enabled;

        short sortKey;

        public TraceRecord(int idIn) {
                id = idIn;
                cursor = 0;
                callNo = 0;
                // Every field starts at zero or false except id and level. level is a byte, so it
                // stays within -128 to 127.
                level = -42;
                depth = 0;
                waitFirst = 0;
                waitLast = 0;
                hasStat = false;
                hasBind = false;
                flagged = 0;
                statKey = 0;
                statCount = 0;
                statPos = 0;
                sqlNo = 0;
                enabled = 0;
                sortKey = 0;
        }
}
