/*
 * Base for builders that fill panels with lines of labels. Every label comes from a helper that
 * styles it with the builder's font and installs the shared WidgetMouseListener on it. Subclasses
 * supply newPanel and getLineCount, and callers register PanelVisitor callbacks that runCallbacks
 * later hands this builder to. The append helpers add plain labels, number buttons, and statement,
 * bound-statement and profile links in the foreground colour, either to a given panel or to
 * defaultPanel. Containers are left-aligned FlowLayout panels with no gaps, on an opaque black
 * background.
 */
package xtrace.gui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.JPanel;

/**
 * Base for building the panels that show the lines of a view, with helpers
 * that create the labels of a line and register them with the mouse listener.
 */
abstract class LinePanelBuilder {

  /**
   * Kept in registration order; a visitor already present is not added again.
   */
  private Set callbacks;

  /**
   * Target of the append overloads that take no panel. It starts null, so a subclass must set it
   * before those overloads are called.
   */
  protected ActivePanel defaultPanel;
  /**
   * Colour passed to every label the append helpers create.
   */
  protected Color foreground;

  /**
   * Font given to every created label; it is fixed at construction.
   */
  private Font font;

  /**
   * One listener shared by every label this builder creates, so all of them send mouse events to
   * the same handler.
   */
  final WidgetMouseListener mouseListener = new WidgetMouseListener();

  /**
   * Creates the panel for one view; the meaning of the index argument is left to subclasses.
   */
  public abstract JPanel newPanel(int index);
  public abstract int getLineCount();

  /**
   * Callbacks run in registration order.
   */
  public final void addCallback(PanelVisitor v) {
    callbacks.add(v);
  }

  /**
   * Passes this builder to each registered visitor. With no callbacks registered, it does nothing.
   */
  public final void runCallbacks() {
    for (Iterator pit = callbacks.iterator(); pit.hasNext();) {
      PanelVisitor pi = (PanelVisitor) pit.next();
      pi.visit(this);
    }
  }

  /**
   * @param selectedFont the font of the created labels
   */
  LinePanelBuilder(Font selectedFont) {
    callbacks = new LinkedHashSet();
    this.font = selectedFont;
  }

  /**
   * Plain label in the builder's font, wired to the shared mouse listener. The link factories
   * below follow the same steps: build, style, install.
   */
  protected final CommentLabel label(String s, Color color) {
    CommentLabel wcl = CommentLabel.create(s, font, color);
    mouseListener.install(wcl);
    return wcl;
  }

  /**
   * The link shows s with an empty prefix and suffix, and carries both the bound statement number
   * and the statement number.
   */
  protected final CommentLabel addBoundStmtLink(String s, int boundStmtNum,
      int stmtNum, Color color) {
    BoundStmtGotoLink wcl = new BoundStmtGotoLink("", s, "", boundStmtNum, stmtNum);
    CommentLabel.applyStyle(wcl, this.font, color);
    mouseListener.install(wcl);
    return wcl;
  }

  protected final CommentLabel addNumberedText(String prefix, String text,
      String suffix, int number, Color color) {
    LineGotoButton wcl = new LineGotoButton(prefix, text, suffix, number);
    CommentLabel.applyStyle(wcl, this.font, color);
    mouseListener.install(wcl);
    return wcl;
  }

  protected final CommentLabel addNumber(String text, int number, Color color) {
    return addNumberedText("", text, "", number, color);
  }

  /**
   * msg and number are handed unchanged to the ProfileGotoLink.
   */
  protected final CommentLabel addLinkedNumberedText(String prefix, String text,
      String suffix, int number, Color color, String msg) {
    ProfileGotoLink wcl = new ProfileGotoLink(prefix, text, suffix, number, msg);
    CommentLabel.applyStyle(wcl, this.font, color);
    mouseListener.install(wcl);
    return wcl;
  }

  protected final CommentLabel addLinkedNumber(String text, int number,
      Color color, String msg) {
    return addLinkedNumberedText("", text, "", number, color, msg);
  }

  /**
   * A left-aligned FlowLayout with zero horizontal and vertical gaps puts labels directly against
   * each other, so spacing has to come from the label text itself.
   */
  private final static void styleContainer(ActivePanel comp) {
    comp.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    comp.setBackground(Color.BLACK);
    comp.setOpaque(true);
  }

  protected final static ActivePanel newContainer() {
    ActivePanel comp = new ActivePanel(new FlowLayout(
          FlowLayout.LEFT, 0, 0));

    LinePanelBuilder.styleContainer(comp);

    return comp;
  }

  /**
   * Wraps mainArea and bsp in one line item. WidgetPanelWrapper must be an ActivePanel, since
   * styleContainer accepts only that type.
   */
  protected final static WidgetPanelWrapper newLineItem(
      WidgetBasePanel bsp, ActivePanel mainArea) {
    WidgetPanelWrapper item =
      new WidgetPanelWrapper(bsp, mainArea);

    styleContainer(item);

    return item;
  }

  protected final void appendLabel(String value,
      JPanel comp) {
    comp.add(this.label(value, this.foreground));
  }

  protected final void appendLabel(String value) {
    appendLabel(value, this.defaultPanel);
  }

  /**
   * Plain alias of appendLabel(value, comp).
   */
  protected final void appendTextTo(final String value, final JPanel comp) {
    this.appendLabel(value, comp);
  }

  /**
   * Plain alias of appendLabel(value) on defaultPanel.
   */
  protected final void appendLabelText(final String value) {
    this.appendLabel(value, this.defaultPanel);
  }

  /**
   * The text is the decimal form of num, and the button carries num itself. For example, 42 gives
   * a button reading 42 that carries 42.
   */
  protected final void appendNumber(int num, JPanel comp) {
    comp.add(this.addNumber("" + num, num, this.foreground));
  }

  protected final void appendNumber(int num) {
    appendNumber(num, this.defaultPanel);
  }

  protected final void appendBoundStmtLink(int boundStmtNum, int stmtNum,
      String label, JPanel comp) {
    comp.add(this.addBoundStmtLink(label, boundStmtNum, stmtNum, this.foreground));
  }

  protected final void appendBoundStmt(int boundStmtNum, int stmtNum,
      JPanel comp) {
    appendBoundStmtLink(boundStmtNum, stmtNum, "" + boundStmtNum, comp);
  }

  /**
   * Unlike the other link helpers, this builds the StmtLinkPanel inline and adds it to comp
   * itself. The caller chooses the visible text, while stmtNum and boundStmtNum travel with the
   * link.
   */
  protected final void appendStatementLink(final int stmtNum,
      final int boundStmtNum, final String label, final JPanel comp) {
    final StmtLinkPanel wcl =
      new StmtLinkPanel("", label, "", stmtNum, boundStmtNum);
    CommentLabel.applyStyle(wcl, this.font, this.foreground);

    this.mouseListener.install(wcl);
    comp.add(wcl);
  }

  protected final void appendStatement(int stmtNum, int boundStmtNum,
      JPanel comp) {
    appendStatementLink(stmtNum, boundStmtNum,
        "" + stmtNum, comp);
  }

  /**
   * Shows the number in braces, so 7 renders as {7}. The link carries 7 and uses tag as its
   * message.
   */
  protected final void appendNumberWithTag(int num, JPanel comp,
      String tag) {
    comp.add(this.addLinkedNumberedText("{", "" + num, "}", num, this.foreground, tag));
  }

  protected final void appendXsqlId(String xsqlId, JPanel comp) {
    this.appendLabel(" xsqlid='" + xsqlId + "'", comp);
  }

  protected final void appendSqlId(String sqlId, JPanel comp) {
    // The marker not_in_trace_ suppresses the label entirely; any other id is shown as
    // sqlid='...'.
    if (!sqlId.equals("not_in_trace_")) {
      this.appendLabel(" sqlid='" + sqlId + "'", comp);
    }
  }

  protected final void appendHashValue(long hashValue, JPanel comp) {
    this.appendLabel(" hv=" + hashValue, comp);
  }

  /**
   * Add multi-line text where newline separated lines of original text are
   * broken into new lines.
   */
  protected final void appendMultiline(String value, JPanel comp) {
    // Start offset in value of the line not yet emitted.
    int lastEnd = 0;
    while (true) {
      // every line is a separate JPanel
      ActivePanel lc = newContainer();

      String nextLine;
      // Takes one line per pass. For a\r\nb, the first pass takes a\r, trims it to a and moves
      // lastEnd past the newline; the second pass takes b and stops.
      int index = value.indexOf('\n', lastEnd);
      if (index >= 0) {
        nextLine = value.substring(lastEnd, index);
      }
      else {
        nextLine = value.substring(lastEnd);
      }
      // also remove trailing '\r' for Windows if present
      if (nextLine.length() > 0 && nextLine.charAt(nextLine.length() - 1) == '\r') {
        nextLine = nextLine.substring(0, nextLine.length() - 1);
      }
      appendLabel(nextLine, lc);
      comp.add(lc);

      // Text that ends in a newline gets one more container holding an empty label, so a followed
      // by a newline yields two lines.
      if (index >= 0) {
        lastEnd = index + 1;
      }
      else { // last line
        break;
      }
    }
  }
}
