package xtrace.parser;

import xtrace.keywords.Sink;

final class DepthCollector implements Sink {
        TraceRecord[] records = new TraceRecord[0];

        int size = 0;

        /**
         * dep is a byte, so the initial -1000 matches no record until targetDepth is set.
         */
        int targetDepth = -1000;

        @Override
        public final void accept(Object trGeneric) {
                TraceRecord tr;
                tr = (TraceRecord) trGeneric;
                if (tr.dep != targetDepth) return;
                // copy array if needed
                if (size + 1 > records.length) {
                        // Grows by 20 slots at a time.
                        TraceRecord[] newRecords = new TraceRecord[records.length + 20];
                        System.arraycopy(records, 0, newRecords, 0, records.length);
                        records = newRecords;
                }
                records[size++] = tr;
        }
}
