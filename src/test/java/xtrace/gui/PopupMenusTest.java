/*
 * Opens the real main window on a temporary copy of the test trace and drives its popup menus,
 * dialogs and links. It does this with synthetic mouse events and button clicks on the Swing
 * thread, then waits for the event bus to go idle. The setup finds, by SQL text, the bound
 * statements and statements that the tests act on. It also writes an sqlid map beside the copied
 * trace before the window opens. Each test first resets every bound-statement colour to white,
 * because the colour and hide tests change them.
 */
package xtrace.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import xtrace.event.Event;
import xtrace.TestTraces;
import xtrace.event.EventBus;
import xtrace.event.Widget;
import xtrace.profile.ProfileBuilder;
import xtrace.trace.Numbered;
import xtrace.trace.SessionStore;

/**
 * The popup menus, dialogs and links of the window MainWindow.launch opens on the test trace,
 * with an sqlid map beside the trace that renames the bound statement of "select obj# ...".
 */
public class PopupMenusTest {
  /**
   * Directory of the copied trace; saved files and the sqlid map go here too.
   */
  private static File dir;
  private static SessionStore store;
  private static TraceModel model;
  private static Window frame;
  /** the bound statement and the statement of "select obj# ...", and of "select name ..." */
  private static int obj, stmtObj;
  /**
   * Each loop in the setup keeps the last index whose text matches.
   */
  private static int other, stmtOther;

  @BeforeClass
  public static void openWindow() throws Exception {
    // A copy in a fresh directory, so the map file and saved outputs are written beside this copy.
    File trace = TestTraces.copyTrace();
    dir = trace.getParentFile();
    store = StartTest.parse(trace);
    // The loop runs from 0 to rowCount inclusive.
    for (int b = 0; b <= store.boundIndex.rowCount(); b++) {
      obj = store.boundAt(b).getText().startsWith("select obj#") ? b : obj;
      other = store.boundAt(b).getText().startsWith("select name") ? b : other;
    }
    for (int s = 0; s <= store.normIndex.rowCount(); s++) {
      stmtObj = store.stmtAt(s).getText().startsWith("select obj#") ? s : stmtObj;
      stmtOther = store.stmtAt(s).getText().startsWith("select name") ? s : stmtOther;
    }
    // Each map line reads "<sqlid> => <replacement>"; this one maps obj's bound SQL id to :mapped,
    // which the last test checks.
    Files.write(new File(dir, "xtrace_sqlid_map.conf").toPath(), (store.boundAt(obj).bsqlId + " => :mapped\n").getBytes());
    MainWindow.launch(store, new ProfileBuilder(store).buildProfile());
    model = TraceModel.current;
    // Polls every 100 ms, up to 300 times, until a MainWindow is showing.
    for (int wait = 0; (frame = window(MainWindow.class)) == null && wait < 300; wait++) {
      Thread.sleep(100);
    }
  }

  @AfterClass
  public static void closeWindow() throws Exception {
    SwingUtilities.invokeAndWait(frame::dispose);
    store.flushAll();
  }

  @Before
  public void whiteRows() throws Exception {
    // White shows every row with no colour, undoing both the colours and the hidden rows left by
    // earlier tests.
    for (int b = 0; b <= model.getBindingCount(); b++) {
      GuiOptions.setBoundStmtColor(b, Color.WHITE);
    }
    idle();
  }

  private static void idle() throws Exception {
    EventBus.waitUntilIdle();
    SwingUtilities.invokeAndWait(() -> { });
  }

  /**
   * Unlike the exact match in LinePanesTest, this one accepts a button whose text starts with the
   * given text.
   */
  static Component find(Container in, Class<?> type, String text) {
    for (Component c : in.getComponents()) {
      if (type.isInstance(c) && (text == null || ((AbstractButton)c).getText().startsWith(text))) return c;
      Component found = c instanceof Container ? find((Container)c, type, text) : null;
      if (found != null) return found;
    }
    return null;
  }

  private static Window window(Class<?> type) {
    return window(type, null);
  }

  private static Window window(Class<?> type, String title) {
    for (Window w : Window.getWindows()) {
      // A title is matched only on JDialog windows, which the cast requires.
      if (type.isInstance(w) && w.isShowing() && (title == null || title.equals(((JDialog)w).getTitle()))) return w;
    }
    return null;
  }

  /** the pane showing the rows of the given builder */
  private static PanelScrollPane pane(Class<?> builder) {
    return pane(frame, builder);
  }

  private static PanelScrollPane pane(Container in, Class<?> builder) {
    for (Component c : in.getComponents()) {
      // Panes are told apart by the type of the builder they render, held in their model field.
      if (c instanceof PanelScrollPane && builder.isInstance(((PanelScrollPane)c).model)) return (PanelScrollPane)c;
      PanelScrollPane found = c instanceof Container ? pane((Container)c, builder) : null;
      if (found != null) return found;
    }
    return null;
  }

  /** the row of a pane, as a jump shows it */
  private static WidgetBasePanel row(Event jump, Class<?> builder, int index) throws Exception {
    // The jump event scrolls the pane to the target. After idle, the view panel's children are
    // searched for the row panel whose modelIndex is the target, and an AssertionError is thrown
    // if it is not present.
    EventBus.publish(jump);
    idle();
    for (Component c : pane(builder).viewPanel.getComponents()) {
      WidgetBasePanel row = (WidgetBasePanel)find((Container)c, WidgetBasePanel.class, null);
      if (row.modelIndex == index) return row;
    }
    throw new AssertionError("row " + index + " not shown");
  }

  private static int selected(JComponent pane) throws Exception {
    // The selection lives in different fields: selectedModelIndex in PanelScrollPane, and
    // selectedIndex in the other pane type, such as SinglePanelScrollPane.
    Field f = pane.getClass().getDeclaredField(pane instanceof PanelScrollPane ? "selectedModelIndex" : "selectedIndex");
    f.setAccessible(true);
    return f.getInt(pane);
  }

  private static void mouse(Component on, int id, int button, boolean popup) throws Exception {
    // The event is built at (2,2) with a click count of 1, button 1 or 3 with its down mask, and
    // the given popup-trigger flag. It is dispatched on the Swing thread.
    SwingUtilities.invokeAndWait(() -> on.dispatchEvent(new MouseEvent(on, id, 0,
        button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK, 2, 2, 1, popup, button)));
    idle();
  }

  /** right-clicks a label of the row and runs the menu item at the given path */
  private static void menu(WidgetBasePanel row, String... path) throws Exception {
    // A button-3 press flagged as a popup trigger is what opens the row's popup menu.
    mouse(find(row, JLabel.class, null), MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3, true);
    assertTrue(row.popupMenu.isVisible());
    MenuElement item = row.popupMenu;
    for (String name : path) {
      for (MenuElement sub : item.getSubElements()) {
        item = sub instanceof AbstractButton && ((AbstractButton)sub).getText().equals(name) ? sub : item;
        // A JMenu's only sub-element is its popup menu, which is not a button, so names one level
        // down are matched among that popup's items. When nothing matches, item keeps its last
        // match.
        for (MenuElement leaf : sub instanceof AbstractButton ? new MenuElement[0] : sub.getSubElements()) {
          item = ((AbstractButton)leaf).getText().equals(name) ? leaf : item;
        }
      }
    }
    AbstractButton chosen = (AbstractButton)item;
    // The popup is hidden before the click, and both happen on the Swing thread.
    SwingUtilities.invokeAndWait(() -> { row.popupMenu.setVisible(false); chosen.doClick(); });
    idle();
  }

  private static void click(Window in, String button) throws Exception {
    SwingUtilities.invokeAndWait(() -> ((AbstractButton)find(in, AbstractButton.class, button)).doClick());
    idle();
  }

  private static String text(Widget widget, int index) throws Exception {
    StringWriter out = new StringWriter();
    widget.writeTo(new IndentedWriter(out), index);
    return out.toString();
  }

  private static boolean shownIn(Component c, Color color) {
    // True when the component or any descendant has that foreground colour; false for null.
    if (c == null || color.equals(c.getForeground())) return c != null;
    for (Component child : c instanceof Container ? ((Container)c).getComponents() : new Component[0]) {
      if (shownIn(child, color)) return true;
    }
    return false;
  }

  @Test
  public void colourBySqlLikeColoursTheMatchingBoundStatementsAndTheirLines() throws Exception {
    for (String operator : new String[] {"LIKE", "NOT LIKE"}) {
      // A different colour per operator, (1,2,4) and then (1,2,8), so the NOT LIKE pass never
      // mistakes obj's colour left from the LIKE pass for its own.
      Color color = new Color(1, 2, operator.length());
      menu(row(new GotoBoundEvent(other, -1), StatementPanel.class, other), "set color", "by sql text");
      ColorDialog dialog = (ColorDialog)window(ColorDialog.class);
      LikeFilterPanel like = (LikeFilterPanel)find(dialog, LikeFilterPanel.class, null);
      like.operator.setSelectedItem(operator);
      // The upper-case pattern is expected to match "select obj#", so matching ignores case.
      like.pattern.setText("SELECT obj#%");
      ((JColorChooser)find(dialog, JColorChooser.class, null)).setColor(color);
      click(dialog, "OK");
      boolean not = operator.equals("NOT LIKE");
      for (int b = 0; b <= model.getBindingCount(); b++) {
        assertEquals(operator + " " + b, (b == obj) != not, color.equals(GuiOptions.getBoundStmtColor(b)));
      }
      for (int i = 0; i <= store.getLastIndex(); i++) {
        boolean ofObj = store.lineAt(i) instanceof Numbered && ((Numbered)store.lineAt(i)).getXBStmt() == obj;
        // For NOT LIKE, only Numbered lines are checked, since only they have a bound statement
        // that could match.
        if (!not || store.lineAt(i) instanceof Numbered) {
          assertEquals(operator + " line " + i, ofObj != not, shownIn(PanelScrollPane.newPanelFor(pane(LineRenderer.class), i), color));
        }
      }
    }
  }

  @Test
  public void hidingABoundStatementHidesItsLines() throws Exception {
    // The menu runs on obj's own row. Afterwards, exactly the lines bound to obj have no panel,
    // and at least one such line must exist.
    menu(row(new GotoBoundEvent(obj, -1), StatementPanel.class, obj), "make invisible", "this bound statement");
    int hidden = 0;
    for (int i = 0; i <= store.getLastIndex(); i++) {
      boolean ofObj = store.lineAt(i) instanceof Numbered && ((Numbered)store.lineAt(i)).getXBStmt() == obj;
      hidden += ofObj ? 1 : 0;
      assertEquals("line " + i, ofObj, PanelScrollPane.newPanelFor(pane(LineRenderer.class), i) == null);
    }
    assertTrue(hidden > 0);
  }

  @Test
  public void gotoLineRefusesAnOutOfRangeNumberAndSelectsAnother() throws Exception {
    WidgetBasePanel line = row(new GotoLineEvent(3), LineRenderer.class, 3);
    menu(line, "goto line");
    Window dialog = window(GotoLinePanel.class);
    // closed with the window's X, the dialog opens again from the menu
    SwingUtilities.invokeAndWait(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
    idle();
    assertFalse(dialog.isShowing());
    menu(line, "goto line");
    assertTrue(dialog.isShowing());

    ((JTextField)find(dialog, JTextField.class, null)).setText("" + (store.getLastIndex() + 1));
    // Apply is clicked through invokeLater and the error dialog is polled for, so this thread is
    // not held while the error is up.
    SwingUtilities.invokeLater(() -> ((AbstractButton)find(dialog, AbstractButton.class, "Apply")).doClick());
    Window error;
    for (int wait = 0; (error = window(JDialog.class, "Input error")) == null && wait < 300; wait++) {
      Thread.sleep(100);
    }
    click(error, "OK");
    assertEquals(3, selected(pane(LineRenderer.class)));

    ((JTextField)find(dialog, JTextField.class, null)).setText("7");
    click(dialog, "OK");
    assertEquals(7, selected(pane(LineRenderer.class)));
  }

  @Test
  public void lineStatementAndProfileLinksSelectTheirTarget() throws Exception {
    // Each entry gives the pane whose rows hold the link, the link's type, and the pane that the
    // click must select in. The last target is the single-panel pane.
    Object[][] links = {{StatementPanel.class, LineGotoButton.class, pane(LineRenderer.class)},
        {LineRenderer.class, StmtLinkPanel.class, pane(StatementRenderer.class)},
        {LineRenderer.class, ProfileGotoLink.class, find(frame, SinglePanelScrollPane.class, null)}};
    Field target = LinkLabel.class.getDeclaredField("targetIndex");
    target.setAccessible(true);
    for (Object[] link : links) {
      Component label = null;
      // Rows are scanned from 0 until one has a panel containing the link, skipping hidden rows.
      for (int i = 0; label == null; i++) {
        Container panel = PanelScrollPane.newPanelFor(pane((Class<?>)link[0]), i);
        label = panel == null ? null : find(panel, (Class<?>)link[1], null);
      }
      mouse(label, MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, false);
      // The click must select, in the target pane, the link's own targetIndex.
      assertEquals(link[1].toString(), target.getInt(label), selected((JComponent)link[2]));
    }
  }

  @Test
  public void saveAsTextWritesAllRowsOrTheClickedOne() throws Exception {
    File file = new File(dir, "stmts.txt");
    WidgetBasePanel row = row(new GotoStmtEvent(stmtObj, -1), StatementRenderer.class, stmtObj);
    for (boolean all : new boolean[] {true, false}) {
      String saved = saveAsText(row, file, all);
      assertTrue(saved, saved.contains(text(row.widgetRef, stmtObj).trim()));
      // "save all" includes the other statement's row, and "save only clicked" leaves it out.
      assertEquals(saved, all, saved.contains(text(row.widgetRef, stmtOther).trim()));
    }
    // a PARSING IN CURSOR line keeps its separator row apart from its statement row
    String lines = saveAsText(row(new GotoLineEvent(3), LineRenderer.class, 3), file, true);
    // Twenty-one dashes, a line break, then indentation before PARSING IN CURSOR: the separator is
    // written as a row of its own.
    assertTrue(lines, java.util.regex.Pattern.compile("-{21}\\r?\\n[ \\t]+PARSING IN CURSOR").matcher(lines).find());
  }

  private static String saveAsText(WidgetBasePanel row, File file, boolean all) throws Exception {
    menu(row, "save as text");
    Window dialog = window(SaveAsTextPanel.class);
    ((JTextField)find(dialog, JTextField.class, null)).setText(file.getPath());
    ((JRadioButton)find(dialog, JRadioButton.class, all ? "save all" : "save only clicked")).setSelected(true);
    click(dialog, "OK");
    // The saved file is read back as UTF-8.
    return new String(Files.readAllBytes(file.toPath()), "UTF-8");
  }

  @Test
  public void saveAsImageWritesThePane() throws Exception {
    File file = new File(dir, "lines.png");
    WidgetBasePanel row = row(new GotoLineEvent(3), LineRenderer.class, 3);
    menu(row, "save pane as image");
    Window dialog = window(SaveImagePanel.class);
    ((JTextField)find(dialog, JTextField.class, null)).setText(file.getPath());
    click(dialog, "OK");
    BufferedImage image = ImageIO.read(file);
    // The image has the exact size of the widget's panel.
    assertEquals(row.widgetRef.panel.getSize(), new java.awt.Dimension(image.getWidth(), image.getHeight()));
  }

  @Test
  public void copyPutsTheClickedRowOnTheClipboard() throws Exception {
    WidgetBasePanel row = row(new GotoLineEvent(8), LineRenderer.class, 8);
    menu(row, "copy to clipboard");
    String copied = (String)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
    // The clipboard holds exactly the row's writeTo text, which starts with the padded index "008
    // ".
    assertEquals(text(row.widgetRef, 8), copied);
    assertTrue(copied, copied.startsWith("008 "));
  }

  @Test
  public void sqlIdMapBesideTheTraceRenamesTheShownId() throws Exception {
    Widget bound = row(new GotoBoundEvent(obj, -1), StatementPanel.class, obj).widgetRef;
    // obj's id is replaced by the map, while the other bound statement keeps its own bsqlId.
    assertTrue(text(bound, obj), text(bound, obj).contains("xbsqlid=':mapped'"));
    assertTrue(text(bound, other), text(bound, other).contains("xbsqlid='" + store.boundAt(other).bsqlId + "'"));
  }
}
