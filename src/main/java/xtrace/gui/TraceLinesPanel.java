/*
 * Widget that shows the trace lines in a scroll pane under a filter header. Event handlers only
 * record work: filter and colour changes set a dirty flag, and a GotoLineEvent stores the
 * requested line. onFlush then acts in one pass. When dirty, it re-runs the line builder's
 * callbacks and updates the filter text, then selects any pending line. writeTo and getTitle
 * delegate to the scroll pane.
 */
package xtrace.gui;

import java.awt.Color;
import java.io.IOException;

import javax.swing.JPanel;

import xtrace.event.Widget;
import xtrace.trace.BoundStmtSource;
import xtrace.keywords.Debug;

/**
 * Widget showing the trace lines.
 */
public final class TraceLinesPanel extends Widget {

  private LinesFilterPanel filter;
  private LinePanelBuilder linesView;
  private PanelScrollPane detailPanel;

  private boolean dirty = false;

  private int pendingLine = Integer.MIN_VALUE;

  TraceLinesPanel() {
    super("widget.lines");
  }

  protected final JPanel createPanel() {
    this.filter = new LinesFilterPanel();

    this.linesView = new LineRenderer(this);
    this.detailPanel = new PanelScrollPane(this.linesView,
      0.4, Color.BLACK);

    return BoundStmtSource.wrapWithHeader(this.filter, this.detailPanel);
  }

  public final void onWidgetEvent(LinesFilterChangedEvent item) {
    this.dirty = true;
  }

  public final void onWidgetEvent(BoundStmtColorChangedEvent item) {
    this.dirty = true;
  }

  public final void onWidgetEvent(ColorChangedEvent event) {
    this.dirty = true;
  }

  public final void onWidgetEvent(ProfColorChangedEvent event) {
    this.dirty = true;
  }

  public final void onWidgetEvent(GotoLineEvent event) {
    this.pendingLine = event.lineNum;
  }

  public final void onFlush() {
    if (Debug.isEnabled()) {
      Debug.debugLine("onWidgetEventCommit() of " + super.getName());
    }
    if (this.dirty) {
      // re-render the lines
      this.linesView.runCallbacks();

      this.filter.updateText();

      // Cleared only after both updates return, so an exception leaves the flag set for the next
      // flush.
      this.dirty = false;
    }
    // check for pending goto
    if (this.pendingLine != Integer.MIN_VALUE) {
      // Runs after any re-render in the same flush. A later GotoLineEvent before the flush
      // replaces an earlier one.
      this.detailPanel.setSelectedModelIndex(this.pendingLine);
      this.pendingLine = Integer.MIN_VALUE;
    }
  }

  public final void writeTo(final IndentedWriter writer, int level)
      throws IOException {
    this.detailPanel.writeTo(writer, level);
  }

  public final String getTitle() {
    return this.detailPanel.getTitle();
  }
}
