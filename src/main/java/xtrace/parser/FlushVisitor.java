/*
 * A Sink whose accept casts each object to TraceRecord and passes it to the owner's
 * flushPendingStatCluster, but only when its stat cluster has a nonzero first line.
 */
package xtrace.parser;

import xtrace.keywords.Sink;

final class FlushVisitor implements Sink {
        private TraceDbPopulator owner;

        FlushVisitor(TraceDbPopulator owner) {
                this.owner = owner;
        }

        @Override
        public final void accept(Object trGeneric) {
                TraceRecord tr;
                tr = (TraceRecord) trGeneric;
                // Only records with a nonzero statClusterFirstLine field are flushed.
                if (tr.statClusterFirstLine == 0) return;
                owner.flushPendingStatCluster(tr);
        }
}
