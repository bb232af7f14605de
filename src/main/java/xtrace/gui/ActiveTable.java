package xtrace.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import xtrace.keywords.IntHashMap;
import xtrace.keywords.Strings;

/**
 * A printable table of cells ({@link ActivePanel} or {@link CommentLabel} objects). The cells
 * are padded so that the printed text looks like a simple text table. In the GUI each cell is
 * wrapped in panels with borders so that white grid lines show against the black background.
 */
final class ActiveTable extends JPanel implements PrintableWidget {

  /** indicates if this panel is enabled */
  private boolean enabled = true;

  /** maps row y to an IntHashMap containing map of column x to the PrintableWidget */
  private final IntHashMap rows = new IntHashMap(40);

  /** determines whether this panel is committed once setXXXX methods are done */
  private boolean committed = false;

  /**
   * Bounds start inverted so that the first setCell() replaces all four. After that they span
   * every cell that has been set.
   */
  private int minX = Integer.MAX_VALUE;
  private int maxX = Integer.MIN_VALUE;
  private int minY = Integer.MAX_VALUE;
  private int maxY = Integer.MIN_VALUE;

  /**
   * Set of right-aligned columns, with "" as value. If key is present then the column is
   * right aligned, else left aligned.
   */
  private final IntHashMap columnAlignments = new IntHashMap(40);
  /**
   * Filled by commit(). Both arrays are indexed by x - minX and stay null until then.
   */
  private int[] columnWidths;
  private boolean[] rightAligned;

  /** used for temporary storage */
  private final GridBagConstraints gridConstraints = new GridBagConstraints();

  ActiveTable() {
    super(new GridBagLayout());
    this.setOpaque(true);
    this.setBackground(Color.BLACK);
  }

  /**
   * Get cell (panel or label) at a given x & y.
   *
   * @param x the column index
   * @param y the row index
   * @return the PrintableWidget at given coordinates
   */
  private PrintableWidget cellAt(int x, int y) {
    // The table must be dense. commit() and writeTo() visit every x,y between the bounds, so a gap
    // anywhere in that rectangle throws here.
    IntHashMap row;
    PrintableWidget cell;

    if ((row = (IntHashMap)rows.get(y)) == null) {
      throw new RuntimeException("missing row with y = " + y + " in ActiveTable");
    }
    else if ((cell = (PrintableWidget)row.get(x)) == null) {
      throw new RuntimeException("missing cell with x=" + x + ",y=" + y + " in ActiveTable");
    }
    return cell;
  }

  // methods specific to this class

  /**
   * Set the cell at a particular x & y.
   *
   * @param x the column index
   * @param y the row index
   * @param cell the cell at x & y
   */
  public final void setCell(int x, int y, PrintableWidget cell) {
    IntHashMap row;

    // Cells are frozen after commit(), because the Swing grid and the column widths are built only
    // once, there.
    if (committed) {
      throw new RuntimeException("ActiveTable is committed, cannot set cell x=" + x + " y=" + y);
    }
    else if (cell instanceof ActivePanel) {
      // labelFor() takes the font of the padding label from commonFont(), so an ActivePanel
      // without one is rejected up front.
      if (((ActivePanel)cell).commonFont() == null) {
        throw new RuntimeException("setting ActivePanel cell without common font x=" + x + " y=" +
                                   y);
      }
    }
    else if (!(cell instanceof CommentLabel)) {
      throw new RuntimeException("illegal Active type " + cell.getClass() + " x=" + x + " y=" + y);
    }

    minX = Math.min(minX, x);
    maxX = Math.max(maxX, x);
    minY = Math.min(minY, y);
    maxY = Math.max(maxY, y);
    // Rows are created on demand. Setting the same x,y again replaces the earlier cell.
    if ((row = (IntHashMap)rows.get(y)) == null) {
      row = new IntHashMap(40);
      rows.put(y, row);
    }
    row.put(x, cell);
  }

  /** 
   * Marks the column as right-aligned. By default, all columns are left aligned. Some columns
   * can be marked as right-aligned by this method.
   *
   * @param columnX the column index
   */
  public final void alignRight(int columnX) {
    // Alignment is read only in commit(). Marking a column twice has no further effect.
    if (committed) {
      throw new RuntimeException("ActiveTable is committed, set column alignment");
    }
    columnAlignments.put(columnX, "");
  }

  private boolean containsKey(int key) {

    if (columnAlignments.get(key) != null) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Each column is as wide as its longest title. For example, titles "ab" and "abcde" give width
   * 5, so "ab" gets 3 spaces of padding. A second call throws.
   */
  public final void commit() {
    int columnWidth;
    String text;
    PrintableWidget cell;

    if (committed) {
      throw new RuntimeException("ActiveTable is already committed, cannot commit cells");
    }
    else {
      // Set before the cells are built, so a missing cell that throws below still leaves the table
      // committed.
      committed = true;
      // One slot per column from minX to maxX; minX=2 and maxX=5 give 4 slots.
      columnWidths = new int[(this.maxX - this.minX) + 1];
      this.rightAligned = new boolean[(this.maxX - this.minX) + 1];
    }

    for (int x = this.minX; x <= this.maxX; x++) {
      columnWidth = 0;
      for (int y = this.minY; y <= this.maxY; y++) {
        columnWidth = Math.max(cellAt(x, y).getTitle().length(), columnWidth);
      }
      columnWidths[x - this.minX] = columnWidth;
      this.rightAligned[x - this.minX] = this.containsKey(x);
    }

    for (int x = this.minX; x <= this.maxX; x++) {
      for (int y = this.minY; y <= this.maxY; y++) {
        int padding;
        boolean right;

        cell = this.cellAt(x, y);
        text = cell.getTitle();
        padding = columnWidths[x - this.minX] - text.length();
        right = this.rightAligned[x - this.minX];
        JPanel panelWidget, borderPanel;

        panelWidget = new JPanel();
        panelWidget.setLayout(new BoxLayout(panelWidget, BoxLayout.LINE_AXIS));
        panelWidget.setBackground(this.getBackground());
        // The 2-pixel border in the background colour keeps content off the white grid lines.
        panelWidget.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, 
                                                              this.getBackground()));
        // Right-aligned columns get padding before the cell, left-aligned ones after it. Zero
        // padding adds no label.
        if ((padding != 0) && right)
          panelWidget.add(labelFor(padding, cell));

        panelWidget.add((Component)cell);
        if ((padding != 0) && !right)
          panelWidget.add(labelFor(padding, cell));

        panelWidget.setAlignmentX(LEFT_ALIGNMENT);
        panelWidget.setAlignmentY(BOTTOM_ALIGNMENT);

        borderPanel = new JPanel();
        borderPanel.setLayout(new BoxLayout(borderPanel, BoxLayout.LINE_AXIS));
        borderPanel.setOpaque(true);
        borderPanel.setBackground(this.getBackground());
        borderPanel.add(panelWidget);

        gridConstraints.anchor = GridBagConstraints.LAST_LINE_END;
        gridConstraints.fill = GridBagConstraints.BOTH;
        // Grid positions are relative to minX/minY, so the top-left cell lands at 0,0.
        gridConstraints.gridy = y - minY;
        gridConstraints.gridx = x - minX;

        // white grid lines; top and left edges only for the first row and column
        borderPanel.setBorder(BorderFactory.createMatteBorder(gridConstraints.gridy == 0 ? 1 : 0,
                                                              gridConstraints.gridx == 0 ? 1 : 0,
                                                              1,
                                                              1,
                                                              Color.WHITE));
        ActiveTable.this.add(borderPanel, gridConstraints);
      }
    }
  }

  /**
   * Builds a label of width spaces in the cell's own font, so the padding on screen matches the
   * padding in the printed text.
   */
  private static CommentLabel labelFor(int width, PrintableWidget cell) {
    String spaces = Strings.blankString(width);
    
    Font font;
    if (cell instanceof CommentLabel) {
      font = ((CommentLabel)cell).getFont();
    }
    else if (cell instanceof ActivePanel) {
      font = ((ActivePanel)cell).commonFont();
    }
    else {
      throw new RuntimeException("illegal Active type for forLabel=" + cell.getClass());
    }
    
    return CommentLabel.create(spaces, font, Color.WHITE);
  }

  // this method implements the PrintableWidget interface
  @Override
  public final void writeTo(IndentedWriter out, int indentLevel)
      throws IOException {
    String text;

    // Printing needs the widths computed by commit(). A disabled table prints nothing at all.
    if (!committed) {
      throw new RuntimeException("ActiveTable is not committed, cannot get print text");
    }
    else if (!enabled) {
      return;
    }

    for (int y = this.minY; y <= this.maxY; y++) {
      for (int x = this.minX; x <= this.maxX; x++) {
        int padding;
        boolean right;

        // Columns are separated by a single space, with none before the first column.
        if (x > this.minX) {
          out.write(' ');
        }
        text = this.cellAt(x, y).getTitle();
        padding = this.columnWidths[x - this.minX] - text.length();
        right = this.rightAligned[x - this.minX];
        if ((padding != 0) && right)
          out.write(Strings.blankString(padding));
        out.write(text);
        if ((padding != 0) && !right)
          out.write(Strings.blankString(padding));
      }
      out.newLine();
      // After the row with y == -1, a line of hyphens is written, each run as wide as its column.
      if ((y == -1)) {
        for (int x = this.minX; x <= this.maxX; x++) {
          if (x > this.minX)
            out.write(' ');
          out.write(Strings.hyphenString(this.columnWidths[x - this.minX]));
        }
        out.newLine();
      }
    }
  }

  //
  // below methods implement the PrintableWidget interface
  //

  @Override
  public final String getTitle() {
    // A disabled table has an empty title. An enabled one throws, and its text is available only
    // through writeTo().
    if (!this.enabled) {
      return "";
    }
    else {
      throw new UnsupportedOperationException("invoke printTo()");
    }
  }

  /**
   * The table itself never reacts to the mouse, is never locked and never asks for a refresh.
   */
  @Override
  public final boolean isActive() {
    return false;
  }

  @Override
  public final boolean onMouse(MouseEvent e) {
    return false;
  }

  @Override
  public final boolean isLocked() {
    return false;
  }

  @Override
  public final boolean needsRefresh() {
    return false;
  }
}
