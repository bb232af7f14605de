/*
 * Tests the program's start path behind the license dialog, both in this JVM and in child JVMs
 * launched through main. The child's main either declines the license while Xtrace.main runs, or
 * launches the window with the automatic GUI test switched on. child() starts the JVM in the
 * trace's directory, merges its output into child.out, and returns the exit code and output. The
 * tests check for the expected console messages. Through leftFiles they also check that no store
 * files stay beside the trace.
 */
package xtrace.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

import xtrace.InputParameters;
import xtrace.TestTraces;
import xtrace.Xtrace;
import xtrace.profile.ProfileBuilder;
import xtrace.trace.SessionStore;

/**
 * The start as Xtrace.main joins it, behind the license gate: no test writes the accepted-license
 * preference, and the child JVMs read theirs from an empty temporary directory.
 */
public class StartTest {

  /** what Xtrace.main does after the license gate, up to the populated store beside the trace */
  static SessionStore parse(File trace, String... args) {
    // The store is written in the trace's own directory, which is why leftFiles can see it.
    return TestTraces.parse(trace.getPath(), trace.getParentFile(), args);
  }

  /** clicks the button of the first showing window of the given class, once there is one */
  static void clickWhenShown(Class<?> window, String button) throws Exception {
    // Polls up to 300 times, sleeping 100 ms after each miss, so about 30 s in all before giving
    // up.
    for (int wait = 0; wait < 300; wait++, Thread.sleep(100)) {
      for (Window w : Window.getWindows()) {
        if (window.isInstance(w) && w.isShowing()) {
          // The click is queued on the event thread and the method returns without waiting for it.
          SwingUtilities.invokeLater(() -> ((AbstractButton)PopupMenusTest.find(w, AbstractButton.class, button)).doClick());
          return;
        }
      }
    }
    throw new AssertionError(window + " not shown");
  }

  /** child JVM: "decline" runs Xtrace.main and declines the license; "auto" opens the window with the auto test */
  public static void main(String[] args) throws Exception {
    if (args[0].equals("decline")) {
      // Daemon thread, so it cannot keep the JVM alive once Xtrace.main ends; failures to find the
      // dialog are swallowed and only show up as the parent test's assertions.
      Thread decline = new Thread(() -> { try { clickWhenShown(LicenseDialog.class, "Decline (abort)"); } catch (Exception e) { } });
      decline.setDaemon(true);
      decline.start();
      // The remaining arguments after the mode are passed to Xtrace.main unchanged.
      Xtrace.main(Arrays.copyOfRange(args, 1, args.length));
    } else {
      // In auto mode args[1] is the trace path, parsed with the auto test option before the window
      // opens.
      SessionStore store = parse(new File(args[1]), "gui.auto.test=Y");
      MainWindow.launch(store, new ProfileBuilder(store).buildProfile());
    }
  }

  /** runs main above in a child JVM in the trace's directory; returns its exit status and output */
  private static Object[] child(File trace, String... args) throws Exception {
    File out = new File(trace.getParentFile(), "child.out");
    // Same java and classpath as this JVM; the preferences root points into the trace's directory,
    // so the child sees no stored license acceptance.
    String[] cmd = {new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
        System.getProperty("java.class.path"), "-Djava.util.prefs.userRoot=" + new File(trace.getParentFile(), "prefs"),
        StartTest.class.getName()};
    Process p = new ProcessBuilder(concat(cmd, args)).directory(trace.getParentFile()).redirectErrorStream(true)
        .redirectOutput(out).start();
    // A child that does not end within 120 s fails the test rather than hanging it.
    assertTrue("child JVM did not end", p.waitFor(120, TimeUnit.SECONDS));
    // Result is {exit code as Integer, combined output decoded as UTF-8}.
    return new Object[] {p.exitValue(), new String(Files.readAllBytes(out.toPath()), "UTF-8")};
  }

  private static String[] concat(String[] a, String[] b) {
    String[] all = Arrays.copyOf(a, a.length + b.length);
    System.arraycopy(b, 0, all, a.length, b.length);
    return all;
  }

  /** the files left beside the trace, other than those the test made */
  private static String[] leftFiles(File trace) {
    // Excludes the trace, the child's output, the prefs directory, the log and the readme;
    // anything else is a store file.
    return trace.getParentFile().list((d, name) -> !name.matches("test.trc|child.out|prefs|xtrace.log|README.txt"));
  }

  @Test
  public void acceptingTheLicenseReleasesTheWaitingStart() throws Exception {
    InputParameters.loadDefinitions();
    // showLicense blocks its caller until the dialog is answered, so it runs on its own thread
    // while this one clicks Accept.
    Thread start = new Thread(LicenseDialog::showLicense);
    start.start();
    clickWhenShown(LicenseDialog.class, "Accept License Agreement");
    start.join(30000);
    // After 30 s the thread must have ended, meaning acceptance released it.
    assertFalse("start still waits", start.isAlive());
  }

  @Test
  public void withoutAcceptanceTheStartStopsOrDeclines() throws Exception {
    File trace = TestTraces.copyTrace();
    // With -gui=N and no accepted license the child must fail with a non-zero exit and tell the
    // user to run the GUI first.
    Object[] batch = child(trace, "decline", "-gui=N", trace.getName());
    assertNotEquals(batch[1].toString(), 0, batch[0]);
    assertTrue(batch[1].toString(), batch[1].toString().contains("please run the GUI at least once to accept the license agreement"));

    // With the input-parameters dialog off, the license dialog opens and the daemon declines it;
    // the child exits 0 without accepting, never reaches the trace-file prompt and leaves no
    // store.
    Object[] declined = child(trace, "decline", "-gui.input.params=N", trace.getName());
    assertEquals(declined[1].toString(), 0, declined[0]);
    assertTrue(declined[1].toString(), declined[1].toString().contains("launching License GUI"));
    assertFalse(declined[1].toString(), declined[1].toString().contains("license accepted"));
    assertFalse(declined[1].toString(), declined[1].toString().contains("Input trace file"));
    assertEquals(0, leftFiles(trace).length);
  }

  @Test
  public void batchPathParsesProfilesAndRemovesTheStore() throws Exception {
    File trace = TestTraces.copyTrace();
    SessionStore store = parse(trace, "gui=N");
    new ProfileBuilder(store).buildProfile();
    // More than 30 lines parsed, and the store files exist until flushAll.
    assertTrue(store.getLastIndex() > 30 && leftFiles(trace).length > 0);
    store.flushAll();
    assertEquals(Arrays.toString(leftFiles(trace)), 0, leftFiles(trace).length);
  }

  @Test
  public void autoTestVisitsEverythingAndClosesTheWindowLeavingNoStore() throws Exception {
    File trace = TestTraces.copyTrace();
    // The auto child must exit 0 after printing a line for each of the four visited views, the
    // elapsed total and the closing message.
    Object[] run = child(trace, "auto", trace.getPath());
    String out = run[1].toString();
    assertEquals(out, 0, run[0]);
    for (String step : new String[] {"bound statements", "statements", "lines", "profiles"}) {
      assertTrue(step + ": " + out, out.contains("---> autotesting " + step + System.lineSeparator()));
    }
    for (String step : new String[] {"---> gui autotest elapsed total", "closing GUI"}) {
      assertTrue(step + ": " + out, out.contains(step));
    }
    assertEquals(Arrays.toString(leftFiles(trace)), 0, leftFiles(trace).length);
  }
}
