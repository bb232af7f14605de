/*
 * Builds the trace-lines, bound-statement and statement widgets over the parsed test trace, and
 * reads their rows through writeTo. The trace is parsed once for the class, and the shared
 * TraceModel is set from it. Display options are reset to defaults before each test. Option
 * dialogs are driven by clicking their buttons, then the test waits for the event bus and the
 * Swing thread, so that each assertion sees the result of the click.
 */
package xtrace.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.Set;
import java.util.function.IntPredicate;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import xtrace.TestTraces;
import xtrace.event.EventBus;
import xtrace.event.Widget;
import xtrace.keywords.Strings;
import xtrace.parser.TraceDbPopulator;
import xtrace.profile.ProfileBuilder;
import xtrace.trace.AbstractLine;
import xtrace.trace.ExecLine;
import xtrace.trace.Numbered;
import xtrace.trace.Seekable;
import xtrace.trace.SessionStore;

/**
 * The trace-lines, statements and bound-statements panes over the parser's test trace, with the
 * model set as MainWindow.launch sets it; rows are read as "save as text" writes them.
 */
public class LinePanesTest {
  /**
   * Shared by all tests; they change options and colours but never the parsed lines.
   */
  private static SessionStore store;
  private static TraceLinesPanel lines;

  /** what each line kind (AbstractLine.getKind()) shows under the default options */
  private static final String[][] FIGURES = {
    {"PARSING IN CURSOR #", " len=", " hv=", "END OF STMT"}, {"PARSE ERROR #3:", " err=00942", "select * from x"},
    {"PARSE #", " mis=1"}, {"BINDS #1:", "value=5"}, {"EXEC  #", " e=", " r=0"}, {"FETCH #", " cr="},
    {"WAIT #", " nam='", " xe=ela="}, {"XCTEND rlbk=0 rd_only=1"}, {"STAT  #", " id=1 ", " op='"},
    {"STAT  #", " id=2 ", " xstatn="}, {"ERROR #1:", " err=01403"}, {"====================="}, {},
    {"OPI CALL: type=105"}, {}, {"VIRTUAL CALL #-", " xe="}, {"CLOSE #", " e="},
    {"RPC CALL:", "\"BEGIN dbms_output.enable; END;\""}, {"RPC BINDS:", "bind 0: dty=2"},
    {"RPC EXEC:", " e=60 c=50", " xrpccall="}, {"UNMAP #1:"}, {"SORT UNMAP #1:"}};

  @BeforeClass
  public static void loadTrace() throws Exception {
    store = TestTraces.parse(TestTraces.TRACE, TestTraces.newDir());
    TraceModel.current = new TraceModel(store, new ProfileBuilder(store).buildProfile(), new SqlIdMap(store));
    lines = new TraceLinesPanel();
    // The lines widget builds its panel once here, before any test reads its rows.
    lines.getPanel();
  }

  @AfterClass
  public static void closeStore() {
    // The store is flushed once, after every test has run.
    store.flushAll();
  }

  @Before
  public void defaultOptions() throws Exception {
    // Tests change line and colour options through dialogs, so fresh default objects are installed
    // for each test. idle then lets the resulting events reach the widgets.
    GuiOptions.setOptions("lines.options", new StateFlags());
    GuiOptions.setOptions("lines.colorby", new ViewSettings());
    idle();
  }

  /** waits until the bus has flushed the widgets and the scrolls they scheduled have run */
  private static void idle() throws Exception {
    EventBus.waitUntilIdle();
    // An empty invokeAndWait returns only after the Swing thread has run everything queued before
    // it.
    SwingUtilities.invokeAndWait(() -> { });
  }

  private static String text(Widget widget, int row) throws IOException {
    StringWriter out = new StringWriter();
    widget.writeTo(new IndentedWriter(out), row);
    return out.toString();
  }

  /**
   * Depth-first search for the first component of the given type. When text is given, the
   * component is cast to AbstractButton and its text must match exactly.
   */
  private static Component find(Container in, Class<?> type, String text) {
    for (Component c : in.getComponents()) {
      if (type.isInstance(c) && (text == null || text.equals(((AbstractButton)c).getText()))) return c;
      Component found = c instanceof Container ? find((Container)c, type, text) : null;
      if (found != null) return found;
    }
    return null;
  }

  private static void click(DialogBase dialog, String button) throws Exception {
    ((AbstractButton)find(dialog.getContentPane(), AbstractButton.class, button)).doClick();
    idle();
  }

  /** fails unless just the lines of the given kinds have a panel; returns the rows written */
  private static String assertShown(IntPredicate kinds) throws IOException {
    // A row counts as shown when writeTo produced any text. The assertion requires that to hold
    // exactly for the lines whose kind passes the predicate.
    StringBuilder all = new StringBuilder();
    for (int i = 0; i <= store.getLastIndex(); i++) {
      String row = text(lines, i);
      assertEquals(i + ": " + row, kinds.test(store.lineAt(i).getKind()), row.length() > 0);
      all.append(row);
    }
    return all.toString();
  }

  @Test
  public void everyLineGetsItsPanelWithTheFiguresOfItsKind() throws IOException {
    Set<Integer> kinds = new HashSet<Integer>();
    for (int i = 0; i <= store.getLastIndex(); i++) {
      String row = text(lines, i);
      int kind = store.lineAt(i).getKind();
      kinds.add(kind);
      assertTrue(row, row.startsWith(Strings.pad(i, -3, '0') + " "));
      for (String figure : FIGURES[kind]) {
        assertTrue(i + " lacks " + figure + ": " + row, row.contains(figure));
      }
    }
    // FIGURES has 22 entries and is indexed by kind, so this proves the trace has a line of every
    // kind from 0 to 21, including the two kinds given no figures.
    assertEquals(FIGURES.length, kinds.size());
  }

  @Test
  public void lineOptionsAndTemplatesChooseTheLinesShown() throws Exception {
    LinesPanel options = new LinesPanel();
    options.refresh();
    // WAIT is on by default, so this click turns it off, and after Apply every kind except 6 is
    // shown.
    click(options, "WAIT");
    click(options, "Apply");
    assertShown(kind -> kind != 6);

    // The template has OK applied instead of Apply, and only EXEC lines (kind 4) remain. The row
    // checked shows the template's depth, xe and xbstmt figures.
    click(options, "EXEC FLOW analysis");
    click(options, "OK");
    String flow = assertShown(kind -> kind == 4);
    assertTrue(flow, flow.contains("018 EXEC : xbstmt=:10/10 xe=250/65/self=185 dep=0"));
    assertTrue(flow, flow.contains("select name, val from t") && flow.contains("value=5"));

    options.refresh();
    // Choosing the "default" template brings back every line kind.
    click(options, "default");
    click(options, "Apply");
    assertShown(kind -> true);
  }

  private static Integer key(int mode, AbstractLine line) {
    // Mode 0 keys a line by its bound statement, mode 1 by its statement and mode 2 by its
    // position. Lines that are not Numbered or Seekable have no key.
    if (mode == 0) return line instanceof Numbered ? ((Numbered)line).getXBStmt() : null;
    if (mode == 1) return line instanceof Numbered ? ((Numbered)line).getCallStmt() : null;
    return line instanceof Seekable ? ((Seekable)line).getPosition() : null;
  }

  private static void setColor(int mode, int key, Color color) throws Exception {
    if (mode == 0) GuiOptions.setBoundStmtColor(key, color);
    if (mode == 1) GuiOptions.setStmtColor(key, color);
    if (mode == 2) GuiOptions.setProfileColor(key, color);
    idle();
  }

  @Test
  public void eachColourByModeColoursTheLinesByItsKey() throws Exception {
    LineColorByPanel colorBy = new LineColorByPanel();
    LineRenderer renderer = new LineRenderer(lines);
    // EXEC #4 shares its bound statement with cursor #2, but not its statement
    int exec = TestTraces.find(store, ExecLine.class, 2);
    String[] modes = {"bound statement", "statement", "profile"};
    for (int mode = 0; mode < 3; mode++) {
      click(colorBy, modes[mode]);
      click(colorBy, "Apply");
      int key = key(mode, store.lineAt(exec));
      setColor(mode, key, Color.RED);
      int red = 0;
      for (int i = 0; i <= store.getLastIndex(); i++) {
        Integer lineKey = key(mode, store.lineAt(i));
        // lineKey unboxes for the comparison with the int key, so it compares values. Lines
        // without a key show gray, the chosen key red and the rest white.
        Color expected = lineKey == null ? Color.GRAY : lineKey == key ? Color.RED : Color.WHITE;
        red += expected == Color.RED ? 1 : 0;
        Container panel = (Container)renderer.newPanel(i);
        assertEquals(modes[mode] + " " + i, expected, find(panel, JLabel.class, null).getForeground());
      }
      // At least one line, but not all of them, must be red, so the test proves the key is
      // specific.
      assertTrue(modes[mode], red > 0 && red < store.getLastIndex());
      // A null colour hides the key's lines: newPanel returns null for exactly those lines. White
      // is set afterwards so that the next mode sees them again.
      setColor(mode, key, null);
      for (int i = 0; i <= store.getLastIndex(); i++) {
        Integer lineKey = key(mode, store.lineAt(i));
        assertEquals(modes[mode] + " " + i, lineKey != null && lineKey == key, renderer.newPanel(i) == null);
      }
      setColor(mode, key, Color.WHITE);
    }
  }

  @Test
  public void statementPanesListTheStatementsWithSqlIdsAndCounts() throws Exception {
    BoundStmtsWidget boundPane = new BoundStmtsWidget();
    boundPane.getPanel();
    StmtsWidget stmtPane = new StmtsWidget();
    stmtPane.getPanel();
    String bound = text(boundPane, -1);
    String stmts = text(stmtPane, -1);
    // Numbering starts after the highest virtual statement number. The trace holds four bound
    // statements (first to first+3) and five statements (first to first+4).
    int first = TraceDbPopulator.getMaxVirtualStmtNo() + 1;
    assertEquals(bound, first + 3, TraceModel.current.getBindingCount());
    assertEquals(stmts, first + 4, TraceModel.current.getStatementCount());
    for (int i = first; i <= first + 4; i++) {
      // Only bound statements up to first+3 are checked. first+1 is the one expected to show two
      // versions.
      assertTrue(bound, i > first + 3 || bound.contains(":" + Strings.pad(i, -3, '0') + " BOUND STATEMENT :" + i
          + " xbsqlid='" + TraceModel.current.getSqlId(i) + "' xversions=" + (i == first + 1 ? 2 : 1) + " xb[f="));
      assertTrue(stmts, stmts.contains(Strings.pad(i, -3, '0') + " STATEMENT " + i + " xsqlid='"));
    }
    // These two statements are identified by the hash values and SQL ids written in the test
    // trace.
    assertTrue(stmts, stmts.contains(" hv=1111111111 sqlid='0abc1def2gh3j'")
        && stmts.contains(" hv=2222222222 sqlid='1abc1def2gh3j'"));
    // The bound pane shows the text with its bind placeholder, and the statement pane shows it
    // with the literal value.
    assertTrue(bound, bound.contains("select obj# from obj$ where id=:n") && stmts.contains("select obj# from obj$ where id=5"));
  }
}
