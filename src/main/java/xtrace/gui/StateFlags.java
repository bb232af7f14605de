/*
 * Keeps the on/off state of every trace-line display option as one bit of a long field, where the
 * bit position is the option id. Two static tables indexed by id, filled once in the static block,
 * give each option its label, its default and its group. The constructor turns on exactly the
 * options whose default is true. isSet and setFlag read and write single bits. getOptionValues and
 * nameOf let callers list a group's ids and label them without holding any instance.
 */
package xtrace.gui;

/**
 * The "lines.options" flags: which line types, figures, x-figures and special parts the trace lines
 * show. Each flag is one bit of a long, so the shallow clone of CloneableBase copies them all.
 * Groups: 1 figures, 2 x-figures, 4 line types, 8 special options.
 */
final class StateFlags extends CloneableBase {

  // x-figures
  static final int XE = 0, XC = 1, XP = 2, XCR = 3, XCU = 4, XELA = 5, XEU = 6, XPHY = 7, XPU = 8,
    XDEP = 9, XAT = 10, XPIC = 11, XBINDS = 12, XPROF = 13, BIND_STMT = 14, SQL_ID = 15;

  // figures
  static final int ELAPSED = 16, CPU = 17, PHYSICAL_READS = 18, CONSISTENT_READS = 19,
    CURRENT_READS = 20, MIS = 21, ROWS = 22, DEP = 23, OG = 24, PLH = 25, TIM = 26, OBJ = 27,
    WAIT_P1 = 28, WAIT_P2 = 29, WAIT_P3 = 30, CURSOR_NUMBER = 31;

  // special options
  static final int STAT_COLUMN = 32, SQL_TEXT = 33, BIND_TEXT = 34, COPY_POINTERS = 35,
    WRITE_POINTERS = 36, ERROR_POINTERS = 37, BUFFER_POINTERS = 38, SEGMENT_POINTERS = 39;

  // line types, by the line kind they show (LineTypeMap)
  static final int LINE_TYPE_0 = 40, LINE_TYPE_1 = 41, LINE_TYPE_2 = 42, LINE_TYPE_3 = 43,
    LINE_TYPE_4 = 44, LINE_TYPE_5 = 45, LINE_TYPE_6 = 46, LINE_TYPE_7 = 47, LINE_TYPE_8 = 48,
    LINE_TYPE_10 = 49, LINE_TYPE_11 = 50, LINE_TYPE_13 = 51, LINE_TYPE_15 = 52, LINE_TYPE_16 = 53,
    LINE_TYPE_17 = 54, LINE_TYPE_18 = 55, LINE_TYPE_19 = 56, LINE_TYPE_20 = 57, LINE_TYPE_21 = 58;

  // the "EXEC FLOW analysis" template: EXEC lines with depth, xe, xbstmt, SQL and bind text
  static final int DEFAULT_LINE_TYPE = LINE_TYPE_4, DEFAULT_FIGURE = DEP, DEFAULT_X_FIGURE = XE,
    OTHER_DEFAULT_X_FIGURE = BIND_STMT, DEFAULT_SPECIAL = SQL_TEXT, OTHER_DEFAULT_SPECIAL = BIND_TEXT;

  /**
   * Sized 59 to cover ids 0 to 58, and the static block fills every slot, so the constructor's
   * loop never meets a null entry. A new id must stay below 64, because Java uses only the low six
   * bits of a long shift count, so 1L << 64 would reach bit 0 and share XE's bit.
   */
  private static final Option[] options = new Option[59];
  /**
   * Unfilled slots would default to group 0, but every id is given a group of 1, 2, 4 or 8 below.
   */
  private static final int[] groups = new int[59];

  private static void add(final int id, final int group, final String name, final boolean on) {
    // Passes the shared Boolean.TRUE and Boolean.FALSE constants, because the constructor compares
    // defaultValue with Boolean.TRUE by identity (==), not by equals.
    options[id] = new Option(name, 1, on ? Boolean.TRUE : Boolean.FALSE);
    groups[id] = group;
  }

  static {
    // Every id from 0 to 58 is added exactly once, with group 2 for x-figures, 1 for figures, 8
    // for special options and 4 for line types. The group number decides which list
    // getOptionValues returns the id in.
    add(XE, 2, "xe", true);
    add(XC, 2, "xc", true);
    add(XP, 2, "xp", true);
    add(XCR, 2, "xcr", true);
    add(XCU, 2, "xcu", true);
    add(XELA, 2, "xela xelab", false);
    add(XEU, 2, "xeu", false);
    add(XPHY, 2, "xphy xphyb", false);
    add(XPU, 2, "xpu", false);
    add(XDEP, 2, "xdep", false);
    add(XAT, 2, "xat", false);
    add(XPIC, 2, "xpic", false);
    add(XBINDS, 2, "xbinds", false);
    add(XPROF, 2, "xprof", true);
    add(BIND_STMT, 2, "xbstmt", true);
    add(SQL_ID, 2, "xbsqlid", true);
    add(ELAPSED, 1, "e", true);
    add(CPU, 1, "c", true);
    add(PHYSICAL_READS, 1, "p", true);
    add(CONSISTENT_READS, 1, "cr", true);
    add(CURRENT_READS, 1, "cu", true);
    add(MIS, 1, "mis", true);
    add(ROWS, 1, "r", true);
    add(DEP, 1, "dep", true);
    add(OG, 1, "og", true);
    add(PLH, 1, "plh", true);
    add(TIM, 1, "tim", true);
    add(OBJ, 1, "obj#", true);
    add(WAIT_P1, 1, "wait p1", true);
    add(WAIT_P2, 1, "wait p2", true);
    add(WAIT_P3, 1, "wait p3", true);
    add(CURSOR_NUMBER, 1, "#cursor", true);
    add(STAT_COLUMN, 8, "pointer column", false);
    add(SQL_TEXT, 8, "SQL text", true);
    add(BIND_TEXT, 8, "bind text of EXEC", false);
    add(COPY_POINTERS, 8, "xc[] call pointers", false);
    add(WRITE_POINTERS, 8, "xw[] wait pointers", false);
    add(ERROR_POINTERS, 8, "xe[] error pointers", false);
    add(BUFFER_POINTERS, 8, "xb[] bound statement pointers", false);
    add(SEGMENT_POINTERS, 8, "xs[] statement pointers", false);
    add(LINE_TYPE_0, 4, "PARSING IN CURSOR", true);
    add(LINE_TYPE_1, 4, "PARSE ERROR", true);
    add(LINE_TYPE_2, 4, "PARSE", true);
    add(LINE_TYPE_3, 4, "BINDS", true);
    add(LINE_TYPE_4, 4, "EXEC", true);
    add(LINE_TYPE_5, 4, "FETCH", true);
    add(LINE_TYPE_6, 4, "WAIT", true);
    add(LINE_TYPE_7, 4, "XCTEND", true);
    add(LINE_TYPE_8, 4, "STAT", true);
    add(LINE_TYPE_10, 4, "ERROR", true);
    add(LINE_TYPE_11, 4, "other lines", true);
    add(LINE_TYPE_13, 4, "OPI CALL", true);
    add(LINE_TYPE_15, 4, "VIRTUAL CALL", true);
    add(LINE_TYPE_16, 4, "CLOSE", true);
    add(LINE_TYPE_17, 4, "RPC CALL", true);
    add(LINE_TYPE_18, 4, "RPC BINDS", true);
    add(LINE_TYPE_19, 4, "RPC EXEC", true);
    add(LINE_TYPE_20, 4, "UNMAP", true);
    add(LINE_TYPE_21, 4, "SORT UNMAP", true);
  }

  /**
   * Bit n set means option n is on. For example, LINE_TYPE_4 (EXEC, id 44) is 1L << 44, which is
   * 17592186044416.
   */
  private long flags = 0;

  /**
   * The default flags (the "default" template).
   */
  StateFlags() {
    // options.length is 59, so each defined id is set or cleared once, and any bit above 58 stays
    // zero.
    for (int id = 0; id < options.length; id++) {
      setFlag(id, options[id].defaultValue == Boolean.TRUE);
    }
  }

  final boolean isSet(final int id) {
    // Masks out the single bit. For isSet(DEP), id 23, the test is flags & 8388608.
    return (flags & (1L << id)) != 0;
  }

  final void setFlag(final int id, final boolean value) {
    if (value) {
      flags |= 1L << id;
    } else {
      // The complement mask clears only bit id and leaves every other option as it was.
      flags &= ~(1L << id);
    }
  }

  /** the ids of the options in the given group, in id order */
  static int[] getOptionValues(final int group) {
    // Two passes, first counting and then filling, so the result has exactly the group's size.
    // Group 8 gives the eight ids 32 to 39, group 4 gives the nineteen ids 40 to 58, and a group
    // nobody uses gives an empty array.
    int n = 0;
    for (int id = 0; id < groups.length; id++) {
      if (groups[id] == group) n++;
    }
    final int[] result = new int[n];
    n = 0;
    for (int id = 0; id < groups.length; id++) {
      if (groups[id] == group) result[n++] = id;
    }
    return result;
  }

  /** the check box label of an option */
  static String nameOf(final int id) {
    // An id outside 0 to 58 throws ArrayIndexOutOfBoundsException.
    return options[id].name;
  }
}
