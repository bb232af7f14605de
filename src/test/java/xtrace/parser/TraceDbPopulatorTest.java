/*
 * Parses the test trace, or small traces written on the spot, into a fresh SessionStore with the
 * sanity check on, then follows the links the populator stores between lines. Covered are
 * statement and bound-statement records, waits and their calls, recursive calls with summed
 * counters, errors, STAT rows and plans. Also covered are skip and max limits, a cut trace, a
 * short statement and an unknown attribute. close() flushes whatever store the last parse left.
 */
package xtrace.parser;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import xtrace.TestTraces;
import xtrace.trace.*;

/**
 * Reads src/test/resources/xtrace/test.trc the way Xtrace.main does, with db.check.sanity=Y, so
 * every parse below also passes the sanity check.
 */
public class TraceDbPopulatorTest {
	/**
	 * Path of src/test/resources/xtrace/test.trc as TestTraces gives it.
	 */
	private static final String TRACE = TestTraces.TRACE;
	private SessionStore store;

	private void parse(String input, String... args) throws Exception {
		// db.check.sanity=Y is always appended after the caller's options, and each parse gets a
		// new directory.
		String[] all = Arrays.copyOf(args, args.length + 1);
		all[args.length] = "db.check.sanity=Y";
		store = TestTraces.parse(input, TestTraces.newDir(), all);
	}

	@After
	public void close() {
		// store stays null when the parse threw before assigning it.
		if (store != null) {
			store.flushAll();
		}
	}

	/** The n-th line (from 0) of the given class in the store. */
	private int find(Class<?> kind, int n) {
		return TestTraces.find(store, kind, n);
	}

	@Test
	public void statementsAndBoundStatements() throws Exception {
		// Both caches are set to three entries, so the trace is read with caches smaller than it.
		parse(TRACE, "db.cached.lines.num=3", "db.cached.statements.num=3");
		ParseCursorRecord cursor = (ParseCursorRecord) store.lineAt(find(ParseCursorRecord.class, 1));
		SqlStatementLine stmt = store.stmtAt(cursor.stmtNum);
		// The fingerprint keeps the literal 5, while the bound label below replaces it with :n.
		assertEquals("select obj# from obj$ where id=5", stmt.fingerPrint);
		assertTrue(stmt.xSqlId, stmt.xSqlId.matches("SEL1abc1def2gh3j(_[0-9]+)?")); // ids count on across the parses of one JVM
		BlockRecord bound = store.boundAt(stmt.bindStmt);
		assertEquals("select obj# from obj$ where id=:n ", bound.label);
		// Bound ids start with ":sel" followed by 13 of 0-9 and A-Z, with an optional _n suffix.
		assertTrue(bound.bsqlId, bound.bsqlId.matches(":sel[0-9A-Z]{13}(_[0-9]+)?"));
		assertEquals(cursor.stmtNum, bound.stmtFetches);
		// the uses of the statement: PARSE, EXEC, FETCH, the two STAT rows and CLOSE of cursor #2
		assertEquals(find(ParseLine.class, 1), stmt.sourceFile);
		assertEquals(find(TimedCall.class, 0), stmt.sourceLine);
		// A PARSE ERROR gets a statement of its own, keyed by its stmtNum.
		SqlStatementLine error = store.stmtAt(((ParseErrorStmt) store.lineAt(find(ParseErrorStmt.class, 0))).stmtNum);
		assertEquals("select * from x", error.fingerPrint);
		assertTrue(error.xSqlId, error.xSqlId.matches("SEL[0-9A-Z]{13}(_[0-9]+)?"));
		assertEquals("BEGIN dbms_output.enable; END;", store.stmtAt(((RpcCallStmt) store.lineAt(find(RpcCallStmt.class, 0))).stmtNum).fingerPrint);
	}

	@Test
	public void multiByteSqlText() throws Exception {
		// With both charsets UTF-8 the é reaches the fingerprint intact; in the bound label it is
		// a :s literal and :b1 becomes :b.
		parse(TRACE, "charset.tracer=UTF-8", "charset.database=UTF-8");
		ParseCursorRecord cursor = (ParseCursorRecord) store.lineAt(find(ParseCursorRecord.class, 0));
		assertEquals("select name, val from t where id = :b1 and code = '\u00e9'", store.stmtAt(cursor.stmtNum).fingerPrint);
		assertEquals("select name,val from t where id=:b and code=:s ", store.boundAt(cursor.execBaseStmt).label);
	}

	@Test
	public void waitsGoToTheirCallAndClientWaitsToAVirtualCall() throws Exception {
		parse(TRACE);
		int wait = find(WaitRecord.class, 0), fetch = find(FetchStmt.class, 1);
		FetchStmt call = (FetchStmt) store.lineAt(fetch);
		// The first wait points to the second FETCH, and that FETCH points back to it as its first
		// wait.
		assertEquals(fetch, ((WaitRecord) store.lineAt(wait)).getXwt());
		assertEquals(wait, call.getXwf());
		assertEquals(40, call.getStartTime());
		int clientWait = find(WaitRecord.class, 2);
		assertEquals("SQL*Net message from client", WaitEvent.getName(((WaitRecord) store.lineAt(clientWait)).namNum));
		// The client wait is attached to a VirtualCall instead of a real call; the line two after
		// the wait is another VirtualCall.
		VirtualCall client = (VirtualCall) store.lineAt(((WaitRecord) store.lineAt(clientWait)).getXwt());
		assertEquals(8, client.tagId);
		assertEquals(5000, client.getCounterB());
		assertEquals(5, ((VirtualCall) store.lineAt(clientWait + 2)).tagId);
	}

	@Test
	public void recursiveCallsAreAdoptedAndSummed() throws Exception {
		parse(TRACE);
		int exec = find(ExecLine.class, 1);
		ExecLine parent = (ExecLine) store.lineAt(exec);
		assertEquals(find(ParseLine.class, 1), parent.getXcf());
		assertEquals(find(TimedCall.class, 0), parent.getXcl());
		assertEquals(exec, ((ExecLine) store.lineAt(find(ExecLine.class, 0))).getXct());
		// counterC sums the three recursive calls' 10 + 20 + 30 = 60; counterD is 11 + 21 + 31 + 2
		// = 65.
		assertEquals(200, parent.getCounterA());
		assertEquals(10 + 20 + 30, parent.getCounterC());
		assertEquals(11 + 21 + 31 + 2, parent.getCounterD());
		assertEquals(1, parent.getIntD());
		assertEquals(3, parent.getIntE());
	}

	@Test
	public void errorsAndStatRowsAreLinked() throws Exception {
		parse(TRACE);
		int error = find(ErrorRecord.class, 0), fetch = find(FetchStmt.class, 2);
		// The error and the third FETCH point to each other.
		assertEquals(fetch, ((ErrorRecord) store.lineAt(error)).xet);
		assertEquals(error, ((FetchStmt) store.lineAt(fetch)).getXef());
		int first = find(StatRecord.class, 1), row = find(StatContRecord.class, 1);
		StatRecord stat = (StatRecord) store.lineAt(first);
		StatContRecord cont = (StatContRecord) store.lineAt(row);
		// The second STAT's rank is the second continuation row, which points back to it and
		// shares its plan number at depth 1.
		assertEquals(row, stat.getRank());
		assertEquals(first, cont.getExecAt());
		assertEquals(stat.getXplannum(), cont.getXplannum());
		assertEquals(1, cont.getXdepth());
		assertEquals(1, stat.getXnexecs());
		assertEquals(first, ((ErrorRecord) store.lineAt(error)).getExecAt());
		PlanLine plan = store.planAt(stat.getXplannum());
		assertEquals(first, plan.planFirst);
		assertEquals(2, plan.planNumLines);
		// The first STAT ends up with a different plan from the second.
		assertNotEquals(stat.getXplannum(), ((StatRecord) store.lineAt(find(StatRecord.class, 0))).getXplannum());
	}

	@Test
	public void skipAndMaxLines() throws Exception {
		// Two lines skipped and at most four read give the fixed layout below, with the store
		// ending at index 9.
		parse(TRACE, "parser.skip.lines.num=2", "parser.max.lines.num=4");
		assertTrue(store.lineAt(2) instanceof DepMarkerStmt);
		assertTrue(store.lineAt(3) instanceof AttachLine);
		assertTrue(store.lineAt(7) instanceof ParseLine);
		assertTrue(store.lineAt(8) instanceof VirtualCall);
		assertEquals(9, store.getLastIndex());
	}

	@Test(timeout = 60000)
	public void traceCutInsideABindsBlockEndsWithIt() throws Exception {
		File trace = TestTraces.copyTrace();
		String text = new String(java.nio.file.Files.readAllBytes(trace.toPath()), "ISO-8859-1");
		try (FileOutputStream out = new FileOutputStream(trace)) {
			// The cut keeps the "  value=5\n" line itself, which is 10 characters; ISO-8859-1 maps
			// bytes one to one, so the cut is byte-exact.
			out.write(text.substring(0, text.indexOf("  value=5\n") + 10).getBytes("ISO-8859-1"));
		}
		parse(trace.getPath());
		// The timeout fails the test if the parse never ends at the cut.
		assertTrue(((Binds) store.lineAt(find(Binds.class, 0))).name.contains("value=5"));
	}

	@Test
	public void statementWithAShortFirstKeyword() throws Exception {
		File trace = File.createTempFile("short", ".trc");
		trace.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(trace)) {
			// The statement text "x in (1)" is 8 characters, matching len=8, and its first keyword
			// is a single letter.
			out.write(("PARSING IN CURSOR #1 len=8 dep=0 uid=5 oct=3 lid=5 tim=100 hv=1 ad='a1' sqlid='0abc1def2gh3j'\n"
					+ "x in (1)\nEND OF STMT\nPARSE #1:c=1,e=2,p=0,cr=0,cu=0,mis=1,r=0,dep=0,og=1,plh=0,tim=110\n").getBytes("ISO-8859-1"));
		}
		parse(trace.getPath());
		ParseCursorRecord cursor = (ParseCursorRecord) store.lineAt(find(ParseCursorRecord.class, 0));
		assertTrue(store.boundAt(cursor.execBaseStmt).bsqlId.startsWith(":xin"));
	}

	@Test
	public void unknownAttributeStopsTheParse() throws Exception {
		File trace = File.createTempFile("bad", ".trc");
		trace.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(trace)) {
			out.write("*** bad\nEXEC #1:c=1,zz=2\n".getBytes("ISO-8859-1"));
		}
		try {
			// fail() throws an AssertionError, which is not a RuntimeException, so the catch below
			// cannot swallow it.
			parse(trace.getPath());
			fail();
		} catch (RuntimeException e) {
			assertEquals("unknown attribute 'zz' in trace line :EXEC #1:c=1,zz=2", e.getMessage());
		}
	}
}
