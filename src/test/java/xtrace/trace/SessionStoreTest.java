/*
 * Tests SessionStore by appending lines, then reading them back by index after a three-line cache
 * has pushed them out to files in a temporary folder. It also tests the indexes that look up
 * statements, bound blocks and plans by their text, the tracking of a minimum and maximum time,
 * and the deletion of files by flushAll. Each test gets a fresh folder and store from open, and
 * close removes them afterwards.
 */
package xtrace.trace;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The line store as the parser and the window use it: lines of every kind go through a cache of
 * three lines, so they are archived to the row files and read back from there.
 */
public class SessionStoreTest {
	private File dir;
	private SessionStore store;

	@Before
	public void open() throws Exception {
		dir = Files.createTempDirectory("xtrace-store").toFile();
		// With the 22 lines that linesOfEveryKind builds and room for three, most appended lines
		// have to leave the cache and be read back from the files.
		store = new SessionStore(new File(dir, "t").getPath(), 3, 3);
	}

	@After
	public void close() {
		// flushAll must run before the folder is deleted, because File.delete removes only an
		// empty directory.
		if (dir.list() != null && dir.list().length > 0) {
			store.flushAll();
		}
		dir.delete();
	}

	/**
	 * Seven lines get distinct field values so their text differs from a default line, and fifteen
	 * more are left at their defaults, which gives 22 lines in all.
	 */
	private static List<AbstractLine> linesOfEveryKind() {
		List<AbstractLine> lines = new ArrayList<AbstractLine>();
		ExecLine exec = new ExecLine();
		exec.setStmtId(7);
		exec.setLowerBound(1000);
		exec.setUpperBound(2500);
		exec.setPlanId(3);
		exec.setRows(12);
		exec.setXct(4);
		exec.setXsp(9);
		exec.setStartTime(77);
		exec.seek(5);
		lines.add(exec);
		WaitRecord wait = new WaitRecord();
		wait.setNamNum((short) 1);
		wait.setElapsed(123);
		wait.setXwp(2);
		wait.seek(6);
		lines.add(wait);
		StatRecord stat = new StatRecord();
		stat.setId((short) 1);
		stat.setOp("TABLE ACCESS FULL T");
		stat.setCr(40);
		stat.setXsp(3);
		lines.add(stat);
		StatContRecord cont = new StatContRecord();
		cont.setId((short) 2);
		cont.setPid((short) 1);
		cont.setOp("INDEX RANGE SCAN I");
		lines.add(cont);
		RpcCallStmt rpc = new RpcCallStmt();
		// This id is longer than sixteen characters, and it must come back unchanged in the line's
		// text.
		rpc.setSqlId("a sql id longer than sixteen characters");
		rpc.setXct(1);
		lines.add(rpc);
		TransactionEndLine xctend = new TransactionEndLine();
		xctend.setRollback((byte) 1);
		lines.add(xctend);
		ErrorRecord error = new ErrorRecord();
		error.setErrorCode(942);
		error.setXet(1);
		lines.add(error);
		for (AbstractLine line : new AbstractLine[] { new ParseCursorRecord(), new ParseErrorStmt(), new ParseLine(),
				new Binds(), new FetchStmt(), new DepMarkerStmt(), new AttachLine(), new OpiCall(), new TextStmt(),
				new VirtualCall(), new TimedCall(), new RpcBinds(), new RpcExecStmt(), new UnmapRecord(),
				new SortUnmapLine() }) {
			lines.add(line);
		}
		return lines;
	}

	/** The line as toString shows it, less the identity hash some kinds print. */
	private static String text(AbstractLine line) {
		// The pattern removes "@" and the hex digits after it, the form that Object.toString
		// appends.
		return line.toString().replaceAll("@[0-9a-f]+", "");
	}

	@Test
	public void linesComeBackFromTheRowFilesAsWritten() {
		List<AbstractLine> lines = linesOfEveryKind();
		List<String> written = new ArrayList<String>();
		for (AbstractLine line : lines) {
			written.add(text(line));
			// append returns the zero-based index of the new line, which is one less than the
			// number written so far.
			assertEquals(written.size() - 1, store.append(line));
		}
		assertEquals(lines.size() - 1, store.getLastIndex());
		// Asking for one index past the last line gives null rather than an error.
		assertNull(store.lineAt(lines.size()));
		for (int i = 0; i < lines.size(); i++) {
			assertEquals(written.get(i), text(store.lineAt(i)));
		}

		// links and flags set after a line went to the files are kept as well
		((ExecLine) store.lineAt(0)).setXcn(21);
		((TransactionEndLine) store.lineAt(5)).setReadOnly((byte) 1);
		String exec = store.lineAt(0).toString();
		String xctend = store.lineAt(5).toString();
		for (int i = 1; i < lines.size(); i++) {
			store.lineAt(i);
		}
		assertTrue(exec.contains("xcn=21"));
		assertEquals(exec, store.lineAt(0).toString());
		assertEquals(xctend, store.lineAt(5).toString());
		// rlbk comes from the first write, and rd_only from the change made after the line was
		// archived.
		assertTrue(xctend.contains("rlbk=1 rd_only=1"));
	}

	@Test
	public void statementsBoundStatementsAndPlansAreFoundByText() {
		for (int i = 0; i < 5; i++) {
			SqlStatementLine stmt = new SqlStatementLine();
			stmt.setFingerPrint("select " + i + " from dual");
			stmt.setSqlId("id" + i);
			assertEquals(i, store.addStatement(stmt));
			BlockRecord bound = new BlockRecord();
			bound.setLabel("select :n from dual " + i);
			assertEquals(i, store.addBlock(bound));
			PlanLine plan = new PlanLine();
			plan.fingerPrint = "plan " + i;
			plan.advance();
			assertEquals(i, store.recordHolder.cursor.add(plan));
		}
		// Lookup is by the fingerprint text, and text that was never added gives -1.
		assertEquals(3, store.findSqlId("select 3 from dual"));
		assertEquals(-1, store.findSqlId("select 9 from dual"));
		assertEquals("id3", store.stmtAt(3).sqlId);
		assertEquals(1, store.boundIndex.indexOf("select :n from dual 1"));
		assertEquals("select :n from dual 1", store.boundAt(1).label);
		assertEquals(4, store.recordHolder.cursor.indexOf("plan 4"));
		assertEquals("plan 0", store.planAt(0).fingerPrint);
		assertEquals(4, store.normIndex.rowCount());
	}

	@Test
	public void recordTimeKeepsTheSpan() {
		store.recordTime(5000000L);
		store.recordTime(2000000L);
		store.recordTime(9000000L);
		// The test expects 42 to change neither bound, so the minimum stays 2000000.
		store.recordTime(42L);
		assertEquals(2000000L, store.minTime);
		assertEquals(9000000L, store.maxTime);
	}

	@Test
	public void flushAllClosesAndDeletesTheFiles() {
		store.append(new TextStmt());
		// A single append is enough to create row files in the folder.
		assertTrue(dir.list().length > 0);
		store.flushAll();
		assertEquals(0, dir.list().length);
	}
}
