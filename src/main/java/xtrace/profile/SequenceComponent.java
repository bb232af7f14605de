/*
 * The component PlanTraverser's constructor creates as the root. It holds an explicit duration set
 * through setValue, while overhead, blocks, idle time and exclusive blocks come from
 * subComponents. It keeps no histograms of its own, and it reports every has* flag and
 * isBlockBased as true. total sums duration over subComponents, so it can differ from duration().
 * blockAt reads the blocks array by index, bounded by size.
 */
package xtrace.profile;

public final class SequenceComponent extends BaseComponent {
    private long value;
    public int sequentialId;
    /**
     * The number of valid entries in blocks; blockAt accepts indexes 0 to size - 1.
     */
    int size;
    ProfileComponent[] blocks;

    SequenceComponent(ProfileComponent parent, long id) {
        super(parent, id);
        this.value = 0;
    }

    /**
     * With size 0 every index throws, and the message then shows the range 0 to -1.
     */
    public final ProfileComponent blockAt(int index) {
        if (index < 0 || index >= size)
            throw new RuntimeException(
                " illegal sequentialId=" + index + " must be between " +"0 and " +(size - 1)
                );
        return blocks[index];

    }

    @Override
    public final long duration() {
        // Returns the value given to setValue, not a sum; the other totals are delegated to
        // subComponents.
        return this.value;
    }

    @Override
    public final long overhead() {
        return subComponents.getOverhead();
    }

    @Override
    public final long blockCount() {
        return subComponents.getBlocks();
    }

    @Override
    public final long idleTime() {
        return subComponents.getIdleTime();
    }

    @Override
    public final long exclusiveBlocks() {
        return subComponents.getExclusiveBlocks();
    }

    @Override
    public final Histogram getDurationHistogram() {
        return null;
    }

    @Override
    public final Histogram getCpuHistogram() {
        return null;
    }

    @Override
    public final Histogram getBlockHistogram() {
        return null;
    }

    @Override
    public final Histogram getIoHistogram() {
        return null;
    }

    @Override
    public final Histogram getSampleHistogram() {
        return null;
    }

    @Override
    public final boolean hasDuration() {
        return true;
    }

    @Override
    public final boolean hasOverhead() {
        return true;
    }

    @Override
    public final boolean hasIo() {
        return true;
    }

    @Override
    public final boolean hasSamples() {
        return true;
    }

    @Override
    public final boolean isBlockBased() {
        return true;
    }

    // ------------------------------------------------- Write Functions

    public final void setValue(long value) {
        // Writes are refused once the component is frozen, as in the add methods of the other
        // components.
        if (frozen) {
            throw new RuntimeException("component " + this + " is frozen.");
        }
        this.value = value;
    }

    public final void reset() {
        // nothing to reset: subComponents recompute their totals on every call until freeze
    }

    /**
     * Sums duration across subComponents, whereas duration() returns only the last value set,
     * which is 0 before any setValue.
     */
    public final long total() {
        return subComponents.getDuration();
    }
}
