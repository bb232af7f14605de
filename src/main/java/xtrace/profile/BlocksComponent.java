/*
 * Leaf component with a single block-threshold histogram, reported both as its idle time and as
 * its I/O histogram. Its duration, overhead, block count and exclusive blocks are zero, and its
 * other histograms are null. addBlocks records into the histogram, and merge adds another
 * BlocksComponent's histogram, which is how flatten combines all nodes of this type.
 */
package xtrace.profile;

public final class BlocksComponent extends Counter {
	private Histogram blocks = new Histogram(thresholdsFor("blocks"));
	
	BlocksComponent(ProfileComponent parent, long id) {
		super(parent, id);
	}
	@Override
	public final long duration() { return 0; }
	@Override
	public final long overhead() { return 0; }
	@Override
	public final long blockCount() { return 0; }
	@Override
	public final long idleTime() { return blocks.total; }
	@Override
	public final long exclusiveBlocks() { return 0; }
	@Override
	public final Histogram getDurationHistogram() { return null; }
	@Override
	public final Histogram getCpuHistogram() { return null; }
	@Override
	public final Histogram getBlockHistogram() { return null; }
	@Override
	public final Histogram getIoHistogram() { return blocks; }
	@Override
	public final Histogram getSampleHistogram() { return null; }
	@Override
	public final boolean hasDuration() { return false; }
	@Override
	public final boolean hasOverhead() { return false; }
	@Override
	public final boolean hasIo() { return false; }
	@Override
	public final boolean hasSamples() { return true; }
	@Override
	public final boolean isBlockBased() { return false; }
	
	/**
	 * Refused once frozen; the count is passed as the instance argument, with a value of 0.
	 */
	public final void addBlocks(final int consistentGets) {
		if (frozen) { throw new RuntimeException("component " + this + " is frozen."); }
		blocks.add(0, consistentGets);
	}

	@Override
	public final void merge(ProfileComponent component) {
		// The cast throws for any component that is not a BlocksComponent.
		final BlocksComponent casted = (BlocksComponent)component;
		blocks.merge(casted.blocks);
	}
}
