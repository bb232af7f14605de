package xtrace.parser;

/**
 * Plain holder. All fields start at zero.
 * TraceReader.nextAttribute uses it for the span of one name=value attribute: count is where the
 * name starts, total the position of '=', min the first value char, max the end of the value
 * (exclusive) and sum where the next search starts.
 */
final class Stats {
         int count;
         int total;
         int min;
         int max;
         int sum;
}
