package xtrace.profile;

/**
 * A Component that counts the amount of time this component spent waiting for
 * data it expects to consistently read from another component.
 */
public final class ConsistentGets extends BaseComponent {
    /**
     * The only histogram here; idleTime returns its total and getIoHistogram returns it.
     */
    private Histogram ioHistogram;

    ConsistentGets(ProfileComponent parent, long id) {
        super(parent, id);
        this.ioHistogram = new Histogram(thresholdsFor("blocks"));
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
     * Returns the duration of all consistent gets this component was waiting
     * for in microseconds (usec)
     */
    @Override
    public final long idleTime() {
        // Sum of every value passed to addConsistentGets, plus whatever merge folded in.
        return ioHistogram.total;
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
     * Returns null (this component does not count simple blocks)
     */
    @Override
    public final Histogram getBlockHistogram() {
        return null;
    }

    /**
     * Returns a Histogram of the duration of all consistent gets this
     * component was waiting for in microseconds (usec)
     */
    @Override
    public final Histogram getIoHistogram() {
        return ioHistogram;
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
        return false;
    }

    /**
     * Returns true iff this component has block based samples
     */
    @Override
    public final boolean hasSamples() {
        return true;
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
     * Adds a consistent gets wait time of this Component
     *
     * @param timeUsec time spent consistently waiting in microseconds (usec)
     * @param lineNum the number of the line that triggered adding the
     * consistent gets wait time
     */
    public final void addConsistentGets(long timeUsec, int lineNum) {
        // Once frozen, writes throw and the histogram keeps its earlier contents.
        if (frozen) {
            throw new RuntimeException("component " + this + " is frozen.");
        }

        ioHistogram.add(timeUsec, lineNum);
    }

    /**
     * Merges another ConsistentGets component with
     * this one.
     *
     * @param p Component to be merged with this object
     */
    @Override
    public final void merge(ProfileComponent p) {
        // p must be a ConsistentGets; any other component type fails this cast with
        // ClassCastException.
        ConsistentGets other = (ConsistentGets) p;
        ioHistogram.merge(other.ioHistogram);
    }

}
