/*
 * Stores rows of binary fields in a .tbl file accessed through RandomAccessFile. Fixed-length
 * tables find row n at n times rowLength. Variable-length tables keep an .idx file of 8-byte
 * offsets, where entry n is the start of row n and entry n+1 is its end. Writers call
 * startRowAppend, then the typed write methods in field order, then stopRowAppend; readers call
 * seekToRow, then the matching read methods in the same order. After every field access,
 * checkFilePointer confirms that the pointer is still inside the current row's byte range.
 */
package xtrace.trace;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

public final class RowTable {
    private String tableName;
    private int rowLength;  // 0 if rows have different lengths, positive otherwise
    private RandomAccessFile indexAccess, tableAccess;
	private File indexFile, tableFile;
	private long currRowPosStart;  // byte offset-by-zero position of beginning of current row
	private long currRowPosEnd; // byte offset-by-zero position of end of current row
	private int currRow;
	int rowCount; // row count

/**
 * Creates the table, replacing existing files of the same name. The read-only mode "r" is rejected.
 * The table needs to be closed.
 * The table stores mostly primitive data types as binary data. An index file allows to retrieve rows
 * even when their length varies.
 */
public RowTable (  String tableName, 
                            String accessMode,
                            int rowLength  // positive if all rows have the same length, else 0 
                        ) {
    this.tableName = tableName; this.rowLength = rowLength;
    // Checked before any file is touched, since the constructor deletes and recreates the files,
    // and a RandomAccessFile opened with "r" would not create a missing file.
    if (accessMode.equals("r")) throw new RuntimeException("constructor: cannot overwrite in read-only mode.");
    String suffix = ".tbl";
    String fileName = tableName + suffix;
    tableFile = new File(fileName);
    // The result of delete is ignored; if the old file survives, rowCount below is computed from
    // its length.
    tableFile.delete();
    try {
        tableAccess = new RandomAccessFile(tableFile, accessMode);
    } catch (FileNotFoundException e) { throw new RuntimeException("constructor: while setting up table " + tableName + ":" + e.getMessage()); }
    if (rowLength == 0) {
        suffix = ".idx";
        fileName = tableName + suffix;
        indexFile = new File(fileName);
        indexFile.delete();
        try {
            indexAccess = new RandomAccessFile(indexFile, accessMode);
        } catch (FileNotFoundException e) { throw new RuntimeException("constructor: while setting up index of table " + tableName + ":" + e.getMessage()); }
    }
    // -10 means there is no current row: checkFilePointer compares any file pointer, which is at
    // least 0, against an end of -10 and throws, so field access before seekToRow or
    // startRowAppend fails.
    currRow = -10;
    currRowPosStart = -10; currRowPosEnd = -10;
    if (rowLength == 0) {
        try {
            // Writes the start offset of row 0.
            if (indexAccess.length() == 0) { indexAccess.seek(0); indexAccess.writeLong(0); };
            // The index holds one entry more than there are rows; a freshly created index holds
            // only that 0, giving rowCount 0.
            rowCount = (int) (indexAccess.length() / 8 - 1);
        } catch (IOException e) { throw new RuntimeException("constructor: on index of table " + tableName + ":" + e.getMessage()); }
    } else {
        // Integer division drops a trailing partial row; for example, 110 bytes with rowLength 20
        // gives 5 rows.
        try { rowCount = (int) (tableAccess.length() / rowLength); } 
        catch (IOException e) { throw new RuntimeException("constructor: on table " + tableName + ":" + e.getMessage());	}
    }
}

/**
 * Prepares the table for read access at the given row. The row number can vary between 0 and rowCount - 1.
 * @param rowNum number of the row to read
 */
public final void seekToRow (int rowNum) {
    // Rows at or beyond rowCount have no end entry in the index, so they are rejected here.
    if (rowNum >= rowCount || rowNum < 0)
        throw new RuntimeException("seekToRow: attempted seek outside table " + tableName + " (rowNum=" + rowNum + " max=" + (rowCount - 1) + ")");
    try {
        if (rowLength == 0) {
            // rowNum << 3 is rowNum * 8, and two consecutive longs give the row's start and end;
            // for example, row 2 reads entries 2 and 3 at bytes 16 and 24.
            indexAccess.seek(rowNum << 3); currRowPosStart = indexAccess.readLong(); currRowPosEnd = indexAccess.readLong();
        } else {
            // For rowLength 20, row 3 spans bytes 60 to 80.
            currRowPosStart = rowLength * rowNum; currRowPosEnd = rowLength * (rowNum + 1);
        }
    }catch (IOException e) { throw new RuntimeException("seekToRow: on index of table " + tableName + ":" + e.getMessage()); }
    try { tableAccess.seek(currRowPosStart); } 
    catch (IOException e) { throw new RuntimeException("seekToRow: on table " + tableName + " for currRowPosStart=" + currRowPosStart + " : " + e.getMessage()); }
    currRow = rowNum;
}

/**
 * Prepares the table for writing the next row.
 * @return the number of the row to be written
 */
public final int startRowAppend () { int rowNum;
    try { 
        if (rowLength == 0) {
            // Index entry rowCount holds the end of the last row, or 0 in an empty table, and that
            // is where the new row begins.
            indexAccess.seek(8 * rowCount); currRowPosStart = indexAccess.readLong(); 
        } else {
            currRowPosStart = rowLength * rowCount; 
        }
    } catch (IOException e) { throw new RuntimeException("startRowAppend: on index of table " + tableName + ":" + e.getMessage()); }
    // No end is known yet, so checkFilePointer lets one appended row grow up to 1,000,000 bytes;
    // the access that passes that limit throws.
    currRowPosEnd = currRowPosStart + 1000000;
    try { tableAccess.seek(currRowPosStart); } 
    catch (IOException e) { throw new RuntimeException("startRowAppend: on table " + tableName + ":" + e.getMessage()); }
    // rowCount stays unchanged until stopRowAppend, so the new row cannot be sought while it is
    // being written.
    currRow = rowNum = rowCount;
    return rowNum;
}

/**
 * Finishes appending a row to the table and records the end of the row in the index.
 */
public final void stopRowAppend () { long finalPointer; 
    // The pointer after the last field write marks the end of the row.
    try { finalPointer = tableAccess.getFilePointer(); } 
    catch (IOException e) { throw new RuntimeException("stopRowAppend: on table " + tableName + ":" + e.getMessage()); }
    try {
        if (rowLength == 0) {    
            // Entry rowCount + 1 becomes both this row's end and the start of the next append.
            indexAccess.seek(8 * (rowCount + 1)); indexAccess.writeLong(finalPointer);
        }
    } catch (IOException e) { throw new RuntimeException("stopRowAppend: on index of table " + tableName + ":" + e.getMessage()); }
    if (rowLength > 0) { long delta;
        // Fixed-length rows must match exactly; for example, rowLength 20 with 16 bytes written
        // throws, and the row is not counted.
        if ((delta = finalPointer - currRowPosStart) != rowLength)
            throw new RuntimeException("stopRowAppend: on table " + tableName + ": written " + delta + " bytes " 
                            + " in fixed length table with rowLength=" + rowLength);
    }
    // Incremented last, so a failed append leaves rowCount as it was.
    rowCount++;
}

/**
 * Called after every typed read or write. The pointer may equal currRowPosEnd, which is where it
 * stands after a row's last byte. A violation is reported only after the bytes have already been
 * moved.
 */
private void checkFilePointer () { long currFilePointer;
    try { currFilePointer = tableAccess.getFilePointer(); } 
    catch (IOException e) {	throw new RuntimeException("startRowAppend: on table " + tableName + ":" + e.getMessage()); }
    if (currFilePointer < currRowPosStart || currFilePointer > currRowPosEnd)
        throw new RuntimeException("table " + tableName + ": corrupted " 
                                                + (currFilePointer < currRowPosStart ? "before" : "past")
                                                + " row number " + currRow + " [currFilePointer=" + currFilePointer
                                                + " currRowPosStart=" + currRowPosStart + " currRowPosEnd=" + currRowPosEnd + "]");
}

/**
 * RandomAccessFile.skipBytes does not go past end of file, so a skip at the end of the file
 * returns fewer bytes and throws; skipping works only over bytes the file already holds.
 */
private void skipBytes (RandomAccessFile acc, int number) { int skippedCount;
    try { skippedCount = acc.skipBytes(number); } catch (IOException e) { throw new RuntimeException("skipBytes: on table " + tableName + ":" + e.getMessage()); }
    if (skippedCount != number)
            throw new RuntimeException("skipBytes: on table " + tableName + ": skipped only " + skippedCount + " bytes instead of " + number);
}

/**
 * Stored as a 4-byte length, -1 for null, followed by the UTF-8 bytes.
 */
public final void writeString (String value, long condition) {
    byte[] bytes;
    if (value == null) bytes = null; else {
            try { bytes = value.getBytes("utf8"); }
            catch (UnsupportedEncodingException e) { throw new RuntimeException("writeString:[1] on table " + tableName + ":" + e.getMessage()); }
         }
    if (condition != 0) {
        try { tableAccess.writeInt(bytes == null ? -1 : bytes.length); } 
        catch (IOException e) { throw new RuntimeException("writeString :[2] on table " + tableName + ":" + e.getMessage()); }
        if (bytes != null) { 
            try { tableAccess.write(bytes); } 
            catch (IOException e) { throw new RuntimeException("writeString :[3] on table " + tableName + ":" + e.getMessage()); }
        }
    } else {
        // The skip width comes from the current value, which must have the same encoded length as
        // the stored one; for example, "abc" skips 7 bytes and null skips 4.
        skipBytes(tableAccess, 4 + (bytes == null ? 0 : bytes.length));
    }
    checkFilePointer();
}

public final String readString () { byte[] bytes; int length; String value;
    try { length = tableAccess.readInt(); }
    catch (IOException e) { throw new RuntimeException("readString :[1] on table " + tableName + ":" + e.getMessage()); }
    // Length -1 restores null. Length 0 yields an empty string, since reading into a zero-length
    // array returns 0.
    if (length == -1) bytes = null; 
    else {
        bytes = new byte[length];
        try { 
            int readCount;
            // A single read call may return fewer bytes than asked, or -1 at end of file, and
            // either case is treated as a corrupt row.
            if ((readCount = tableAccess.read(bytes)) != bytes.length)
                throw new RuntimeException("readString :[2] on table " + tableName + ": found only " + readCount + " bytes instead of " + bytes.length);
        } catch (IOException e) { throw new RuntimeException("readString :[3] on table " + tableName + ":" + e.getMessage()); }
    }
    if (bytes == null) value = null; 
    else {
        try { value = new String(bytes, "utf8"); }
        catch (UnsupportedEncodingException e) { throw new RuntimeException("readString:[4] on table " + tableName + ":" + e.getMessage()); }
    }
    checkFilePointer();
    return value;
}

public final void writeByte (int value, long condition) {
    // condition is any long, such as a field mask ANDed with one bit. A non-zero value writes the
    // value; zero skips the byte and keeps what the file already holds there.
    if (condition != 0) {
        // Only the low 8 bits of value are written.
        try { tableAccess.writeByte(value); } 
        catch (IOException e) { throw new RuntimeException("writeByte : on table " + tableName + ":" + e.getMessage()); }
    } else {
        skipBytes(tableAccess, 1);
    }
    checkFilePointer();
}
public final byte readByte () {byte value;
    try { value = tableAccess.readByte(); }
    catch (IOException e) { throw new RuntimeException("readByte : on table " + tableName + ":" + e.getMessage()); }
    checkFilePointer();
    return value;
}

public final void writeShort (short value, long condition) {
    if (condition != 0) {
        try { tableAccess.writeShort(value); } 
        catch (IOException e) { throw new RuntimeException("writeShort : on table " + tableName + ":" + e.getMessage()); }
    } else {
        skipBytes(tableAccess, 2);
    }
    checkFilePointer();
}
public final short readShort () { short value;
    try { value = tableAccess.readShort(); }
    catch (IOException e) { throw new RuntimeException("readShort :[1] on table " + tableName + ":" + e.getMessage()); }
    checkFilePointer();
    return value;
}

public final void writeInt (int value, long condition) {
    if (condition != 0) {
        try { tableAccess.writeInt(value); } 
        catch (IOException e) { throw new RuntimeException("writeInt : on table " + tableName + ":" + e.getMessage()); }
    } else {
        skipBytes(tableAccess, 4);
    }
    checkFilePointer();
}
public final int readInt () { int value;
    try { value = tableAccess.readInt(); }
    catch (IOException e) { throw new RuntimeException("readInt :[1] on table " + tableName + ":" + e.getMessage()); }
    checkFilePointer();
    return value;
}

public final void writeLong (long value, long condition) {
    if (condition != 0) {
        try { tableAccess.writeLong(value); } 
        catch (IOException e) { throw new RuntimeException("writeLong : on table " + tableName + ":" + e.getMessage()); }
    } else {
        skipBytes(tableAccess, 8);
    }
    checkFilePointer();
}
public final long readLong () { long value;
    try { value = tableAccess.readLong(); }
    catch (IOException e) { throw new RuntimeException("readLong :[1] on table " + tableName + ":" + e.getMessage()); }
    checkFilePointer();
    return value;
}

/**
 * Closes the table and index files.
 */
public final void close () {
    // The index file is opened only for variable-length tables, so only they close it.
    if (rowLength == 0) {
            try { indexAccess.close(); }
            catch (IOException e) { throw new RuntimeException("close: on index of table " + tableName + ":" + e.getMessage()); }
    }
    try { tableAccess.close(); }
    catch (IOException e) { throw new RuntimeException("close: on table " + tableName + ":" + e.getMessage()); }
}

/**
 * Deletes the files associated with the table.
 */
public final void deleteFiles () {
    if (rowLength == 0) {
        // The index is deleted first; if that fails, the table file is left in place.
        if (! indexFile.delete()) throw new RuntimeException("deleteFiles: cannot delete index file of table " + tableName);
    }
    if (! tableFile.delete()) throw new RuntimeException("deleteFiles: cannot delete table file of table " + tableName);
}

}
