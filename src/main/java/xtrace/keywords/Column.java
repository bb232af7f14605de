/*
 * Stores one table column's name, alignment, number-format argument, optional wrapper text and
 * header separator, plus its list of cells; Table creates it in addColumn, appends a cell per
 * addRow and sets width during render.
 */
package xtrace.keywords;

import java.util.ArrayList;

final class Column {

    final String name;
    final String alignment;
    final int index;
    final String wrapper;
    final String headerSeparator;

    /**
     * Stays -42 until Table.render sets it to the longest cell text, counting the name when no
     * header separator is set.
     */
    int width = -42;

    /**
     * Holds one cell per table row, indexed by row number; Table.addRow keeps its size equal to
     * lastRow+1.
     */
    final ArrayList cells = new ArrayList();

    public Column(final String name, final String paddingDirection,
                  final int index, final String wrapper,
                  final String headerToLeftSep) {

        this.name = name;

        this.alignment = paddingDirection;

        // Only "left" and "right" pass; a null paddingDirection fails earlier with a
        // NullPointerException, because equals is called on it.
        if (!paddingDirection.equals("left") &&
            !paddingDirection.equals("right")) {
            throw new RuntimeException("invalid paddingDirection= '"+paddingDirection+
                                       "'");
        }

        this.index = index;
        this.wrapper = wrapper;
        this.headerSeparator = headerToLeftSep;

    }

}
