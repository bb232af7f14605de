/*
 * Shows the bound statements in a scroll pane under a header, and reacts to navigation and color
 * events in two steps. The onWidgetEvent overloads only record pending work in three fields.
 * onFlush then applies that work in a fixed order: rerun the model callbacks, scroll to the
 * pending row, then bring this widget's tab to the front. writeTo and getTitle both delegate to
 * the scroll pane, so they need createPanel to have run first.
 */
package xtrace.gui;

import java.awt.Color;
import java.io.IOException;

import javax.swing.JPanel;

import xtrace.event.Widget;
import xtrace.keywords.Debug;
import xtrace.keywords.Strings;
import xtrace.trace.BoundStmtSource;

/**
 * A widget to display the bound statements.
 */
public final class BoundStmtsWidget extends Widget {

  private LinePanelBuilder model;
  private PanelScrollPane view;

  private boolean modelChanged = false;
  /**
   * Integer.MIN_VALUE is the sentinel for "no row pending".
   */
  private int pendingRow = Integer.MIN_VALUE;
  private boolean needsRefresh = false;

  BoundStmtsWidget() {
    super("widget.BoundStmts");
  }

  /** {@inheritDoc} */
  @Override
  protected final JPanel createPanel() {
    final BlankRowPanel rowInfo = new BlankRowPanel();
    this.model = new StatementPanel(this);
    this.view = new PanelScrollPane(this.model, 0.0, Color.BLACK);
    this.view.setPrintPrefix(Strings.equalsLine());
    // The returned panel puts the row info above the scroll pane.
    return BoundStmtSource.wrapWithHeader(rowInfo, this.view);
  }

  /**
   * A goto-bound event both scrolls to the statement and later selects this widget's tab.
   */
  public final void onWidgetEvent(final GotoBoundEvent event) {
    this.pendingRow = event.stmtIndex;
    this.needsRefresh = true;
  }

  /**
   * A negative secondaryIndex leaves any earlier pending row in place, and this event never
   * selects the tab.
   */
  public final void onWidgetEvent(final GotoStmtEvent event) {
    if (event.secondaryIndex >= 0) {
      this.pendingRow = event.secondaryIndex;
    }
  }

  public final void onWidgetEvent(final BoundStmtColorChangedEvent event) {
    this.modelChanged = true;
  }

  /** {@inheritDoc} */
  @Override
  public final void onFlush() {
    if (Debug.isEnabled()) {
      Debug.debugLine("onWidgetEventCommit() of " + super.getName());
    }

    // run any pending callbacks
    if (this.modelChanged) {
      this.model.runCallbacks();
      this.modelChanged = false;
    }

    // For example, after a GotoBoundEvent with stmtIndex 7, the view selects model index 7 and the
    // sentinel is restored, so a second flush does nothing.
    if (this.pendingRow != Integer.MIN_VALUE) {
      this.view.setSelectedModelIndex(this.pendingRow);
      this.pendingRow = Integer.MIN_VALUE;
    }

    // The tab is selected only after the row has been set.
    if (this.needsRefresh) {
      super.selectTab();
      this.needsRefresh = false;
    }
  }

  /** {@inheritDoc} */
  @Override
  public final void writeTo(final IndentedWriter out, final int indentLevel) throws IOException {

    this.view.writeTo(out, indentLevel);
  }

  /** {@inheritDoc} */
  @Override
  public final String getTitle() {
    return this.view.getTitle();
  }
}
