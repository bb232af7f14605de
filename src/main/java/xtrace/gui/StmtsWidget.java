/*
 * Widget that shows statements in a scrolling panel under a header. Its event handlers only record
 * what to do: a color change, a line to select, or whether to bring the tab forward. onFlush then
 * applies these in a fixed order (rerun the table callbacks, select the pending line, select the
 * tab), clearing each flag. writeTo and getTitle pass through to the scroll pane, so createPanel
 * must have run first.
 */
package xtrace.gui;

import java.awt.Color;
import java.io.IOException;

import javax.swing.JPanel;

import xtrace.event.Widget;
import xtrace.keywords.Debug;
import xtrace.keywords.Strings;
import xtrace.trace.BoundStmtSource;

public final class StmtsWidget extends Widget {

    private LinePanelBuilder table;
    private PanelScrollPane panel;
    private boolean stmtsChanged = false;

    /**
     * Integer.MIN_VALUE marks that no line is pending.
     */
    private int pendingLine = Integer.MIN_VALUE;
    private boolean pendingRefresh = false;

    StmtsWidget() {
        super("widget.stmts");
    }

    @Override
    protected final JPanel createPanel() {
        final SpacerPanel stmtInfoPanel = new SpacerPanel();

        this.table = new StatementRenderer(this);
        this.panel = new PanelScrollPane(this.table,0.0,Color.BLACK);
        this.panel.setPrintPrefix(Strings.equalsLine());

        return BoundStmtSource.wrapWithHeader(stmtInfoPanel,this.panel);
    }

    public final void onWidgetEvent(final GotoStmtEvent evt) {
        this.pendingLine = evt.stmtIndex;
        this.pendingRefresh = true;
    }

    public final void onWidgetEvent(final GotoBoundEvent evt) {
        // A negative secondary index means there is no statement to move to. Unlike GotoStmtEvent,
        // this event never brings the tab forward.
        if (evt.secondaryIndex>=0) { this.pendingLine = evt.secondaryIndex; }
    }

    public final void onWidgetEvent(final ColorChangedEvent evt) {
        this.stmtsChanged = true;
    }

    /** {@inheritDoc} */
    @Override
    public final void onFlush() {
        if (Debug.isEnabled()) { Debug.debugLine("onWidgetEventCommit() of "+super.getName()); }

        if (this.stmtsChanged) {
            // Color changes are batched, so several ColorChangedEvents before one flush cause a
            // single runCallbacks.
            this.table.runCallbacks();
            this.stmtsChanged = false;
        }

        if (this.pendingLine!=Integer.MIN_VALUE) {
            this.panel.setSelectedModelIndex(this.pendingLine);
            this.pendingLine = Integer.MIN_VALUE;
        }

        if (this.pendingRefresh) {
            super.selectTab();
            this.pendingRefresh = false;
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void writeTo(final IndentedWriter out,final int selectedModelIndex) throws IOException {this.panel.writeTo(out,selectedModelIndex);}

    /** {@inheritDoc} */
    @Override
    public final String getTitle() { return this.panel.getTitle(); }
}
