package xtrace.parser;

final class Accumulator {
        // the first and the last line of the dbcall chain of one dep; 0 when the chain is empty
        int first;

        int last;

        /**
         * Returns both fields to zero so a new chain can start.
         */
        final void reset() {
                first = 0;
                last = 0;
        }

}
