package xtrace.parser;

final class Accumulator {
        // accumulator for additive operations
        // count is the number of numbers added; total is their sum
        int count;

        int total;

        /**
         * Returns both fields to zero so a new sum can start.
         */
        final void reset() {
                count = 0;
                total = 0;
        }

}
