package xtrace.profile;

/**
 * A Component that counts a duration.
 */
public final class Duration extends Counter {
    /**
     * Bucketed by the "duration" thresholds. duration returns its total.
     */
    private Histogram durationHistogram;

    Duration(ProfileComponent parent, long id) {
        super(parent, id);
        this.durationHistogram = new Histogram(thresholdsFor("duration"));
    }

    /**
     * Returns the total duration counted by this component
     */
    @Override
    public final long duration() {
        // Sum of every addDuration value, plus whatever merge folded in.
        return durationHistogram.total;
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
     * Returns a value of 0 (this component does not count exclusive blocks)
     */
    @Override
    public final long exclusiveBlocks() {
        return 0;
    }

    /**
     * Returns a Histogram containing the duration values of this Component
     */
    @Override
    public final Histogram getDurationHistogram() {
        return durationHistogram;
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
     * Returns NULL (this component does not directly count blocks)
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
        return true;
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
        return false;
    }

    // ------------------------------------------------- Write Functions

    /**
     * Adds duration
     *
     * @param timeUsec duration being added in microseconds (usec)
     * @param lineNum number of the line that triggered this duration being
     * added
     */
    public final void addDuration(long timeUsec, int lineNum) {
        // Once frozen, writes throw and the histogram keeps its earlier contents.
        if (frozen) {
            throw new RuntimeException("component " + this + " is frozen.");
        }
        durationHistogram.add(timeUsec, lineNum);
    }

    /**
     * Merges another Duration with this one.
     *
     * @param p Component to be merged with this object
     */
    @Override
    public final void merge(ProfileComponent p) {
        // p must be a Duration; any other component type fails this cast with ClassCastException.
        Duration other = (Duration) p;
        durationHistogram.merge(other.durationHistogram);
    }
}
