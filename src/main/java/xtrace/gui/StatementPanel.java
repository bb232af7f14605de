/*
 * Builds one display row per bound statement for a line list. newPanel reads the statement's
 * BlockRecord from the current TraceModel and lays out three containers side by side: a disabled
 * flag column, an index label, and a vertical block with a heading line and the statement's
 * multi-line label. Each call overwrites the builder's index, rowPanel, foreground and
 * defaultPanel fields.
 */
package xtrace.gui;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.Border;

import xtrace.parser.TraceDbPopulator;
import xtrace.event.Widget;
import xtrace.trace.BlockRecord;
import xtrace.keywords.Strings;

/**
 * <p>Displays a single bound statement.
 *
  */

final class StatementPanel extends LinePanelBuilder {

    ////////////////////////
    //  instance fields   //
    ////////////////////////

    private final TraceModel model;

    private final Widget host;

    private final int indexWidth;

    private final BoundStmtPopupMenu popupMenu = new BoundStmtPopupMenu();

    ////////////////////////////
    //   mutable state        //
    ////////////////////////////

    private WidgetBasePanel rowPanel;

    private int index;

    /**
     * Right-edge borders close the flag and index columns, and the blue top border is set on each
     * row.
     */
    private static final Border leftBorder = BorderFactory.createMatteBorder(0,0,0,2, Color.GRAY);

    private static final Border rightBorder = BorderFactory.createMatteBorder(0,0,0,1, Color.DARK_GRAY);

    private static final Border topBorder = BorderFactory.createMatteBorder(2,0,0,0, Color.BLUE);

    ////////////////////////////////
    //     constructors           //
    ////////////////////////////////

    StatementPanel(final Widget host) {
        super(new Font("Monospaced",Font.PLAIN,12));
        this.host = host;
        this.model = TraceModel.current;
        // Width for index labels: the digit count of the binding count, never under 3, e.g. 42
        // gives 3 and 1234 gives 4.
        this.indexWidth = Math.max(3,("" + model.getBindingCount()).length());
    }

    ////////////////////////////////
    //     instance methods       //
    ////////////////////////////////

    @Override
    public final JPanel newPanel(final int index) {
        this.index = index;
        // Valid indices are 0 through the binding count, matching the size of the SQL id map.
        if (this.index < 0 || this.index >= getLineCount())
            throw new RuntimeException("illegal index = " + this.index);
        final BlockRecord block = model.getQuery(this.index);
        // Callers get null for these indices and must skip them.
        if (block.blockFetches <= 0 || this.index == 4)
            // no panel for statements without fetches, nor for statement 4
            return null;
        this.rowPanel = new WidgetBasePanel(index, getLineCount(),mouseListener, host);
        this.rowPanel.popupMenu = popupMenu;
        this.rowPanel.setLayout(new BoxLayout(this.rowPanel, BoxLayout.X_AXIS));
        this.rowPanel.setBackground(Color.BLACK);
        this.rowPanel.setOpaque(true);
        this.rowPanel.setBorder(topBorder);
        this.foreground = GuiOptions.getBoundStmtColor(this.index);
        // Falls back to the default colour when GuiOptions returns null for this statement.
        if (this.foreground == null) this.foreground = GuiOptions.defaultColor;

        //////////////////////////////
        //   block flags            //
        //////////////////////////////

        final ActivePanel first = newContainer();
        first.setBorder(leftBorder);
        first.enabled = false;

        appendLabel("b",first);
        // addField shows a positive count with its letter and a blank placeholder otherwise;
        // fetches are always positive here given the check above.
        addField(block.blockFetches,"f",first);
        addField(block.blockLocks,"l",first);
        appendLabel(Strings.blankString(0),first);

        this.rowPanel.add(first);

  /////////////////////////////////
  //           index             //
  /////////////////////////////////

        final JPanel second = newContainer();
        second.setBorder(rightBorder);
        this.rowPanel.add(second);
        second.add(label(":" + Strings.pad(this.index,-this.indexWidth,'0') + " ",foreground));

  /////////////////////////////////////////////
  //         sql text and statistics         //
  /////////////////////////////////////////////

        this.defaultPanel = newContainer();
        this.defaultPanel.vertical = true;
        this.defaultPanel.setLayout(new BoxLayout(this.defaultPanel,BoxLayout.Y_AXIS));

        final ActivePanel firstLine =  newContainer();
        // Statements numbered up to getMaxVirtualStmtNo are labelled VIRTUAL.
        final boolean isVirtual = this.index <= TraceDbPopulator.getMaxVirtualStmtNo();
        appendTextTo((isVirtual ? "VIRTUAL " : "")+ "BOUND STATEMENT :" + this.index,firstLine);
        appendLabel(" xbsqlid='" + this.model.getSqlId(this.index) + "'",firstLine);
        appendLabel(" xversions=" + block.stmtCount,firstLine);

        boolean firstFlag = true;
        final int fetches = block.blockFetches;
        final int locks = block.blockLocks;
        appendLabel(" x" + 'b' + "[",firstLine);
        // blockFetches is already known positive, so only the lock test can fail; e.g. f=5, l=2
        // appends f=5 l=2 inside the brackets, while l=0 or -100 leaves just f=5.
        if (fetches != 0 && (fetches != -100)) {
            appendLabel("f=",firstLine);
            appendNumber(fetches,firstLine);
            firstFlag = false;
        }
        if (locks != 0 && (locks != -100)) {
            // The separator space goes in only when the fetch entry was written.
            if (!firstFlag) appendLabel(" ",firstLine);
            appendLabel("l=",firstLine);
            appendNumber(locks,firstLine);
        }
        appendLabel("]",firstLine);

        this.defaultPanel.add(firstLine);
        appendMultiline(block.label,this.defaultPanel);
        this.rowPanel.add(this.defaultPanel);

        // The row and its text block are wrapped together by newLineItem.
        return newLineItem(this.rowPanel,this.defaultPanel);
    }

    @Override
    public final int getLineCount() {
        // One more than the binding count, so an index equal to the count is still a line.
        return model.getBindingCount() + 1;
    }

    private void addField(final int n, final String letter, final JPanel pane) {
        // Zero and negative counts both show as a blank.
        if (n > 0)
            pane.add(addNumber(letter,n,foreground));
        else
            appendLabel(" ",pane);
    }

}
