package xtrace.parser;

import xtrace.keywords.Sink;

final class LevelVisitor implements Sink {
        private int dbcallLineNum;

        private TraceDbPopulator owner;

        LevelVisitor(TraceDbPopulator owner, int dbcallLineNum) {
                this.owner = owner;
                this.dbcallLineNum = dbcallLineNum;
        }

        @Override
        public final void accept(Object trGeneric) {
                TraceRecord tr;
                tr = (TraceRecord) trGeneric;
                // Only records with a wait chain are flushed, always to the db call line given at
                // construction.
                if (tr.waitChainFirst == 0) return;
                owner.flushWaitChainTo(tr, dbcallLineNum);
        }
}
