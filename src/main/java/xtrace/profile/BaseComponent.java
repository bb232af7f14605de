/*
 * Abstract node of a profile tree. Each component stores its ancestor path and the matching id
 * path, and registers itself in the root SequenceComponent's block list to get its index. It owns
 * child components keyed by id, an error-counter lookup, a plan map and a set of leaf indices.
 * Callers grow the tree through componentFor or getOrCreateChild, which use createComponent to
 * pick a subclass from the type part of an id. flatten merges matching leaves into a fresh flat
 * sequence, which checkConsistency compares with the children and this node's own totals, and
 * after freeze the create and set methods throw.
 */
package xtrace.profile;

import xtrace.keywords.IntHashMap;

public abstract class BaseComponent implements ProfileComponent {

	// topology of components
	private int depth;
	/**
	 * Checked before every mutation here and in the subclasses; once true, creating counters,
	 * plans, leaf marks or children throws.
	 */
	protected boolean frozen = false;
	/**
	 * Runs from the root at path[0] down to this node as the last entry, so path.length is always
	 * depth + 1.
	 */
	private final ProfileComponent[] path;
	private final int index; // position of this component in the root's block list
	private final long id;
	/**
	 * Parallel to path: ids[i] is the id of path[i].
	 */
	private final long[] ids;
	private final String label;
	/**
	 * Direct children keyed by id, filled only through getOrCreateChild.
	 */
	protected final CompositeComponent subComponents = new CompositeComponent();
	/**
	 * Set only by flatten and null until then, so getFlatSubComponents throws before that, and
	 * checkConsistency needs it on any node that has children.
	 */
	private SequenceComponent flat = null;
	
	// lookup table for leaves
	private final ErrorCounterSet lookup;
	/**
	 * Holds the last value given to setLeafIndex, -1 before the first. seen keeps every value ever
	 * given and is used as a set; its values are null.
	 */
	private int leafIndex = -1;
	private final IntHashMap seen = new IntHashMap(20);

	// finalized value map
	private final PlanSet valueMap;

	// threshold definitions
	private static final Thresholds durationThresholds = new Thresholds(new long[] { -1L, 0L, 1L, 10L, 100L, 1000L, 10*1000L, 20*1000L, 30*1000L, 100*1000L, 1000*1000L, 10*1000*1000L, 100*1000*1000L, 1000*1000*1000L, Long.MAX_VALUE }, new String[] {"<0", "=0", "1us", "10us", "100us", "1ms", "10ms", "20ms", "30ms", "100ms", "1s", "10s", "100s","1000s",  ">1000s"});
	/**
	 * Block-count buckets rise one at a time from 0 to 8 and then double up to 32768, with one
	 * label per bound. thresholdsFor hands out these shared instances, so every histogram of a
	 * kind uses the same buckets.
	 */
	private final static Thresholds blockThresholds = new Thresholds(new long[] { -1L, 0L, 1L, 2L, 3L, 4L, 5L, 6L, 7L, 8L, 16L, 32L, 64L, 128L, 256L, 512L, 1024L, 2048L, 4096L, 8192L, 16384L, 32768L, Long.MAX_VALUE }, new String[] {"<0", "0", "1", "2", "3", "4", "5", "6", "7", "8", "16", "32", "64", "128", "256", "512", "1024", "2048", "4096", "8192", "16384", "32768", ">32768"});
	
	// value accessors
	@Override
	public final ProfileComponent[] getPath() { return path; }
	@Override
	public final int getIndex() { return index; }
	@Override
	public final long getId() { return id; }
	@Override
	public final long[] getIds() { return ids; }

	// public methods
	BaseComponent(ProfileComponent parent, long id) {
	{
		// A root gets a one-element path holding only itself. Otherwise the parent's path is
		// copied and this node appended, so each node has its own array.
		if (parent == null) {
			path = new ProfileComponent[1];
			path[0] = this;
		} else {
			final ProfileComponent[] parentPath = parent.getPath();
			path = new ProfileComponent[parentPath.length + 1];
			System.arraycopy(parentPath, 0, path, 0, parentPath.length);
			path[path.length - 1] = this;
		}
		// register this component with the root sequence BEGIN
		SequenceComponent c = (SequenceComponent)path[0];
		// Depth is one more than the parent's, so it always equals the number of ancestors.
		if (parent == null) depth = 0; else depth = parent.getDepth() + 1;
		BaseComponent tc = this;
		// When this node is the root, it is also the registry and starts with an empty block list.
		// For any other node, path[0] must be a SequenceComponent or the cast above throws.
		if (tc == c) {
			c.sequentialId = 0;
			c.size = 0;
			c.blocks = new ProfileComponent[0];
		}
		// Claims the next free slot, growing the array by exactly one element when it is full.
		// Example: the root takes index 0 and its first child takes index 1.
		int newI = c.size++;
		if (c.blocks.length <= newI) {
			ProfileComponent[] newA = new ProfileComponent[c.blocks.length + 1];
			System.arraycopy(c.blocks, 0, newA, 0, c.blocks.length);
			c.blocks = newA;
		}
		c.blocks[newI] = tc;
		c.sequentialId++;
		index = newI;
		// register this component with the root sequence END
	}
		this.id = id;

	{
		// Built like path above, so ids.length == path.length.
		if (parent == null) {
			ids = new long[1];
			ids[0] = id;
		} else {
			final long[] parentIds = parent.getIds();
			ids = new long[parentIds.length + 1];
			System.arraycopy(parentIds, 0, ids, 0, parentIds.length);
			ids[ids.length - 1] = id;
		}
		// Built from the registry slot, for example p0 for the root and p3 for the fourth
		// component registered under the same root.
		label = "p" + index;
	}
	
	// init lookup and valueMap BEGIN
	valueMap = new PlanSet(this);
	lookup = new ErrorCounterSet(this);
	// init lookup and valueMap END
	}

	@Override
	public final int getDepth() { return depth; }

	@Override
	public final ProfileComponent[] getSubComponents() { return subComponents.getComponents(); }

	@Override
	public final ProfileComponent[] getFlatSubComponents() { 
		// flatten must have run on this node first.
		if (flat == null) throw new RuntimeException("flat sub components not yet available");
		return flat.subComponents.getComponents();
	}

	@Override
	public final ProfileComponent getOrCreateChild(long id) {
		//create the subcomponent object with this id
		ProfileComponent result;
		// Looks up the id first, so a repeated id returns the same child. Only a missing id
		// creates one, and createComponent throws if this node is frozen or the id's type is
		// unknown.
		if ((result = subComponents.getComponent(id)) == null) {
			result = createComponent(this, id);			
			subComponents.addComponent(id, result);
		}
		return result;
	}

	@Override
	public final ProfileComponent componentFor(long[] ids, int length) {
		// Only the first length entries of ids are used; length 0 returns this node itself.
		ProfileComponent component = this;
		// Walks from ids[length - 1] down to ids[0], creating any missing node on the
		// way. For {c, b} with length 2 the walk is this -> b -> c.
		for (int i = length-1; i >= 0; --i) {
			component = component.getOrCreateChild(ids[i]);			
		}
		return component;
	}

	@Override
	public final ErrorCounterSet getLookup() {
		return lookup;
	}

	@Override
	public final ErrorCounter errorCounterFor(int errorCode) {
		final ErrorCounter result;
		// An existing counter is returned even when frozen; only creating one for an unseen error
		// code is refused after freeze.
		if ((result = lookup.errorCounterFor(errorCode)) == null) {
			if (frozen) { throw new RuntimeException("component " + this + " is frozen."); }
			final ErrorCounter counter = new ErrorCounter(errorCode);
			lookup.put(errorCode, counter);
			return counter;
		} else {
			// already existing histogram
			return result;
		}
	}

	@Override
	public final boolean containsLeaf(int leafIndex) {
		// The most recently set index is checked first; every earlier index is still found in
		// seen.
		if (leafIndex == this.leafIndex) return true;
		return seen.containsKey(leafIndex);
	}

	@Override
	public final void setLeafIndex(int leafIndex) {
		if (frozen) { throw new RuntimeException("component " + this + " is frozen."); }
		this.leafIndex = leafIndex;
		seen.put(leafIndex, null);
	}
	
	@Override
	public final PlanSet getValueMap() {
		return valueMap;
	}

	@Override
	public final Plan getOrCreatePlan(int planNum, int nodeCount) {
		final Plan result;
		// nodeCount matters only when the plan is created. An existing plan for planNum is
		// returned as it is, whatever nodeCount is passed.
		if ((result = valueMap.planFor(planNum)) == null) {
			if (frozen) { throw new RuntimeException("component " + this + " is frozen."); }
			final Plan plan = new Plan(planNum, nodeCount);
			valueMap.put(planNum, plan);
			return plan;
		} else {
			// already existing histogram
			return result;
		}
	}

	@Override
	public final boolean isFrozen() {
		return frozen;
	}

	@Override
	public final void freeze() {
		// Freezes this node's own parts only: the child set, the flat layer if present, the lookup
		// and the plan map.
		frozen = true;
		subComponents.freeze();
		if (flat != null) flat.freeze();
		lookup.freeze();
		valueMap.freeze();
	}

	@Override
	public final int checkConsistency() {
		// Children report their own mismatches first. This node then compares each of its five
		// totals with both the sum over its direct children and the sum over its flat layer,
		// adding one per measure that differs from either and printing a warning. Example:
		// duration 10, children summing to 10 and flat summing to 9 adds 1.
		final int subInconsistencies = subComponents.countInconsistencies();
		int ownInconsistencies = 0;
		// A node without children checks nothing itself; with children, flat must already exist,
		// so flatten has to run first.
		if (subComponents.size() > 0) {
			final CompositeComponent flatSubComponents = flat.subComponents;
			final long thisDuration = duration(), subsDuration = subComponents.getDuration(), flatDuration = flatSubComponents.getDuration();
			if ((thisDuration != subsDuration) || (thisDuration != flatDuration)) {
				ownInconsistencies++;
				System.out.println("WARNING inconsistency for " + LongIds.describeAll(ids, ids.length) + " thisDuration=" + thisDuration + " subsDuration=" + subsDuration + " flatDuration=" + flatDuration);
			}
			final long thisCPU = overhead(), subsCPU = subComponents.getOverhead(), flatCPU = flatSubComponents.getOverhead();
			if ((thisCPU != subsCPU) || (thisCPU != flatCPU)) {
				ownInconsistencies++;
				System.out.println("WARNING inconsistency for " + LongIds.describeAll(ids, ids.length) + " thisCPU=" + thisCPU + " subsCPU=" + subsCPU + " flatCPU=" + flatCPU);
			}
			final long thisPhysical = blockCount(), subsPhysical = subComponents.getBlocks(), flatPhysical = flatSubComponents.getBlocks();
			if ((thisPhysical != subsPhysical) || (thisPhysical != flatPhysical)) {
				ownInconsistencies++;
				System.out.println("WARNING inconsistency for " + LongIds.describeAll(ids, ids.length) + " thisPhysical=" + thisPhysical + " subsPhysical=" + subsPhysical + " flatPhysical=" + flatPhysical);
			}
			final long thisConsistent = idleTime(), subsConsistent = subComponents.getIdleTime(), flatConsistent = flatSubComponents.getIdleTime();
			if ((thisConsistent != subsConsistent) || (thisConsistent != flatConsistent)) {
				ownInconsistencies++;
				System.out.println("WARNING inconsistency for " + LongIds.describeAll(ids, ids.length) + " thisConsistent=" + thisConsistent + " subsConsistent=" + subsConsistent + " flatConsistent=" + flatConsistent);
			}
			final long thisCurrent = exclusiveBlocks(), subsCurrent = subComponents.getExclusiveBlocks(), flatCurrent = flatSubComponents.getExclusiveBlocks();
			if ((thisCurrent != subsCurrent) || (thisCurrent != flatCurrent)) {
				ownInconsistencies++;
				System.out.println("WARNING inconsistency for " + LongIds.describeAll(ids, ids.length) + " thisCurrent=" + thisCurrent + " subsCurrent=" + subsCurrent + " flatCurrent=" + flatCurrent);
			}
		}
		return subInconsistencies + ownInconsistencies;
	}
	
	/**
	 * A null parent is allowed and makes the new component a root; a frozen parent refuses new
	 * children.
	 */
	public static ProfileComponent createComponent(ProfileComponent parent, long id) {
		if (parent != null) { if (parent.isFrozen()) { throw new RuntimeException("component " + parent + " is frozen."); } }

		// pre-compare TYPE identifier
		long type = LongIds.typeOf(id);
		
				// Picks the subclass by comparing the type part of the id with one fixed value per
				// class. Any other type falls through to the exception below.
				if (type == 34359738368L) return new SelfCpu(parent, id);
				else if (type == 68719476736L) return new UnaccountedCurrentGets(parent, id);
				else if (type == 274877906944L) return new DurationBlockComponent(parent, id);
				else if (type == 17179869184L) return new ChainComponent(parent, id);
				else if (type == 137438953472L) return new Cpu(parent, id);
				else if (type == 549755813888L) return new UnaccountedConsistentGets(parent, id);
				else if (type == 8589934592L) return new RpcCall(parent, id);
				else if (type == 1099511627776L) return new DurationComponent(parent, id); 
				else if (type == 2199023255552L) return new ConsistentGets(parent, id);
				else if (type == 4398046511104L) return new CurrentGets(parent, id);
				else if (type == 8796093022208L) return new Duration(parent, id);
				else if (type == 17592186044416L) return new UnaccountedPhysicalBlocks(parent, id);
				else if (type == 35184372088832L) return new BlocksComponent(parent, id);
				else if (type == 70368744177664L) return new BlockComponent(parent, id);
				else if (type == 140737488355328L) return new CallComponent(parent, id);
				else if (type == 281474976710656L) return new LoopComponent(parent, id);				
				else if (type == 562949953421312L) return new CompleteComponent(parent, id);
				else if (type == 1125899906842624L) return new DispatchComponent(parent, id);
				else if (type == 4294967296L) return new SequenceComponent(parent, id);
		throw new RuntimeException("unknown type=" + LongIds.typeName(id) + " of subComponent to be created");
	}

	public static Thresholds thresholdsFor(String type) {
		// Only the exact names duration and blocks are known, and any other string throws. A null
		// type fails on the equals call.
		if (type.equals("duration")) return durationThresholds;
		if (type.equals("blocks")) return blockThresholds;
		throw new RuntimeException("unknown histogram threshold type '" + type + "'");
	}

	// merging is only supported by subclasses that override this
	@Override
	public void merge(ProfileComponent component) {
		throw new RuntimeException("merge not supported for '" + this.getClass().getName() + "'");
	}

	private void addToFlat(ProfileComponent component) {
		final long id = component.getId();
		final long flatId;
		// A DurationBlockComponent keeps its full id in the flat layer, so only equal ids merge.
		// The other listed kinds are keyed by type alone, so every node of one such kind merges
		// into a single flat node.
		if (component instanceof DurationBlockComponent) {
			flatId = id;
		} else if (component instanceof DurationComponent || component instanceof ConsistentGets || component instanceof CurrentGets || component instanceof Duration || component instanceof UnaccountedPhysicalBlocks || component instanceof BlocksComponent || component instanceof BlockComponent) {
			flatId = LongIds.typeOf(id);
		} else {
			throw new RuntimeException("unforeseen component " + component.getClass().getName());
		}
		// The flat child is created from that key and then merges the component in; the cast in
		// each subclass's merge requires the two classes to match.
		flat.getOrCreateChild(flatId).merge(component);
	}
	
	@Override
	public final ProfileComponent[] flatten() {
		// Each call replaces the flat layer with a new parentless SequenceComponent. That
		// component becomes its own root with index 0 and does not join this tree's block list.
		flat = (SequenceComponent)createComponent(null, 4294967296L);
		final ProfileComponent[] subComponents = this.subComponents.getComponents();
		for (int k = 0; k < subComponents.length; ++k) {
			final ProfileComponent[] flatSubComponents;
			// A child whose flatten returns nothing contributes itself, but only if it is one of
			// the mergeable leaf kinds; any other kind is dropped. A child that returns nodes
			// contributes those instead, so flat layers roll up one level at a time.
			if ((flatSubComponents = subComponents[k].flatten()).length == 0) {
 				// added into flat layer directly from children list
				if (subComponents[k] instanceof DurationBlockComponent || subComponents[k] instanceof DurationComponent || subComponents[k] instanceof ConsistentGets || subComponents[k] instanceof CurrentGets || subComponents[k] instanceof Duration || subComponents[k] instanceof UnaccountedPhysicalBlocks || subComponents[k] instanceof BlocksComponent || subComponents[k] instanceof BlockComponent) {
					addToFlat(subComponents[k]);
				}
			} else {
				// flat layer already created
				for (int j = 0; j < flatSubComponents.length; ++j) {
					addToFlat(flatSubComponents[j]);
				}
			}
		}
		return flat.subComponents.getComponents();
	}

	@Override
	public String toString() {
		// Shows only the described id path, not the label or index.
		return "[" + LongIds.describeAll(ids, ids.length) + "] ";
	}
}
