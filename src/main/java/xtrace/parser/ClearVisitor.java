package xtrace.parser;

import xtrace.keywords.Sink;

final class ClearVisitor implements Sink {
        private TraceDbPopulator owner;

        ClearVisitor(TraceDbPopulator owner) {
                this.owner = owner;
        }

        @Override
        public final void accept(Object trGeneric) {
                TraceRecord tr;
                tr = (TraceRecord) trGeneric;
                // Same filter as LevelVisitor, but every wait chain is flushed with line -1, that is
                // backward.
                if (tr.waitChainFirst == 0) return;
                owner.flushWaitChainTo(tr, -1);
        }
}
