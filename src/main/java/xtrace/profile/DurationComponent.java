/*
 * Leaf component with one duration-threshold histogram that answers both duration and overhead, so
 * those two totals are always equal. Block measures are zero and their histograms are null.
 * addDuration records into the histogram, and merge adds another DurationComponent's histogram,
 * which is how flatten combines all nodes of this type.
 */
package xtrace.profile;

public final class DurationComponent extends BaseComponent {
	
	// single histogram serving as both duration and cpu histogram
	private Histogram durationHistogram = new Histogram(thresholdsFor("duration"));
	
	DurationComponent(ProfileComponent parent, long id) {
		super(parent, id);
	}
	@Override
	public final long duration() { return durationHistogram.total; }
	@Override
	public final long overhead() { return durationHistogram.total; }
	@Override
	public final long blockCount() { return 0; }
	@Override
	public final long idleTime() { return 0; }
	@Override
	public final long exclusiveBlocks() { return 0; }
	@Override
	public final Histogram getDurationHistogram() { return durationHistogram; }
	@Override
	public final Histogram getCpuHistogram() { return durationHistogram; }
	@Override
	public final Histogram getBlockHistogram() { return null; }
	@Override
	public final Histogram getIoHistogram() { return null; }
	@Override
	public final Histogram getSampleHistogram() { return null; }
	@Override
	public final boolean hasDuration() { return true; }
	@Override
	public final boolean hasOverhead() { return true; }
	@Override
	public final boolean hasIo() { return false; }
	@Override
	public final boolean hasSamples() { return false; }
	@Override
	public final boolean isBlockBased() { return false; }
	
	/**
	 * Records the duration for the given number of instances in the single shared histogram;
	 * throws after freeze.
	 */
	public final void addDuration(final long duration, final int instances) {
		if (frozen) { throw new RuntimeException("component " + this + " is frozen."); }
		durationHistogram.add(duration, instances);
	}

	@Override
	public final void merge(ProfileComponent component) {
		// The cast throws for any component that is not a DurationComponent.
		final DurationComponent casted = (DurationComponent)component;
		durationHistogram.merge(casted.durationHistogram);
	}
}
