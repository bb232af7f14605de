package xtrace.parser;

/**
 * Plain holder. All fields start at zero.
 */
final class Stats {
         int count;
         int total;
         int min;
         int max;
         int sum;
}
