/*
 * Builds the profile tree of the test trace once for the class, then checks its nodes against the
 * store lines they come from. nodeOf maps a line to its node through the line's position. The
 * tests check the root's duration and consistency, self CPU and waits, the plan built from STAT
 * rows, error counting and the profile number each line carries.
 */
package xtrace.profile;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import xtrace.TestTraces;
import xtrace.trace.*;

/**
 * Builds the profile of src/test/resources/xtrace/test.trc the way Xtrace.main does: store,
 * reader and populator, then ProfileBuilder.buildProfile().
 */
public class ProfileBuilderTest {
	private static SessionStore store;
	/**
	 * Root of the profile tree shared by every test; built once in build().
	 */
	private static SequenceComponent root;

	@BeforeClass
	public static void build() throws Exception {
		store = TestTraces.parse(TestTraces.TRACE, TestTraces.newDir());
		root = new ProfileBuilder(store).buildProfile();
	}

	@AfterClass
	public static void close() {
		store.flushAll();
	}

	/** The n-th line (from 0) of the given class in the store. */
	private static AbstractLine find(Class<?> kind, int n) {
		return store.lineAt(TestTraces.find(store, kind, n));
	}

	private static ProfileComponent nodeOf(AbstractLine line) {
		// A line's position is its profile number, which is the block index in the tree.
		return root.blockAt(((Seekable) line).getPosition());
	}

	@Test
	public void rootSpansTheTraceAndAddsUp() {
		// The root covers the whole trace from minTime to maxTime, and a consistency check of 0
		// means its figures add up.
		assertEquals(store.maxTime - store.minTime, root.duration());
		assertEquals(0, root.checkConsistency());
	}

	@Test
	public void selfCpuAndWaitTimeStandInTheirNodes() {
		ExecLine exec = (ExecLine) find(ExecLine.class, 1);
		// c=200 minus the 10 + 20 + 30 of its recursive PARSE, EXEC and FETCH
		assertEquals(140, nodeOf(exec).getOrCreateChild(4294967296L * 256 + exec.getXBStmt()).overhead());
		WaitRecord wait = (WaitRecord) find(WaitRecord.class, 0);
		ProfileComponent waitNode = nodeOf(wait);
		assertTrue(waitNode instanceof DurationBlockComponent);
		assertEquals(40, waitNode.duration());
		assertEquals(1, waitNode.blockCount());
		// The wait's parent on its path is the node of the second FETCH, the call it was attached
		// to.
		assertSame(nodeOf(find(FetchStmt.class, 1)), waitNode.getPath()[waitNode.getDepth() - 1]);
	}

	@Test
	public void statRowsFormThePlan() {
		StatRecord stat = (StatRecord) find(StatRecord.class, 1);
		Plan plan = nodeOf(find(ExecLine.class, 1)).getValueMap().planFor(stat.getXplannum());
		assertEquals(1, plan.total);
		assertEquals(2, plan.nodes.length);
		assertEquals("SORT ORDER BY", plan.nodes[0].op);
		assertEquals(3, plan.nodes[0].cost);
		assertEquals("TABLE ACCESS FULL T", plan.nodes[1].op);
		assertEquals(1, plan.nodes[1].pid);
		assertEquals(4, plan.nodes[1].opt);
		assertEquals(120, plan.nodes[1].time);
	}

	@Test
	public void errorIsCountedOnItsCall() {
		// The third FETCH carries exactly one error counter, code 1403 seen once, while the EXEC
		// has no lookup entries.
		ErrorCounter[] errors = nodeOf(find(FetchStmt.class, 2)).getLookup().errorCounters();
		assertEquals(1, errors.length);
		assertEquals(1403, errors[0].code);
		assertEquals(1, errors[0].count);
		assertEquals(0, nodeOf(find(ExecLine.class, 1)).getLookup().size());
	}

	@Test
	public void everyErrorOfACallIsCounted() throws Exception {
		// Store with index 0 a TextStmt, 1 the FETCH, 2 and 3 its two errors; the FETCH names 2 as
		// its first error and 3 as its last.
		SessionStore errors = new SessionStore(new File(TestTraces.newDir(), "e").getPath(), 3, 3);
		FetchStmt fetch = new FetchStmt();
		fetch.setXef(2);
		fetch.setXel(3);
		ErrorRecord first = new ErrorRecord(), last = new ErrorRecord();
		first.setErrorCode(1403);
		// The first error points on to index 3, and the last ends the chain with 0.
		first.setXen(3);
		last.setErrorCode(1403);
		last.setXen(0);
		for (AbstractLine line : new AbstractLine[] { new TextStmt(), fetch, first, last }) {
			errors.append(line);
		}
		ProfileComponent call = BaseComponent.createComponent(null, 4294967296L);
		new PlanTraverser(errors).recordErrors(call, fetch, 1);
		errors.flushAll();
		// Both errors in the chain are counted under the same code, giving 2.
		assertEquals(2, call.errorCounterFor(1403).count);
	}

	@Test
	public void everyLineCarriesItsProfileNumber() {
		int stamped = 0;
		for (int i = 0; i <= store.getLastIndex(); i++) {
			AbstractLine line = store.lineAt(i);
			if (line instanceof Seekable && ((Seekable) line).getPosition() >= 0) {
				ProfileComponent node = nodeOf(line);
				assertEquals(PlanTraverser.idOf(line), node.getId());
				int parent = PlanTraverser.parentOf(line);
				// A line whose parent is 0 hangs directly under the root, whose id is the constant
				// used here.
				long parentId = parent > 0 ? PlanTraverser.idOf(store.lineAt(parent)) : 4294967296L;
				assertEquals(parentId, node.getPath()[node.getDepth() - 1].getId());
				stamped++;
			}
		}
		// Exactly 20 lines of the test trace have a profile position.
		assertEquals(20, stamped);
	}
}
