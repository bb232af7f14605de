package xtrace.gui;

/**
 * Mutable holder of nanosecond durations; all fields start at zero.
 */
final class Timings {

    long cpuNanos;
    long userNanos;
    long systemNanos;

    long waitNanos;
    
    Timings(){}
}
