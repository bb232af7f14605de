package xtrace.profile;

/**
 * A Component that counts a number of blocks which is the maximum number of
 * IOPs.
 */
public final class CurrentGets extends BaseComponent {
    /**
     * Bucketed by the "blocks" thresholds. exclusiveBlocks returns its total, and
     * getSampleHistogram returns it.
     */
    private Histogram sampleHistogram;

    CurrentGets(ProfileComponent parent, long id) {
        super(parent, id);
        this.sampleHistogram = new Histogram(thresholdsFor("blocks"));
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
     * Returns a value of 0 (this component does not count blocks)
     */
    @Override
    public final long blockCount() {
        return 0;
    }

    /**
     * Returns a value of 0 (this component does not count idle time)
     */
    @Override
    public final long idleTime() {
        return 0;
    }

    /**
     * Returns the number of blocks this component was current of
     */
    @Override
    public final long exclusiveBlocks() {
        // Sum of every addSamples value, plus whatever merge folded in.
        return sampleHistogram.total;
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
     * Returns null (this component does not count simple blocks)
     */
    @Override
    public final Histogram getBlockHistogram() {
        return null;
    }

    /**
     * Returns null (this component does not count block based wait blocks)
     */
    @Override
    public final Histogram getIoHistogram() {
        return null;
    }

    /**
     * Returns a Histogram containing the number gets of samples this component
     * was current of
     */
    @Override
    public final Histogram getSampleHistogram() {
        return sampleHistogram;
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
        return false;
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
        // The only component type here that reports true.
        return true;
    }

    // ------------------------------------------------- Write Functions

    /**
     * Adds current block info to this Component
     *
     * @param blocks max number of blocks this component was current of
     * @param lineNum the number of the line that triggered adding a count
     * of a component's current blocks and
     */
    public final void addSamples(long blocks, int lineNum) {
        // Once frozen, writes throw and the histogram keeps its earlier contents.
        if (frozen) {
            throw new RuntimeException("component " + this + " is frozen.");
        }
        sampleHistogram.add(blocks, lineNum);
    }

    /**
     * Merges another CurrentGets cpnt with this one.
     *
     * @param p Component to be merged with this object
     */
    @Override
    public final void merge(ProfileComponent p) {
        // p must be a CurrentGets; any other component type fails this cast with
        // ClassCastException.
        CurrentGets other = (CurrentGets) p;
        sampleHistogram.merge(other.sampleHistogram);
    }
}
