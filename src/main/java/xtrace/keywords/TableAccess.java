/*
 * Helpers around a Table: putRatio stores "n/a" instead of a ratio when the numerator is -1 or the
 * denominator 0, and getOutputRow maps a caller's number through rowMap to one of the table's
 * rendered lines. getOutputRow needs render to have run and headerSeparator set.
 */
package xtrace.keywords;

import java.util.HashMap;

public final class TableAccess {

    public Table table = null;

    /**
     * Maps Integer keys to Integer row indexes in table.rows; a missing key fails with a
     * NullPointerException on intValue.
     */
    public final HashMap rowMap = new HashMap();

    public static void putRatio(final Table table, final String column,
                                final int y,
                                final long numerator,
                                final long denominator) {

        if (numerator == -1L || denominator == 0L) {
            table.setText(column, y, "n/a");
        } else {
            table.setRatio(column, y, numerator, denominator);
        }

    }

    public static void putRatio(final Table table, final String column,
                                final int y,
                                final long value) {

        // Example: putRatio(t, "c", 0, 5) stores the ratio 5/1.
        putRatio(table, column, y, value, 1L);

    }

    public final String getOutputRow(final int num) {

        final int rowI = ((Integer)rowMap.get( new Integer(num) )).intValue();

        // Without a header separator render adds header and fill lines, so table row numbers and
        // rows indexes would not match.
        if (table.headerSeparator==null) {
            throw new RuntimeException("cannot use getOutputRow(rowNum)"+
                                       " if headerToLeftSep is not set"+
                                       " (no robust mapping in output rows)");
        } else {
            return (String)table.rows.get( rowI );
        }
    }

}
