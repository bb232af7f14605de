/*
 * Builds a plain-text table. Columns are defined by name with addColumn, which keeps a name map
 * for lookup and a list for display order. addRow appends an empty cell to every column, setText
 * and setRatio fill cells by column name and row number, and render formats pending ratios,
 * measures widths and writes one string per output line into rows. Columns must all exist before
 * rows are added: a later column has fewer cells and the next addRow throws. headerSeparator is
 * copied into each column when it is added, so it must be set before addColumn.
 */
package xtrace.keywords;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;

public final class Table {

    /**
     * Column lookup by name for setText, setRatio and addColumn's duplicate check.
     */
    private HashMap columns = new HashMap();
    /**
     * Display order; positions 0..lastColumn.
     */
    private ArrayList columnList = new ArrayList();
    private String columnSeparator = " ";

    /**
     * Pads the fill line under the header; the value '?' suppresses that line.
     */
    private char fillChar = '-';
    /**
     * When non-null, every cell is printed as name, separator, value, and the header and fill
     * lines are left out, so output row i is table row i.
     */
    public String headerSeparator = null;

    private int lastColumn = -1;
    private int lastRow = -1;

    /**
     * Rendered lines; TableAccess.getOutputRow reads them by index.
     */
    final ArrayList rows = new ArrayList();
    private ArrayList pendingRows = new ArrayList();

    /**
     * Reused across render calls and cleared before each line or cell.
     */
    private StringBuilder rowBuilder = new StringBuilder();
    private StringBuilder lineBuilder = new StringBuilder();
    private StringBuilder cellBuilder = new StringBuilder();

    public final void addColumn(final String name,
                                final String paddingDirection, // "left" | "right"
                                final int index,
                                final String wrapper) {

        // A duplicate name throws instead of replacing the column.
        if (columns.containsKey(name)) {
            throw new RuntimeException("column '"+name+
                                       "' already defined.");
        }

        // index is passed on to Strings.formatDouble when the column's ratios are formatted.
        final Column column = new Column( name, paddingDirection, index,
                                          wrapper, headerSeparator);
        columns.put(name, column);
        columnList.add(++lastColumn, column);
    }

    /**
     * Keeps the columns and the last rendered rows; only the cells go, and row numbering restarts
     * at 0.
     */
    public final void clearRows() {

        final Iterator iterator = columns.values().iterator();

        while (iterator.hasNext()) {

            final Column column = (Column)iterator.next();
            column.cells.clear();

        }

        lastRow = -1;

    }

    /**
     * Returns the new row's number, starting at 0; the check fails if a column was added after
     * rows existed.
     */
    public final int addRow() {

        lastRow++;

        final Iterator iterator = columns.values().iterator();

        while (iterator.hasNext()) {

            final Column column = (Column)iterator.next();
            column.cells.add( column.cells.size(), new Cell() );

            final int rowNum = column.cells.size()-1;

            if (rowNum!=lastRow) {
                throw new RuntimeException("column '"+column.name+
                                           "' has invalid rowNum="+rowNum+
                                           ", should be "+lastRow);
            }

        }

        return lastRow;

    }

    private Column getColumn(final String name) {

        return (Column)columns.get(name);

    }

    /**
     * An unknown column name makes getColumn return null, so col.cells throws a
     * NullPointerException; a row number outside 0..lastRow throws from ArrayList.get. Non-null
     * text is kept as is by render.
     */
    public final void setText(String column, int rowNum,
                              String text) {

        final Column col  = getColumn( column );
        final Cell cell = (Cell)col.cells.get(rowNum);

        cell.text = text;
        cell.numerator = 0L;
        cell.denominator = 0L;

    }

    public final void setRatio(final String column, final int y,
                               final long numerator,
                               final long denominator) {

        final Column col = getColumn( column );
        final Cell cell  = (Cell)col.cells.get(y);

        // Null text marks the cell for formatting in the next render.
        cell.text = null;

        cell.numerator   = numerator;
        cell.denominator = denominator;

    }

    public final void setRatio(final String column, final int y, final long numerator) {

        setRatio(column, y, numerator, 1L);

    }

    public final void render() {

        rows.clear();
        pendingRows.clear();

        final Collection columns = this.columns.values();

        Iterator iterator = columns.iterator();

        while (iterator.hasNext()) {

            final Column column = (Column)iterator.next();

            // format the ratios of cells that have no text yet
            final ListIterator cellIterator = column.cells.listIterator();

            while (cellIterator.hasNext()) {

                final Cell cell = (Cell)cellIterator.next();

                if (cell.text == null) {
                    // Long-to-double division, so a zero denominator gives Infinity or NaN rather
                    // than an exception; example 1 over 4 gives 0.25. The result is stored in
                    // text, so a later render reuses it unless setRatio is called again.
                    cell.text = Strings.formatDouble((double)cell.numerator / cell.denominator,
                                                       column.index);
                }

            }

            // the header line only counts when it is printed
            int width = column.headerSeparator == null ? column.name.length() : 0;

            // Example: column "cpu" with cells "12.5" and "3" and no header separator gets width
            // max(3, 4) = 4.
            final ListIterator widthIterator = column.cells.listIterator();

            while (widthIterator.hasNext()) {

                final Cell cell = (Cell)widthIterator.next();

                if (cell.text.length() > width) {
                    width = cell.text.length();
                }

            }

            column.width = width;

        }

        final String fillText = new String(new char[]{fillChar});

        // row -2 is the header line, row -1 the fill line
        for (int row = -2; row <= lastRow; row++) {

            // Header and fill lines appear only without a header separator, and the fill line only
            // when fillChar is not '?'.
            if ((headerSeparator == null || row >= 0) && (row != -1 || fillChar != '?')) {

                rowBuilder.setLength(0);
                lineBuilder.setLength(0);

                for (int col = 0; col <= lastColumn; col++) {

                    final Column column = (Column)columnList.get(col);

                    cellBuilder.setLength(0);

                    final String text;

                    if (row == -2) {
                        text = column.name;
                    } else if (row == -1) {
                        text = fillText;
                    } else {
                        text = ((Cell)column.cells.get(row)).text;
                    }

                    // Example with separator "=": a cell reads "cpu=12.5" before padding and
                    // wrapping.
                    if (headerSeparator != null) {
                        cellBuilder.append(column.name);
                        cellBuilder.append(headerSeparator);
                    }

                    // The width is negated for left-aligned columns; the fill line's text is a
                    // single fillChar and is padded with fillChar.
                    final String padded = Strings.pad(text,
                                                         (column.alignment.equals("right") ? 1 : -1) * column.width,
                                                         row == -1 ? fillChar : ' ');

                    if (column.wrapper != null) {
                        cellBuilder.append(column.wrapper);
                    }

                    cellBuilder.append(padded);

                    if (column.wrapper != null) {
                        cellBuilder.append(column.wrapper);
                    }

                    rowBuilder.append(cellBuilder.toString());

                    // The separator goes only between columns, never after the last.
                    if (col < lastColumn) {
                        rowBuilder.append(columnSeparator);
                    }

                }

                rows.add(rowBuilder.toString());

            }

        }

    }

}
