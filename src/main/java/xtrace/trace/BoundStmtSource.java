/*
 * Supplies the single table and record type for line type 0. The table is a variable-length
 * RowTable named after the file with suffix _bound_stmt, and each itemAt call returns a new
 * BlockRecord. Any other line type throws. wrapWithHeader is a separate Swing helper that places a
 * header above a body.
 */
package xtrace.trace;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public final class BoundStmtSource implements Source {
    RowTable table;

    BoundStmtSource(String fileName, String accessMode) {
        // rowLength 0 gives a variable-length table with an index file, and files already carrying
        // that name are deleted first.
        this.table = new RowTable(fileName + "_bound_stmt", accessMode, 0);
    }
    
    @Override
    public final RowTable openArchive() {
        return null;
    }
    
    @Override
    public final RowTable archiveAt(int lineType) {
        if (lineType == 0) {
            return table;
        } else {
            throw new RuntimeException("unknown IndexedTable for lineType=" + lineType);
        }
    }
    
    @Override
    public final Record itemAt(int lineType) {
        if (lineType == 0) {
            return new BlockRecord();   
        } else {
            throw new RuntimeException("unknown class for lineType=" + lineType);
        }
    }

    BoundStmtSource() {}
    
    public static JPanel wrapWithHeader(JPanel header, JComponent body) {
        JPanel wrapPanel = new JPanel(new BorderLayout());
        wrapPanel.add(header, BorderLayout.NORTH);
        wrapPanel.add(body, BorderLayout.CENTER);
        return wrapPanel;
    }

}
