/*
 * Component with five histograms, two on duration thresholds and three on block thresholds, each
 * backing one of the totals and one histogram getter. addLine copies one CounterSink row into all
 * five, weighted by instances. merge adds the five histograms of another MixedComponent pairwise.
 * Unlike the other components here, its methods are not final, so subclasses such as
 * CompleteComponent can inherit or override them.
 */
package xtrace.profile;

import xtrace.trace.CounterSink;

class MixedComponent extends BaseComponent {
	private final Histogram durationTotal = new Histogram(thresholdsFor("duration"));
	private final Histogram durationCpu = new Histogram(thresholdsFor("duration"));
	private final Histogram blocksTotal = new Histogram(thresholdsFor("blocks"));
	private final Histogram blocksConsistent = new Histogram(thresholdsFor("blocks"));
	private final Histogram blocksCurrent = new Histogram(thresholdsFor("blocks"));

	MixedComponent(ProfileComponent parent, long id) {
		super(parent, id);
	}
    @Override
    public long duration() { return durationTotal.total; }
    @Override
    public long overhead() { return durationCpu.total; }
    @Override
    public long blockCount() { return blocksTotal.total; }
	@Override
	public long idleTime() { return blocksConsistent.total; }
    @Override
    public long exclusiveBlocks() { return blocksCurrent.total; }
	@Override
	public Histogram getDurationHistogram() { return durationTotal; }
	@Override
	public Histogram getCpuHistogram() { return durationCpu; }
	@Override
	public Histogram getBlockHistogram() { return blocksTotal; }
	@Override
	public Histogram getIoHistogram() { return blocksConsistent; }
	@Override
	public Histogram getSampleHistogram() { return blocksCurrent; }
	@Override
	public boolean hasDuration() { return true; }
	@Override
	public boolean hasOverhead() { return true; }
	@Override
	public boolean hasIo() { return true; }
	@Override
	public boolean hasSamples() { return true; }
	@Override
	public boolean isBlockBased() { return true; }
	
	/**
	 * The field mapping is fixed: counter B feeds the duration total, counter A the cpu, and ints
	 * A, B and C the block total, consistent and current histograms. checkConsistency compares
	 * these totals across levels.
	 */
	public void addLine(final CounterSink c, final int instances) {
		if (frozen) { throw new RuntimeException("component " + this + " is frozen."); }
		durationTotal.add(c.getCounterB(), instances);
		durationCpu.add(c.getCounterA(), instances);
		blocksTotal.add(c.getIntA(), instances);
		blocksConsistent.add(c.getIntB(), instances);
		blocksCurrent.add(c.getIntC(), instances);
	}

	@Override
	public void merge(ProfileComponent component) {
		// Accepts any MixedComponent, including its subclasses; other types make the cast throw.
		final MixedComponent casted = (MixedComponent)component;
		durationTotal.merge(casted.durationTotal);
		durationCpu.merge(casted.durationCpu);
		blocksTotal.merge(casted.blocksTotal);
		blocksConsistent.merge(casted.blocksConsistent);
		blocksCurrent.merge(casted.blocksCurrent);
	}
}
