/*
 * Holds one plan's nodes, with node n stored at index n - 1, plus the visit and row totals that
 * PlanTraverser.recordPlan fills.
 */
package xtrace.profile;

public final class Plan {

    final int componentId;
    public final PlanNode[] nodes;
    public int visits;
    public int total;

    Plan(int componentId, int nodeCount) {
        this.visits = 0;
        this.total = 0;
        this.componentId = componentId;
        nodes = new PlanNode[nodeCount];
        for (int i = 0; i < nodes.length; i++)
            nodes[i] = new PlanNode(i + 1, this);
    }
}
