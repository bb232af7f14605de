package xtrace.parser;

import xtrace.keywords.Sink;

final class LevelVisitor implements Sink {
        private int level;

        private TraceDbPopulator owner;

        LevelVisitor(TraceDbPopulator owner, int level) {
                this.owner = owner;
                this.level = level;
        }

        @Override
        public final void accept(Object trGeneric) {
                TraceRecord tr;
                tr = (TraceRecord) trGeneric;
                // Only flagged records are recomputed, always with the level given at
                // construction.
                if (tr.waitChainFirst == 0) return;
                owner.recomputeStatement(tr, level);
        }
}
