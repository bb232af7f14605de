/*
 * Holds a component's children keyed by long id in a sorted key array and an index-aligned
 * component array, so lookup is a binary search and each insert copies both arrays into new ones
 * one element longer. Five totals are sums over the children. Before freeze, every getter re-sums
 * on each call. After freeze, the first call stores the sum in a field that starts at
 * Long.MIN_VALUE as its "not yet computed" marker, and later calls return it. freeze also freezes
 * every child, and countInconsistencies adds up each child's checkConsistency result.
 */
package xtrace.profile;

import java.util.Arrays;

public final class CompositeComponent
{

    /**
     * Every new set starts on these shared zero-length arrays; they are never written, because
     * each insert replaces the arrays rather than filling them.
     */
    private static final long[] EMPTY_LONGS = new long[0];
    private static final ProfileComponent[] EMPTY_COMPONENTS = new ProfileComponent[0];

    // sorted subcomponent keys and their components, index-aligned
    private long[]  keys = EMPTY_LONGS;
    private ProfileComponent[] components = EMPTY_COMPONENTS;
    private boolean frozen = false;

    // aggregates of sub-components, buffered when frozen, recalculated on every call otherwise
    private long cachedDuration = Long.MIN_VALUE;
    private long cachedOverhead = Long.MIN_VALUE;
    private long cachedBlocks = Long.MIN_VALUE;
    private long cachedIdleTime = Long.MIN_VALUE;
    private long cachedExclusiveBlocks = Long.MIN_VALUE;

    public final int size() { return components.length; }

    public final ProfileComponent getComponent(long key) {
        // The binary search relies on keys staying sorted, which addComponent keeps by inserting
        // at the search's insertion point.
        int i = Arrays.binarySearch(keys, key);
        if (i >= 0)
            return components[i];
        else
            return null;
    }

    // no update of totals
    public final void addComponent(long key, ProfileComponent component) {
        // Once frozen, no child can be added, so cached totals cannot go stale through this path.
        if (frozen) throw new RuntimeException("component set of subComponent "+component+" is frozen.");
        int n=Arrays.binarySearch(keys, key);
        // A duplicate id is rejected rather than replacing the existing child.
        if (n >= 0)
            throw new RuntimeException("["+LongIds.describe(key)+"] already present as subComponent");
        // For keys {3,7} and key 5, binarySearch returns -2 because the insertion point is 1;
        // -(-2)-1 gives insPos 1, so 3 stays at 0, 5 goes to 1 and 7 moves to 2.
        int insPos=-n-1;
        long[] n_keys = new long[keys.length+1];
        ProfileComponent[] n_comps = new ProfileComponent[components.length+1];
        int p=0;
        for(; p < insPos; p++) {
            n_keys[p] = keys[p];
            n_comps[p] = components[p];
        }
        n_keys[p] = key;
        n_comps[p] = component;
        // Everything from the insertion point onward shifts up by one slot to stay aligned with
        // its key.
        for(p=p+1; p < n_keys.length; p++) {
            n_keys[p] = keys[p-1];
            n_comps[p] = components[p-1];
        }
        keys = n_keys;
        components = n_comps;
    } // addComponent

    /**
     * Returns the live array. Since addComponent swaps in a new array, a reference held by a
     * caller does not see later additions.
     */
    public final ProfileComponent[] getComponents() {
        return components;
    }

    protected final long sumDuration() {
        long sum = 0;
        for(int i=0; i < components.length; i++) {
            sum += components[i].duration();
        }
        return sum;
    }

    protected final long getDuration() {
        if (frozen) {
            // Long.MIN_VALUE means "not cached yet"; a sum that itself equals Long.MIN_VALUE would
            // be recomputed on every call.
            if (cachedDuration == Long.MIN_VALUE) {
                cachedDuration = sumDuration();
            }
            return cachedDuration;
        } else
            return sumDuration();
    }

    private long sumOverhead() {
        long sum = 0;
        for(int small=0; small < components.length; small++) {
            sum += components[small].overhead();
        }
        return sum;
    }
    protected final long getOverhead() {
        if (frozen) {
            if (cachedOverhead == Long.MIN_VALUE) {
                cachedOverhead = sumOverhead();
            }
            return cachedOverhead;
        } else
            return sumOverhead();
    }

    private long sumBlocks() {
        long sum = 0;
        for(int small=0; small < components.length; small++) {
            sum += components[small].blockCount();
        }
        return sum;
    }

    protected final long getBlocks() {
        if (frozen) {
            if (cachedBlocks == Long.MIN_VALUE) {
                cachedBlocks = sumBlocks();
            }
            return cachedBlocks;
        } else
            return sumBlocks();
    }

    private long sumIdleTime() {
        long sum = 0;
        for(int small=0; small < components.length; small++) {
            sum += components[small].idleTime();
        }
        return sum;
    }

    protected final long getIdleTime() {
        if (frozen) {
            if (cachedIdleTime == Long.MIN_VALUE) {
                cachedIdleTime = sumIdleTime();
            }
            return cachedIdleTime;
        } else
            return sumIdleTime();
    }

    private long sumExclusiveBlocks() {
        long sum = 0;
        for(int small=0; small < components.length; small++) {
            sum += components[small].exclusiveBlocks();
        }
        return sum;
    }

    protected final long getExclusiveBlocks() {
        if (frozen) {
            if (cachedExclusiveBlocks == Long.MIN_VALUE) {
                cachedExclusiveBlocks = sumExclusiveBlocks();
            }
            return cachedExclusiveBlocks;
        } else
            return sumExclusiveBlocks();
    }

    // consolidates all totals and switches to aggregate totals mode
    public final void freeze() {
        frozen = true;
        for(int i=0; i < components.length; i++) {
            components[i].freeze();
        }
    }

    /**
     * Freezes the children but leaves this set unfrozen, so it still accepts new children and its
     * getters keep re-summing.
     */
    public final void finish() {
        for(int i=0; i < components.length; i++) {
            components[i].freeze();
        }
    }

    /**
     * Zero means no child reported an inconsistency; otherwise it is the total the children
     * report.
     */
    final int countInconsistencies() {
        int sum = 0;
        for(int i=0; i < components.length; i++) {
            sum += components[i].checkConsistency();
        }
        return sum;
    }

}
