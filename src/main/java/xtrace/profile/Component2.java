package xtrace.profile;

/**
 * Common view of a profile component. Accessors for data a component does not keep return 0 or
 * null.
 */
public interface Component2 {
    Component2[] getPath();

    int getIndex();

    long getDuration();

    long[] getDurations();

    int getDepth();

    long duration();

    long overhead();

    long blockCount();

    long idleTime();

    long exclusiveBlocks();

    Histogram getDurationHistogram();

    Histogram getCpuHistogram();

    Histogram getBlockHistogram();

    Histogram getIoHistogram();

    Histogram getSampleHistogram();

    boolean hasDuration();

    boolean hasOverhead();

    boolean hasIo();

    boolean hasSamples();

    boolean isBlockBased();

    Component2 getOrCreateChild(long i);

    Component2 componentFor(long[] ids, int pos);

    Component2[] getSubComponents();

    Component2[] getFlatSubComponents();

    Component2[] flatten();

    ErrorCounterSet getLookup();

    ErrorCounter errorCounterFor(int error);

    /**
     * recordPlan checks this before walking a leaf and calls setLeafIndex after, so each leaf is
     * recorded once per component.
     */
    boolean containsLeaf(int leaf);

    void setLeafIndex(int leafIndex);

    PlanSet getValueMap();

    Plan getOrCreateHistogram(int planNum, int nodeCount);

    void merge(Component2 other);

    boolean isFrozen();

    void freeze();

    int checkConsistency();

}
