/*
 * Checks what each of the six profile tabs writes for the test trace's profiles, and how the tabs
 * follow a GotoProfEvent. The trace is parsed once for the class, and the profile tree is put into
 * TraceModel.current before the panel is created. The class then finds the TabPanel inside the
 * panel. Each check renders a tab to a string through text(), then looks for expected substrings
 * in it.
 */
package xtrace.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import xtrace.TestTraces;
import xtrace.event.EventBus;
import xtrace.profile.ProfileComponent;
import xtrace.profile.ProfileBuilder;
import xtrace.trace.Seekable;
import xtrace.trace.SessionStore;

/**
 * The profiles pane (ProfsPanel's six tabs) over the profiles of the test trace, with the model
 * set as MainWindow.launch sets it; a profile is read as "save as text" writes it.
 */
public class ProfilesPaneTest {
  /**
   * Shared by both tests: the copied trace, its parsed store and the tab panel; all are set once
   * in loadTrace.
   */
  private static File trace;
  private static SessionStore store;
  private static TabPanel tabs;
  /** FETCH #1 (two lines: e=140+5 c=100 p=1 cr=4 cu=0), and its first wait (ela= 40 blocks=1) */
  private static int fetch, wait;

  @BeforeClass
  public static void loadTrace() throws Exception {
    trace = TestTraces.copyTrace();
    store = StartTest.parse(trace);
    // TraceModel.current is assigned before ProfsPanel is constructed, the same order the launch
    // path uses.
    TraceModel.current = new TraceModel(store, new ProfileBuilder(store).buildProfile(), new SqlIdMap(store));
    tabs = (TabPanel)find(new ProfsPanel().getPanel(), TabPanel.class);
    // wait is the profile of the first dep-0 line of kind 6; fetch is the second-to-last entry on
    // that wait block's path, i.e. the node the wait hangs under.
    wait = profileOf(6, 0);
    ProfileComponent[] path = TraceModel.current.bindings.blockAt(wait).getPath();
    fetch = path[path.length - 2].getIndex();
  }

  @AfterClass
  public static void closeStore() {
    // The store's files are flushed away first, since File.delete on a directory only succeeds
    // once it is empty.
    store.flushAll();
    trace.delete();
    trace.getParentFile().delete();
  }

  private static Component find(Container in, Class<?> type) {
    for (Component c : in.getComponents()) {
      // Depth-first in component order; a matching component is returned without searching inside
      // it, and null comes back only when nothing in the subtree matches.
      Component found = type.isInstance(c) ? c : c instanceof Container ? find((Container)c, type) : null;
      if (found != null) return found;
    }
    return null;
  }

  /** the profile of the first line of the given kind at dep 0 */
  private static int profileOf(int kind, int dep) {
    int i = 0;
    while (store.lineAt(i).getKind() != kind || store.lineAt(i).getDependency() != dep) i++;
    return ((Seekable)store.lineAt(i)).getPosition();
  }

  private static SinglePanelScrollPane view(int tab) {
    return (SinglePanelScrollPane)find((Container)tabs.getComponentAt(tab), SinglePanelScrollPane.class);
  }

  /** what the tab writes for the profile (or, with -1, for the profile it shows), blanks squeezed */
  private static String text(int tab, int prof) throws IOException {
    StringWriter out = new StringWriter();
    // A profile of 0 or more is written by the tab's scroll pane; -1 asks the ActivePanel inside
    // its viewport, which writes whatever profile it currently shows.
    PrintableWidget w = prof >= 0 ? view(tab)
        : (ActivePanel)((Container)view(tab).getViewport().getView()).getComponent(0);
    w.writeTo(new IndentedWriter(out), prof);
    // Collapses runs of spaces so column padding does not matter, e.g. "27.6    40" becomes "27.6
    // 40".
    return out.toString().replaceAll(" +", " ");
  }

  private static void assertHas(String text, String... parts) {
    for (String part : parts) assertTrue(part + " in " + text, text.contains(part));
  }

  @Test
  public void eachTabShowsTheRowsAndFiguresTheProfileHolds() throws IOException {
    String waitRow = "{" + wait + "} wait ('db file sequential read') ";
    // Elapsed tab: the wait's 40 of the fetch's 145 is 27.6 percent (40 / 145 = 0.2759); the CPU
    // tab gets 140 of 200, i.e. 70.0.
    assertHas(text(0, fetch), "xe amount TOTAL = 145 = 142 (self accounted) + 3 (self unaccounted)",
        waitRow + "27.6 40 40.0 1 ");
    assertHas(text(1, profileOf(4, 0)), "xc amount TOTAL = 200 = 140 (self accounted) + 60 (recursive)",
        " CPU 70.0 140 140.0 1 ");
    assertHas(text(2, fetch), "xp amount TOTAL = 1 = 1 (self accounted)", waitRow + "100.0 1 1.0 1 ");
    assertHas(text(3, fetch), "xcr amount TOTAL = 4 = 4 (self accounted)", " CON 100.0 4 4.0 1 ");
    // The cu total is 0, so the text goes straight to a newline with no rows after it.
    assertHas(text(4, fetch), "xcu amount TOTAL = 0\n");
    assertHas(text(5, fetch), "plan 1 of 1 xplannum=1 nexecs=1 STAT groups merged=1 ",
        "\n 1 0 1 0 SORT ORDER BY 1.0 1 4.0 3 1.0 0.0 140.0 20\n",
        "\n 2 1 1 51 TABLE ACCESS FULL T 1.0 n/a 4.0 n/a 1.0 0.0 120.0 n/a\n");
    // Profile 0 is the root, which has no plan.
    assertHas(text(5, 0), "no plan associated to this profile");
  }

  @Test
  public void gotoProfEventShowsTheProfileInEveryTabAndEnablesPlansOnlyWhereThereAreSome() throws Exception {
    for (int prof : new int[] {fetch, 0}) {
      // The root is sent as if chosen from the profiles view and the fetch as if chosen from the
      // lines view.
      EventBus.publish(new GotoProfEvent(prof, prof == 0 ? "profs" : "lines"));
      EventBus.waitUntilIdle();
      // The empty invokeAndWait drains the event queue, so Swing updates posted by the bus
      // handlers have run before the tabs are read.
      SwingUtilities.invokeAndWait(() -> { });
      for (int tab = 0; tab < 6; tab++) {
        assertTrue(tab + ": " + text(tab, -1), text(tab, -1).startsWith("xprof={" + prof + "} {0} "));
      }
      // The plans tab, index 5, must be disabled for the root and enabled for the fetch.
      assertEquals(prof != 0, tabs.isEnabledAt(5));
    }
  }
}
