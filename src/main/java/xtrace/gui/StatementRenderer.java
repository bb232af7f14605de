/*
 * Builds one Swing row per trace statement for a line-based list: getLineCount gives the range of
 * indices, and newPanel(index) turns the statement at that index into a black row with a source
 * file/line column, a zero-padded index column and a vertical details column, or returns null to
 * skip it. The model is read once from TraceModel.current at construction. Each newPanel call
 * rewrites row, index and foreground, so one renderer builds one row at a time, and all its rows
 * share one popup menu.
 */
package xtrace.gui;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.Border;

import xtrace.event.Widget;
import xtrace.trace.SqlStatementLine;
import xtrace.keywords.Strings;
import xtrace.parser.TraceDbPopulator;

final class StatementRenderer extends LinePanelBuilder 
{
    private final TraceModel model;
    private final Widget context;
    private final int labelWidth;
    private final StmtPopupMenu popupMenu = new StmtPopupMenu();

    private WidgetBasePanel row;
    private int index;

    private static final Border rightGrayBorder = BorderFactory.createMatteBorder(0, 0, 0, 2, Color.GRAY );
    private static final Border darkRightBorder = BorderFactory.createMatteBorder(0, 0, 0, 1, Color.DARK_GRAY);
    private static final Border topBlueBorder = BorderFactory.createMatteBorder(2, 0, 0, 0, Color.BLUE );

    StatementRenderer(final Widget widget) 
    { 
        super(new Font( "Monospaced", Font.PLAIN, 12));
        this.context = widget;
        this.model = TraceModel.current;
        // Width of the index column in digits: the digit count of the statement count, but at
        // least 3; e.g. 42 statements give 3 and 12345 give 5.
        this.labelWidth = Math.max( 3, ("" + model.getStatementCount()).length() );
    }
    
    @Override
    public final JPanel newPanel( final int index )
    {
        this.index = index;
        // Valid indices run from 0 to the statement count inclusive, because getLineCount adds
        // one.
        if (this.index < 0 || this.index >= getLineCount()) {
            throw new RuntimeException( "illegal index = " + this.index );
        }
        final SqlStatementLine stmt = model.getSegment(this.index);
        // Index 4 also yields null whatever its source file, so callers must accept a null panel.
        if( (stmt.sourceFile <=0) || (this.index == 4) ) {
            // statements without a source file are not shown
            return null;
        }
        
        row = new WidgetBasePanel(index, getLineCount(), mouseListener, context);
        
        row.popupMenu = popupMenu;
        row.setLayout( new BoxLayout(row, BoxLayout.X_AXIS) );
        row.setBackground(Color.BLACK);
        row.setOpaque(true);
        row.setBorder( topBlueBorder );
        
        // A null color from GuiOptions.getStmtColor falls back to GuiOptions.defaultColor; the
        // index label and the labeled values below are drawn in this foreground.
        foreground = GuiOptions.getStmtColor(this.index);
        if( foreground == null ) {
            foreground = GuiOptions.defaultColor;
        }
        
        {
            // source file / line column
            
            final ActivePanel fieldsPanel = newContainer();
            fieldsPanel.setBorder(rightGrayBorder);
            fieldsPanel.enabled = false;
            final int fileNo = stmt.sourceFile;
            final int lineNo = stmt.sourceLine;
            appendLabel( "s", fieldsPanel );
            addLabeledValue( fileNo, "f", fieldsPanel );
            addLabeledValue( lineNo, "l", fieldsPanel );
            appendLabel( Strings.blankString(0), fieldsPanel );
            row.add( fieldsPanel );
        }

        {
            // statement index column

            final JPanel indexPanel = newContainer();
            indexPanel.setBorder(darkRightBorder);
            row.add( indexPanel );
            indexPanel.add( label( Strings.pad(this.index, -labelWidth, '0') + " ", foreground ) );
            
        }
        
        {
            // statement details column
            
            defaultPanel = newContainer();
            defaultPanel.vertical = true;
            defaultPanel.setLayout( new BoxLayout(defaultPanel, BoxLayout.Y_AXIS) );
            {
                final ActivePanel sqlBoxesPanel = newContainer();
                // Indices up to getMaxVirtualStmtNo are labelled VIRTUAL.
                appendTextTo( (this.index <= TraceDbPopulator.getMaxVirtualStmtNo() ? "VIRTUAL " : "") + "STATEMENT " + this.index, sqlBoxesPanel );
                appendXsqlId( stmt.xSqlId, sqlBoxesPanel );
                appendLabel( " xbstmt=", sqlBoxesPanel );
                appendBoundStmt( stmt.bindStmt, -1, sqlBoxesPanel );
                {
                    final int sourceFile = stmt.sourceFile;
                    final int sourceLine = stmt.sourceLine;
                    appendLabel( " x" + 's' + "[", sqlBoxesPanel );
                    boolean empty = true;
                    if (sourceFile != 0 && sourceFile != -100) {
                        appendLabel( "f=", sqlBoxesPanel );
                        appendNumber( sourceFile, sqlBoxesPanel );
                        empty = false;
                    }
                    if (sourceLine != 0 && sourceLine != -100) {
                        if (empty == false) appendLabel( " ", sqlBoxesPanel );
                        appendLabel( "l=", sqlBoxesPanel );
                        appendNumber( sourceLine, sqlBoxesPanel );
                    }
                    appendLabel( "]", sqlBoxesPanel );
                }
                // A hash value of -1 is left out of the header.
                if (stmt.hashValue != -1L) {
                    appendHashValue( stmt.hashValue, sqlBoxesPanel );
                }
                appendSqlId( stmt.sqlId, sqlBoxesPanel );
                defaultPanel.add( sqlBoxesPanel );
            }
            appendMultiline( stmt.fingerPrint, defaultPanel );
            row.add( defaultPanel );
        }
        
        return newLineItem( row, defaultPanel );
    }

    @Override
    public final int getLineCount() { return model.getStatementCount() + 1; }

    /**
     * Adds the prefix and value as one number label in the current foreground when the value is
     * positive; otherwise a single-space label keeps the field's place, so the fields column still
     * gets an entry.
     */
    private void addLabeledValue( int value, String prefix, JPanel parent )
    {
        if( value > 0 ) {
            parent.add( addNumber( prefix, value, foreground ) );
        } else {
            appendLabel( " ", parent );
        }
    }
}
