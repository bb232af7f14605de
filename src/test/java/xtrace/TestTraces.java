package xtrace;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import xtrace.parser.TraceDbPopulator;
import xtrace.parser.TraceReader;
import xtrace.trace.SessionStore;

/**
 * The parser's test trace, src/test/resources/xtrace/test.trc, read as Xtrace.main reads a trace
 * once the license gate is passed. Every directory made here is removed when the JVM exits.
 */
public final class TestTraces {
	/** the test trace as a classpath resource */
	public static final String TRACE = "application_jar://xtrace/test.trc";

	public static File newDir() throws IOException {
		final File dir = Files.createTempDirectory("xtrace-test").toFile();
		Runtime.getRuntime().addShutdownHook(new Thread(() -> delete(dir)));
		return dir;
	}

	/** the test trace copied into a new directory */
	public static File copyTrace() throws IOException {
		File trace = new File(newDir(), "test.trc");
		Files.copy(TestTraces.class.getResourceAsStream("/xtrace/test.trc"), trace.toPath());
		return trace;
	}

	/** Xtrace.main's steps from the parameters to the populated store, whose files go into dir */
	public static SessionStore parse(String input, File dir, String... args) {
		InputParameters.loadDefinitions();
		for (String arg : args) {
			InputParameters.setUserArgument(arg);
		}
		InputParameters.setTraceInput(input);
		InputParameters.setLineSeparator();
		OutputFileNames.setInputFile(input);
		SessionStore store = new SessionStore(new File(dir, OutputFileNames.getBaseName()).getPath(),
				InputParameters.getIntValue("db.cached.lines.num"),
				InputParameters.getIntValue("db.cached.statements.num"));
		new TraceDbPopulator(new TraceReader(input, InputParameters.getValue("charset.tracer"),
				InputParameters.getValue("charset.database"),
				InputParameters.getIntValue("parser.maxlinesize.chars"), store), store).populateDatabase();
		return store;
	}

	/** the number of the n-th line (from 0) of the given kind */
	public static int find(SessionStore store, Class<?> kind, int n) {
		for (int i = 0; i <= store.getLastIndex(); i++) {
			if (kind.isInstance(store.lineAt(i)) && n-- == 0) {
				return i;
			}
		}
		throw new AssertionError("no " + kind.getSimpleName());
	}

	private static void delete(File file) {
		File[] inside = file.listFiles();
		for (int i = 0; inside != null && i < inside.length; i++) {
			delete(inside[i]);
		}
		file.delete();
	}
}
