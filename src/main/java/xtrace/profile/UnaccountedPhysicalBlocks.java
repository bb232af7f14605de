package xtrace.profile;

/**
 * A Component that counts the number of blocks that cannot be directly attributed to a child
 */
public final class UnaccountedPhysicalBlocks extends Counter {
    /**
     * Histogram bucketed by the "blocks" thresholds. blockCount returns its total, and
     * getBlockHistogram returns it directly.
     */
    private Histogram blockCounter;

    UnaccountedPhysicalBlocks(ProfileComponent parent, long id) {
        super(parent, id);
        this.blockCounter = new Histogram(thresholdsFor("blocks"));
    }

    /**
     * Returns a value of 0 (this component does not count durations)
     */
    @Override
    public final long duration() {
        return 0;
    }

    /**
     * Returns a value of 0 (this component does not count overhead)
     */
    @Override
    public final long overhead() {
        return 0;
    }

    /**
     * Returns the number of blocks that are not directly attributable to a
     * child
     */
    @Override
    public final long blockCount() {
        // Sum of every amount passed to addBlocks, plus whatever merge folded in.
        return blockCounter.total;
    }

    /**
     * Returns a value of 0 (this component does not count idle time)
     */
    @Override
    public final long idleTime() {
        return 0;
    }

    /**
     * Returns a value of 0 (this component does not count exclusive blocks)
     */
    @Override
    public final long exclusiveBlocks() {
        return 0;
    }

    /**
     * Returns null (this component does not count durations)
     */
    @Override
    public final Histogram getDurationHistogram() {
        return null;
    }

    /**
     * Returns null (this component does not count cpu time)
     */
    @Override
    public final Histogram getCpuHistogram() {
        return null;
    }

    /**
     * Returns a Histogram of the blocks that are not directly attributable
     * to a child
     */
    @Override
    public final Histogram getBlockHistogram() {
        return blockCounter;
    }

    /**
     * Returns null (this component does not count block based wait blocks)
     */
    @Override
    public final Histogram getIoHistogram() {
        return null;
    }

    /**
     * Returns null (this component does not count samples)
     */
    @Override
    public final Histogram getSampleHistogram() {
        return null;
    }

    /**
     * Returns true iff this component has duration information
     */
    @Override
    public final boolean hasDuration() {
        return false;
    }

    /**
     * Returns true iff this component has overhead information
     */
    @Override
    public final boolean hasOverhead() {
        return false;
    }

    /**
     * Returns true iff this component has blocks
     */
    @Override
    public final boolean hasIo() {
        // Block data lives in getBlockHistogram; getIoHistogram always returns null here, whatever
        // this flag says.
        return true;
    }

    /**
     * Returns true iff this component has block based samples
     */
    @Override
    public final boolean hasSamples() {
        return false;
    }

    /**
     * Returns true iff block and samples are interchangeable for this
     * component's 'exclusive' blocks
     */
    @Override
    public final boolean isBlockBased() {
        return false;
    }

    // ------------------------------------------------- Write Functions

    /**
     * Adds a count of blocks to this Component
     *
     * @param blocks block count to add to this UnaccountedPhysicalBlocks
     * @param lineNum number of the line that triggered adding blocks to
     * this UnaccountedPhysicalBlocks object
     */
    public final void addBlocks(long blocks, int lineNum) {
        // Once frozen, writes throw and the histogram keeps its earlier contents.
        if (frozen) {
            throw new RuntimeException("component " + this + " is frozen.");
        }
        blockCounter.add(blocks, lineNum);
    }

    /**
     * Merges another UnaccountedPhysicalBlocks component with
     * this one.
     *
     * @param p Component to be merged with this object
     */
    @Override
    public final void merge(ProfileComponent p) {
        // p must be an UnaccountedPhysicalBlocks; any other component type fails this cast with
        // ClassCastException.
        UnaccountedPhysicalBlocks other = (UnaccountedPhysicalBlocks) p;
        blockCounter.merge(other.blockCounter);
    }
}
