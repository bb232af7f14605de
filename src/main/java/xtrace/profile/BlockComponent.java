/*
 * Records samples keyed by line offset. Each addBlock puts a zero value into the blocks histogram,
 * so only the count and the bucket that holds zero change. The total, which exclusiveBlocks
 * reports, does not grow through addBlock. Duration, overhead, block count and idle time report
 * zero, and merge folds another BlockComponent's histogram into this one.
 */
package xtrace.profile;

public final class BlockComponent extends BaseComponent {

    // histograms
    private Histogram blocks = new Histogram(thresholdsFor("blocks"));

    BlockComponent(ProfileComponent parent, long id) {
        super(parent, id);
    }

    public final long duration() { return 0;}
    public final long overhead() { return 0;}
    public final long blockCount() { return 0;}
    public final long idleTime() { return 0;}
    public final long exclusiveBlocks() { return blocks.total; }

    public final Histogram getDurationHistogram() { return null; }
    public final Histogram getCpuHistogram() { return null; }
    public final Histogram getBlockHistogram() { return null; }
    public final Histogram getIoHistogram() { return null; }
    public final Histogram getSampleHistogram() { return blocks; }

    public final boolean hasDuration() { return false; }
    public final boolean hasOverhead() { return false; }
    public final boolean hasIo() { return false; }
    public final boolean hasSamples() { return false; }
    public final boolean isBlockBased() {return true;}

    /**
     * The frozen check comes first, so no sample can be added once freeze has run on this
     * component.
     */
    public final void addBlock(int offset) {
        if (frozen)
            throw new RuntimeException("component "+this+" is frozen.");
        blocks.add(0,offset);
    }

    public final void merge(ProfileComponent child) {
        // A child of any other class fails this cast with a ClassCastException; Histogram.merge
        // also throws unless both histograms share the same Thresholds object.
        BlockComponent mychild = (BlockComponent)child;
        blocks.merge(mychild.blocks);
    }
}
