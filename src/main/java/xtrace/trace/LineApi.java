package xtrace.trace;

/**
 * Combined interface of all the statistics of a trace line.
 */
public interface LineApi extends Dimensions, Timings, PositionRange, Sized, Bounded, LevelStats, TimingSetter {

}
