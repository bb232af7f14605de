/*
 * The contract shared by profile tree nodes: id and path lookups, totals, per-kind histograms and
 * has* flags, child creation by long id, error counters, and the leaf and plan tracking that
 * recordPlan uses. It also covers merging and freezing.
 */
package xtrace.profile;

public interface ProfileComponent {
    ProfileComponent[] getPath();

    int getIndex();

    long getId();

    long[] getIds();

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

    /**
     * PlanTraverser passes ids formed as a LongIds type times 2^32 plus a sequence number.
     */
    ProfileComponent getOrCreateChild(long i);

    ProfileComponent componentFor(long[] ids, int pos);

    ProfileComponent[] getSubComponents();

    ProfileComponent[] getFlatSubComponents();

    ProfileComponent[] flatten();

    ErrorCounterSet getLookup();

    ErrorCounter errorCounterFor(int error);

    boolean containsLeaf(int leaf);

    void setLeafIndex(int leafIndex);

    PlanSet getValueMap();

    Plan getOrCreatePlan(int planNum, int nodeCount);

    void merge(ProfileComponent other);

    boolean isFrozen();

    void freeze();

    int checkConsistency();

}
