/*
 * Buckets values against an ascending threshold array. A value lands in the first bucket whose
 * threshold is at or above it, and each bucket keeps a count plus the largest absolute value seen
 * and its line offset. A running total and count are kept over all values. merge adds in another
 * histogram only if it was built on the very same Thresholds object.
 */
package xtrace.profile;

import java.util.Arrays;

public final class Histogram
{
    public final int[]  counts;
    private final long[] maxValues; // max value per bucket
    public final int[]  maxIndices; // line offsets for the max values

    long total = 0;
    public long count = 0;
    private final Thresholds thresholds;

    Histogram(Thresholds thresholds) {
        this.thresholds = thresholds;
        counts = new int[thresholds.thresholds.length];
        maxValues = new long[thresholds.thresholds.length];
        maxIndices = new int[thresholds.thresholds.length];
        // Starting at Long.MIN_VALUE guarantees the first value put into a bucket becomes its
        // maximum.
        for(int i=0; i < thresholds.thresholds.length; i++) {
            maxValues[i] = Long.MIN_VALUE;
        }
    }

    final void add(long value, int lineOffset) {
        // Values above the last threshold are rejected, so every accepted value fits into some
        // bucket.
        if (value > thresholds.thresholds[thresholds.thresholds.length - 1])
            throw new RuntimeException("value="+value+" > max threshold = "+thresholds.thresholds[thresholds.thresholds.length - 1]);

        // With thresholds {10,100,1000}, 100 is found at index 1; 50 yields -2, giving bucket 1;
        // and 5 yields -1, giving bucket 0.
        int bucket = Arrays.binarySearch(thresholds.thresholds, value);
        if (bucket < 0) {
            bucket=-bucket-1;
        }
        if (bucket < 0 || bucket >= thresholds.thresholds.length) {
            throw new RuntimeException("invalid index="+bucket+", should be >= 0 and < "+thresholds.thresholds.length);
        }
        total += value;
        count += 1;
        counts[bucket]++;
        // Compares magnitudes, so -500 counts as 500. The strict greater-than keeps the earlier
        // line offset when two values tie.
        if (Math.abs(value) > maxValues[bucket]) {
            maxValues[bucket] = Math.abs(value);
            maxIndices[bucket] = lineOffset;
        }
    }

    final void merge(Histogram h) {
        // Identity, not content, is compared, so two equal threshold arrays held in different
        // Thresholds objects still fail.
        if (this.thresholds != h.thresholds)
            throw new RuntimeException("not the same thresholds for "+getClass().getName());
        this.total += h.total;
        this.count += h.count;
        for(int i=0; i < thresholds.thresholds.length; i++) {
            this.counts[i] += h.counts[i];

            // Takes the other bucket's maximum and its line offset only when it is strictly
            // larger.
            if (h.maxValues[i] > this.maxValues[i]) {
                this.maxValues[i] = h.maxValues[i];
                this.maxIndices[i] = h.maxIndices[i];
            }
        }
    }
} // Histogram
