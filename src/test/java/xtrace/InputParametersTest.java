/*
 * Checks how InputParameters turns command-line words into values. A private helper repeats the
 * program's argument loop and then derives the line separator. Each test starts from the defaults
 * reloaded by loadDefinitions. The tests cover overriding defaults, rejection of bad names, values
 * and HTML inputs, and the column layout of printParameters, captured from System.out.
 */
package xtrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;

import xtrace.keywords.Strings;

public class InputParametersTest {

	// loadDefinitions resets every defined name to its default, so no test sees another's values
	@Before
	public void loadDefaults() {
		InputParameters.loadDefinitions();
	}

	/** The steps of Xtrace.main and parseArguments, in their order. */
	private static void parse(String[] args) {
		for (int i = 0; i < args.length; i++) {
			// A leading dash marks a name=value option and is stripped; any other word is taken as
			// the trace input.
			if (args[i].startsWith("-")) {
				InputParameters.setUserArgument(args[i].substring(1));
			} else {
				InputParameters.setTraceInput(args[i]);
			}
		}
		// Runs after all arguments, so an output.line.separator given in any position decides
		// internal.output.line.separator.
		InputParameters.setLineSeparator();
	}

	@Test
	public void commandLineOverridesDefaults() {
		// Shows the normalisation: "no" and "yes" are stored as N and Y, " 0042 " parses to 42
		// despite the blanks and leading zeros, and WIN selects "\r\n".
		parse(new String[] {"-gui=no", "-gui.log=yes", "-db.cached.lines.num= 0042 ", "-output.line.separator=WIN", "run.trc"});
		assertEquals("N", InputParameters.getValue("gui"));
		assertEquals("Y", InputParameters.getValue("gui.log"));
		assertEquals(42, InputParameters.getIntValue("db.cached.lines.num"));
		assertEquals("\r\n", InputParameters.getValue("internal.output.line.separator"));
		assertEquals("run.trc", InputParameters.getTraceInput());
		assertEquals("ISO-8859-1", InputParameters.getValue("charset.tracer"));
		InputParameters.checkInputExtension();

		// No reload happens in between, so this second parse changes only the separator, and unix
		// gives "\n".
		parse(new String[] {"-output.line.separator=unix"});
		assertEquals("\n", InputParameters.getValue("internal.output.line.separator"));
	}

	@Test
	public void defaultsWithoutArguments() {
		parse(new String[0]);
		assertEquals("", InputParameters.getTraceInput());
		assertEquals(System.getProperty("line.separator"), InputParameters.getValue("internal.output.line.separator"));
	}

	@Test
	public void invalidArgumentsAreRejected() {
		String[] bad = {"db.cached.lines.num=2", "db.cached.statements.num=x", "parser.maxlinesize.chars=2047",
				"parser.skip.lines.num=-1", "no.such.name=1", "gui", "gui=maybe", "output.line.separator=mac",
				"zip.all=fast"};
		for (int i = 0; i < bad.length; i++) {
			try {
				// Each entry, whether a bad value, an unknown name, a name without "=" or an
				// unknown keyword, must throw a RuntimeException.
				InputParameters.setUserArgument(bad[i]);
				fail("accepted " + bad[i]);
			} catch (RuntimeException expected) {
			}
		}
		// The rejected "db.cached.lines.num=2" left the default of 10000 in place.
		assertEquals(10000, InputParameters.getIntValue("db.cached.lines.num"));
	}

	@Test
	public void htmlInputsAreRejected() {
		// An upper-case extension and a name ending in a bare dot must both be refused. The
		// extensionless "trace" that follows must pass.
		String[] bad = {"a.HTM", "b.html", "c.xhtml", "d."};
		for (int i = 0; i < bad.length; i++) {
			InputParameters.setTraceInput(bad[i]);
			try {
				InputParameters.checkInputExtension();
				fail("accepted " + bad[i]);
			} catch (RuntimeException expected) {
			}
		}
		InputParameters.setTraceInput("trace");
		InputParameters.checkInputExtension();
	}

	@Test
	public void printParametersPrintsOnlyPrintOnes() {
		parse(new String[] {"-parser.maxlinesize.chars=2147483647", "-pretty.execflow.regexp=select.*",
				"-charset.database=Extended_UNIX_Code_Packed_Format_for_Japanese", "x.trc"});
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// System.out is swapped for a buffer and restored in finally, so a failing print still
		// leaves later output on the console.
		System.setOut(new PrintStream(buf, true));
		try {
			InputParameters.printParameters();
		} finally {
			System.setOut(out);
		}
		String printed = buf.toString();
		// Values are padded so that " # " starts at column 64. " -gui=Y" is 7 characters plus 57
		// blanks, and the 37-character maxlinesize line gets 27 blanks.
		assertTrue(printed, printed.contains(" -gui=Y" + Strings.blankString(57) + " # Y shows the window"));
		assertTrue(printed, printed.contains(" -parser.maxlinesize.chars=2147483647" + Strings.blankString(27) + " # "));
		// A value this long gets no padding and no comment, so the line ends at the separator.
		assertTrue(printed, printed.contains(" -pretty.execflow.regexp=select.*" + System.getProperty("line.separator")));
		assertFalse(printed, printed.contains("internal."));
	}
}
