/*
 * Creates the row tables for one trace file. There is a map table plus one table per line kind,
 * each named from the base name plus a suffix and sharing the access mode. LineCache uses
 * openArchive for the map from logical line number to kind and row, and archiveAt to pick the
 * table for a kind. It uses itemAt to create an empty line of a kind before reading it from that
 * table. A kind number is both the index into tables and the itemAt case, so the two must stay
 * aligned. For example, kind 4 selects the "_e" table and an ExecLine, whose getKind also returns
 * 4.
 */
package xtrace.trace;

import java.util.HashSet;
import java.util.Set;

/**
 * Factory used to produce the line classes.
 */
final class StandardLineFactory implements Source {
  // tables used for one trace file
  private final RowTable ln2rnTable; // maps logical line numbers to line kind and row
  /**
   * Index i holds the table for lines of kind i, from 0 to 21.
   */
  private final RowTable[] tables; // one table for each line kind
  /**
   * Each table made through createTable is added here, including the map table, 23 in all.
   */
  final Set allTables = new HashSet();

  /**
   * All 23 tables share the base name and access mode and differ only in their name part.
   */
  StandardLineFactory(final String baseFileName, final String accessMode) {
    super();
    // map index resolver
    ln2rnTable = createTable(baseFileName + "_ln2rn", accessMode, 5);
    // single line tables
    tables = new RowTable[22];
    // Each call passes its own third value to the RowTable constructor as totallen, which is zero
    // for several kinds.
    tables[0] = createTable(baseFileName + "_i", accessMode, 0);
    tables[1] = createTable(baseFileName + "_pe", accessMode, 0);
    tables[2] = createTable(baseFileName + "_p", accessMode, 199);
    tables[3] = createTable(baseFileName + "_b", accessMode, 0);
    tables[4] = createTable(baseFileName + "_e", accessMode, 203);
    tables[5] = createTable(baseFileName + "_f", accessMode, 195);
    tables[6] = createTable(baseFileName + "_w", accessMode, 87);
    tables[7] = createTable(baseFileName + "_x", accessMode, 11);
    tables[8] = createTable(baseFileName + "_s", accessMode, 0);
    tables[9] = createTable(baseFileName + "_sc", accessMode, 0);
    tables[10] = createTable(baseFileName + "_r", accessMode, 41);
    tables[11] = createTable(baseFileName + "_cs", accessMode, 1);
    tables[12] = createTable(baseFileName + "_c", accessMode, 0);
    tables[13] = createTable(baseFileName + "_o", accessMode, 0);
    tables[14] = createTable(baseFileName + "_u", accessMode, 0);
    tables[15] = createTable(baseFileName + "_v", accessMode, 150);
    tables[16] = createTable(baseFileName + "_l", accessMode, 178);
    tables[17] = createTable(baseFileName + "_rc", accessMode, 0);
    tables[18] = createTable(baseFileName + "_rb", accessMode, 0);
    tables[19] = createTable(baseFileName + "_re", accessMode, 168);
    tables[20] = createTable(baseFileName + "_un", accessMode, 195);
    tables[21] = createTable(baseFileName + "_su", accessMode, 195);
  }

  /**
   * Each table is added to 'allTables' as soon as it is created.
   */
  private RowTable createTable(String prefix, final String accessMode, int totallen) {
    RowTable lt = new RowTable(prefix, accessMode, totallen);
    allTables.add(lt);
    return lt;
  }

  ///////////////////////////////////////////////////////////////////////////////
  //
  ///////////////////////////////////////////////////////////////////////////////

  public final RowTable openArchive() {
    return ln2rnTable;
  }

  public final RowTable archiveAt(int kind) {
    try {
      // A kind outside 0..21, including a negative one, raises ArrayIndexOutOfBoundsException,
      // which is rethrown naming the kind.
      return tables[kind];
    }
    catch(final ArrayIndexOutOfBoundsException ixe) {
      throw new RuntimeException("unknown IndexedTable for lineType='" + kind + "'");
    }
  }

  public final Record itemAt(int kind) {
    // Each call builds a new instance, so the caller gets a fresh line to fill with readFrom.
    switch(kind) {
      case 0: return new ParseCursorRecord();
      case 1: return new ParseErrorStmt();
      case 2: return new ParseLine();
      case 3: return new Binds();
      case 4: return new ExecLine();
      case 5: return new FetchStmt();
      case 6: return new WaitRecord();
      case 7: return new TransactionEndLine();
      case 8: return new StatRecord();
      case 9: return new StatContRecord();
      case 10: return new ErrorRecord();
      case 11: return new DepMarkerStmt();
      case 12: return new AttachLine();
      case 13: return new OpiCall();
      case 14: return new TextStmt();
      case 15: return new VirtualCall();
      case 16: return new TimedCall();
      case 17: return new RpcCallStmt();
      case 18: return new RpcBinds();
      case 19: return new RpcExecStmt();
      case 20: return new UnmapRecord();
      case 21: return new SortUnmapLine();
    }
    // Reached only for a kind outside 0..21, since every case returns.
    throw new RuntimeException("unknown constructor for lineType=" + kind);
  }

}
