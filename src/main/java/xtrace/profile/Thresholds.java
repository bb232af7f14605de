/*
 * Pairs strictly increasing threshold values with one label each, both checked at construction.
 * The no-argument constructor leaves both arrays null.
 */
package xtrace.profile;

public final class Thresholds {
    public long[] thresholds;
    public String[] labels;

    Thresholds(long[] thresholds, String[] labels) {
        if (thresholds.length != labels.length)
            throw new RuntimeException(
                "thresholds.length=" + thresholds.length + " does not match " +
                "labels.length=" + labels.length
                );

        // Each neighbouring pair must rise: {10, 100, 1000} passes, {10, 10} throws at i = 0, and
        // empty or one-element arrays pass.
        for (int i = 0; i < thresholds.length - 1; i++) {
            if (thresholds[i] >= thresholds[i + 1]) {
                throw new RuntimeException(
                        "thresholds[" + i + "]=" + thresholds[i] + " >= " + "thresholds[" +
                        (i + 1) + "]=" + thresholds[i + 1]
                        );
            }
        }

        this.thresholds = thresholds;
        this.labels = labels;
    }

    Thresholds() {}
}
