package xtrace.profile;

import java.util.Arrays;

/**
 * ids and counters are parallel arrays kept in ascending code order, which the binary searches
 * rely on.
 */
public final class ErrorCounterSet {
    private static final int[] EMPTY_IDS = new int[0];
    private static final ErrorCounter[] EMPTY_COUNTERS = new ErrorCounter[0];

    private int[] ids;
    private ErrorCounter[] counters;

    private final ProfileComponent component;

    private boolean frozen;

/**
 * Returns the live array. put replaces the array, so a reference obtained earlier keeps the old
 * contents.
 */
public final ErrorCounter[] errorCounters() {
        return this.counters;
}

    /**
     * Calls the default constructor and sets the class private variable
     * component
     *
     * @param component the component that this ErrorCounterSet is associated with
     */
    ErrorCounterSet(ProfileComponent component) {
        this.ids = ErrorCounterSet.EMPTY_IDS;
        this.counters = ErrorCounterSet.EMPTY_COUNTERS;

        this.frozen = false;
        this.component = component;
    }


    /**
     * Returns the number of errorCounters in this ErrorCounterSet
     *
     * @return the number of errorCounters in this ErrorCounterSet
     */
    public final int size() {
        return ids.length;
    }

    /**
     * If there is a couple with errorCode in this ErrorCounterSet, then the
     * corresponding ErrorCounter is returned else null is returned
     *
     * @param errorCode errorCode of the ErrorCounter that is to be returned
     * @return the ErrorCounter corresponding to the errorCode if present else null
     */
    public final ErrorCounter errorCounterFor(int errorCode) {
        ErrorCounter errorCounter = null;
        int i = Arrays.binarySearch(this.ids, errorCode);
        if (i >= 0)
            errorCounter = this.counters[i];
        return errorCounter;
    }

    /**
     * Adds new couple of the form{errorCode, ErrorCounter} in this
     * ErrorCounterSet
     *
     * @param errorCode errorCode of the ErrorCounter to be added
     * @param errorValue ErrorCounter to be added
     */
    public final void put(int errorCode, ErrorCounter errorValue) {
        if (this.frozen)
            throw new RuntimeException("ErrorCounter set of component=" + this.component + " is frozen.");
        final int i = Arrays.binarySearch(this.ids, errorCode);
        // A duplicate code throws and leaves the set unchanged.
        if (i >= 0)
            throw new RuntimeException("errorCode =" + errorCode + "] already present in ErrorCounter set");

        // A negative result is -(insertion point) - 1. For example, ids {3, 9} and errorCode 5
        // give -2, so pid is 1.
        final int pid = (-i) - 1;

        // Every put copies both arrays one slot larger, so the cost is linear in the set size.
        final int pids[] = new int[this.ids.length + 1];
        final ErrorCounter pvalues[] = new ErrorCounter[this.counters.length + 1];

        for (int j = 0; j < pid; j++) {
            pids[j] = this.ids[j];
            pvalues[j] = this.counters[j];

        }

        pids[pid] = errorCode;
        pvalues[pid] = errorValue;

        for (int j = pid + 1; j < pids.length; j++) {
            pids[j] = this.ids[j - 1];
            pvalues[j] = this.counters[j - 1];

        }

        this.ids = pids;
        this.counters = pvalues;

    }


    /**
     * Freezes the ErrorCounters in the this ErrorCounterSet
     */
    public final void freeze() {
        // do not allow further ErrorCounter changes
        this.frozen = true;
        // Each counter is frozen too, so recordErrors throws on any further count for these codes.
        for (int j = 0; j < this.counters.length; j++) {
            this.counters[j].frozen = true;

        }

    }
}
