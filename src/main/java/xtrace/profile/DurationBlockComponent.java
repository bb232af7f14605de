/*
 * Collects timed waits with block counts. addDuration and addBlocks each put one value into the
 * duration or blocks histogram, and duration() and blockCount() report those histograms' totals.
 * Overhead, idle time and exclusive blocks are always zero, and there are no CPU or sample
 * histograms. Adds throw once frozen, and merge folds another instance's two histograms into this
 * one.
 */
package xtrace.profile;

public final class DurationBlockComponent extends BaseComponent {

    // histograms
    private Histogram durationHistogram = new Histogram(thresholdsFor("duration"));
    private Histogram blocks = new Histogram(thresholdsFor("blocks"));


    DurationBlockComponent(ProfileComponent parent, long id) {
        super(parent, id);
    }

    public final long duration() { return durationHistogram.total; }
    public final long overhead() { return 0;}
    public final long blockCount() { return blocks.total; }
    public final long idleTime() { return 0;}
    public final long exclusiveBlocks() { return 0; }

    public final Histogram getDurationHistogram() { return durationHistogram; }
    public final Histogram getCpuHistogram() { return null; }
    public final Histogram getBlockHistogram() { return blocks; }
    public final Histogram getIoHistogram() { return null; }
    public final Histogram getSampleHistogram() { return null; }

    public final boolean hasDuration() { return true; }
    public final boolean hasOverhead() { return false; }
    public final boolean hasIo() { return true; }
    public final boolean hasSamples() { return false; }
    public final boolean isBlockBased() {return false;}

    /**
     * The line offset is kept as the histogram's max index when this duration is the largest in
     * its bucket. A duration above the top "duration" threshold makes Histogram.add throw.
     */
    public final void addDuration(long duration, int offset) {
        if (frozen)
            throw new RuntimeException("component "+this+" is frozen.");
        durationHistogram.add(duration, offset);
    }

    /**
     * A block count above the top "blocks" threshold makes Histogram.add throw.
     */
    public final void addBlocks(int value, int offset) {
        if (frozen)
            throw new RuntimeException("component "+this+" is frozen.");
        blocks.add(value, offset);
    }

    public final void merge(ProfileComponent child) {
        // A child of any other class fails this cast. Each merge also throws unless both
        // histograms were built on the same Thresholds object.
        DurationBlockComponent mychild = (DurationBlockComponent)child;
        durationHistogram.merge(mychild.durationHistogram);
        blocks.merge(mychild.blocks);
    }
}
