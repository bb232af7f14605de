package xtrace.profile;

import java.util.Arrays;

/**
 * PlanSet is a collection of Plans of a component, kept sorted by plan number
 */
public final class PlanSet {
    /**
     * Shared zero-length arrays, so a new set allocates nothing until its first put.
     */
    private static final int[] EMPTY_IDS = new int[0];
    private static final Plan[] EMPTY_PLANS = new Plan[0];

    private int[] ids;
    private Plan[] plans;
    /**
     * Static, so it holds the largest size reached by any PlanSet, not by this one.
     */
    private static int maxPlans;
    private final ProfileComponent component;
    private boolean frozen;

/**
 * Returns the live array. put replaces the array, so a reference obtained earlier keeps the old
 * contents.
 */
public final int[] ids() {
        return ids;
}

    /**
     * Calls the default constructor and sets the class private variable
     * component
     *
     * @param component the component that this PlanSet is associated with
     */
    PlanSet(ProfileComponent component) {
        this.ids = PlanSet.EMPTY_IDS;
        this.plans = EMPTY_PLANS;

        this.frozen = false;
        this.component = component;
    }

    /**
     * Returns the number of plans in this PlanSet
     *
     * @return the number of plans in this PlanSet
     */
    public final int size() {
        return plans.length;
    }

    /**
     * If there is a plan with planNum in this PlanSet, then that plan is
     * returned else, null is returned
     *
     * @param planNum planNum whose plan is to be returned
     * @return returns the Plan with planNum if present else null
     */
    public final Plan planFor(int planNum) {
        Plan plan = null;
        int index = Arrays.binarySearch(ids, planNum);
        if (index >= 0)
            plan = plans[index];
        return plan;
    }

    /**
     * Adds new couple of the form{planNum, plan} in this PlanSet
     *
     * @param planNum planNum of the plan to be added
     * @param plan plan to be added
     */
    public final void put(int planNum, Plan plan) {
        if (frozen)
            throw new RuntimeException("plan set of component=" + component + " is frozen.");
        // Binary search needs ids in ascending order; put keeps them that way.
        final int idx = Arrays.binarySearch(ids, planNum);
        if (idx >= 0)
            throw new RuntimeException("planNum =" + planNum + "] already present in plan set");

        // A negative result is -(insertion point) - 1. For example, ids {2, 8} and planNum 5 give
        // -2, so pos is 1.
        final int pos = -idx - 1;

        // Every put copies both arrays one slot larger, so the cost is linear in the set size.
        final int newIds[] = new int[ids.length + 1];
        final Plan newPlans[] = new Plan[plans.length + 1];

        for (int i = 0; i < pos; i++) {
            newIds[i] = ids[i];
            newPlans[i] = plans[i];
        }

        newIds[pos] = planNum;
        newPlans[pos] = plan;

        for (int i = pos + 1; i < newIds.length; i++) {
            newIds[i] = ids[i - 1];
            newPlans[i] = plans[i - 1];
        }

        ids = newIds;
        plans = newPlans;
        if (maxPlans < plans.length)
            maxPlans = plans.length;
    }

    /**
     * Freezes this PlanSet
     */
    public final void freeze() {
        // do not allow further plan changes
        this.frozen = true;
    }
}
