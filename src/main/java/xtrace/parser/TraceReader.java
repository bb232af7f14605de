/*
 * Turns a trace file into typed line objects that a caller pulls one at a time. fillBuffer decodes
 * bytes on demand into a char window. matchesAt and seekTo test that window against prefix
 * markers, and nextAttribute splits it into name=value spans. discardBefore drops each consumed
 * line from the front of the window, so the line being dispatched always begins at char 0.
 * Statement texts are decoded again with a second encoding through reparseUntil and registered in
 * the session store, and fillFutureLines keeps a lookahead queue that eventAt and nextEvent read.
 */
package xtrace.parser;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import sun.io.ByteToCharConverter;
import sun.io.ConversionBufferFullException;
import sun.io.MalformedInputException;
import sun.io.UnknownCharacterException;

import xtrace.OutputFileNames;
import xtrace.keywords.Lexer;
import xtrace.keywords.Strings;
import xtrace.keywords.Token;
import xtrace.trace.AbstractLine;
import xtrace.trace.AbstractStatRecord;
import xtrace.trace.AttachLine;
import xtrace.trace.Binds;
import xtrace.trace.BlockRecord;
import xtrace.trace.DepMarkerStmt;
import xtrace.trace.ErrorRecord;
import xtrace.trace.ExecLine;
import xtrace.trace.FetchStmt;
import xtrace.trace.NumberedStmt;
import xtrace.trace.OpiCall;
import xtrace.trace.ParseCursorRecord;
import xtrace.trace.ParseErrorStmt;
import xtrace.trace.ParseLine;
import xtrace.trace.RpcBinds;
import xtrace.trace.RpcCallStmt;
import xtrace.trace.RpcExecStmt;
import xtrace.trace.SessionStore;
import xtrace.trace.SortUnmapLine;
import xtrace.trace.SqlStatementLine;
import xtrace.trace.StatContRecord;
import xtrace.trace.StatRecord;
import xtrace.trace.TextStmt;
import xtrace.trace.TimedCall;
import xtrace.trace.TransactionEndLine;
import xtrace.trace.UnmapRecord;
import xtrace.trace.ValueAccessor;
import xtrace.trace.WaitEvent;
import xtrace.trace.WaitRecord;

/**
 * Reads an Oracle SQL trace file and turns its lines into trace line objects.
 * 
 * Bytes are decoded one char at a time into charBuf; bytePtrs[k] holds the
 * byte offset in byteBuf at which char k starts.
 */
public final class TraceReader {

	/**
	 * The name as given, which may carry the input URL prefix; it is kept only for getFileName.
	 */
	private final String fileName;
	/**
	 * The main byte stream, opened apart from the one detectNewlineStyle reads and closes; only
	 * fillBuffer reads from it.
	 */
	private final BufferedInputStream input;
	
	/**
	 * primaryConv decodes trace lines and encodes the end-of-file marker; secondaryConv is handed
	 * to reparseUntil for statement texts.
	 */
	private final CharsetConverter primaryConv, secondaryConv;
	/**
	 * The converter fillBuffer decodes with; reparseUntil swaps it for the length of a reparse and
	 * restores it in a finally block.
	 */
	private CharsetConverter currentConv;	
	
	/**
	 * Written into charBuf for each byte sequence the decoder reports as malformed, and passed to
	 * both converters.
	 */
	private final static char [] replacementChar = {'?'};
	
	/*
	 * the line begin markers, sorted by line type:
	 */
	private final static char [][] markerTable = {
		"PARSING IN CURSOR #".toCharArray(),                  // cursorPrefix     =  0
		"PARSE ERROR #".toCharArray(),                        // parseErrorPrefix =  1
		"PARSE #".toCharArray(),                              // parsePrefix      =  2
		"BINDS #".toCharArray(),                              // bindsPrefix      =  3
		"EXEC #".toCharArray(),                               // execPrefix       =  4
		"FETCH #".toCharArray(),                              // fetchPrefix      =  5
		"CLOSE #".toCharArray(),                              // closePrefix      =  6
		"WAIT #".toCharArray(),                               // waitPrefix       =  7
		"XCTEND ".toCharArray(),                              // xctendPrefix     =  8
		"STAT #".toCharArray(),                               // statPrefix       =  9
		"ERROR #".toCharArray(),                              // errorPrefix      = 10
		"RPC CALL:".toCharArray(),                            // rpcCallPrefix    = 11
		"RPC BINDS:".toCharArray(),                           // rpcBindsPrefix   = 12
		"RPC EXEC:".toCharArray(),                            // rpcExecPrefix    = 13
		"UNMAP #".toCharArray(),                              // unmapPrefix      = 14
		"SORT UNMAP #".toCharArray(),                         // sortUnmapPrefix  = 15
		"OPI CALL: ".toCharArray(),                           // opiCallPrefix    = 16
		null                                                  // separatorLine    = 17
	};	
	
	/*
	 * These final fields point to markerTable[] so that
	 * we can compare current position against this line begin markers.
	 * The separator line is set in the constructor.
	 */
	private final static char [] cursorPrefix     = markerTable[0];
	private final static char [] parseErrorPrefix = markerTable[1];
	private final static char [] parsePrefix      = markerTable[2];
	private final static char [] bindsPrefix      = markerTable[3];
	private final static char [] execPrefix       = markerTable[4];
	private final static char [] fetchPrefix      = markerTable[5];
	private final static char [] closePrefix      = markerTable[6];
	private final static char [] waitPrefix       = markerTable[7];
	private final static char [] xctendPrefix     = markerTable[8];
	private final static char [] statPrefix       = markerTable[9];
	private final static char [] errorPrefix      = markerTable[10];
	private final static char [] rpcCallPrefix    = markerTable[11];
	private final static char [] rpcBindsPrefix   = markerTable[12];
	private final static char [] rpcExecPrefix    = markerTable[13];
	private final static char [] unmapPrefix      = markerTable[14];
	private final static char [] sortUnmapPrefix  = markerTable[15];
	private final static char [] opiCallPrefix    = markerTable[16];
	/**
	 * Stays null until a constructor fills it from the detected line separator; markerTable[17]
	 * then refers to the same array.
	 */
	private static char [] separatorLine;
	
	private static char [] endOfStmtText;  // set in the constructor
	/**
	 * endOfStmtLine puts a separator before endOfStmtText, so seeking it stops at the line break
	 * that ends the statement text and not inside the text.
	 */
	private static char [] endOfStmtLine;  // set in the constructor
	
	/**
	 * sectionPrefix and endOfFileMarker are not in markerTable, so a "*** " line does not end a
	 * BINDS block; the end-of-file marker line ends it, checked in the BINDS loop itself.
	 */
	private final static char [] sectionPrefix = 
		"*** ".toCharArray();
	/**
	 * Appended by fillBuffer when the stream is exhausted; fillFutureLines stores null for it and
	 * never discards it.
	 */
	private final static char [] endOfFileMarker = 
		"$END#OF$FILE#".toCharArray();

	/**
	 * Lines starting with this tag count as part of a BINDS or RPC BINDS block, just like indented
	 * lines.
	 */
	private final static char [] kkscoacdTag =
		"kkscoacd".toCharArray();
	
	/**
	 * One-char patterns, so single chars can be tested with matchesAt, indexOfWithin and seekTo
	 * like any other marker.
	 */
	private final static char [] spaceChar  = {' '};
	private final static char [] equalsChar = {'='};
	private final static char [] commaChar  = {','};
	private final static char [] colonChar  = {':'};
	private final static char [] quoteChar  = {'\''};
	
	/*
	 * keywords related to Oracle trace format:
	 */
	private final static char [] lenAttr     = "len"    .toCharArray();
	/**
	 * Attribute names are compared with matchesExact, which also checks length, so c does not
	 * match the start of cr or cu.
	 */
	private final static char [] depAttr     = "dep"    .toCharArray();
	private final static char [] uidAttr     = "uid"    .toCharArray();
	private final static char [] octAttr     = "oct"    .toCharArray();
	private final static char [] lidAttr     = "lid"    .toCharArray();
	private final static char [] hvAttr      = "hv"     .toCharArray();
	private final static char [] timAttr     = "tim"    .toCharArray();
	private final static char [] adAttr      = "ad"     .toCharArray();
	private final static char [] sqlidAttr   = "sqlid"  .toCharArray();
	private final static char [] cAttr       = "c"      .toCharArray();
	private final static char [] eAttr       = "e"      .toCharArray();
	private final static char [] pAttr       = "p"      .toCharArray();
	private final static char [] crAttr      = "cr"     .toCharArray();
	private final static char [] cuAttr      = "cu"     .toCharArray();
	private final static char [] typeAttr    = "type"   .toCharArray();
	private final static char [] misAttr     = "mis"    .toCharArray();
	private final static char [] rAttr       = "r"      .toCharArray();
	private final static char [] ogAttr      = "og"     .toCharArray();
	private final static char [] plhAttr     = "plh"    .toCharArray();
	private final static char [] namAttr     = "nam"    .toCharArray();
	private final static char [] elaAttr     = "ela"    .toCharArray();
	private final static char [] objHashAttr = "obj#"   .toCharArray();
	private final static char [] p1Attr      = "p1"     .toCharArray();
	private final static char [] p2Attr      = "p2"     .toCharArray();
	private final static char [] p3Attr      = "p3"     .toCharArray();
	private final static char [] rlbkAttr    = "rlbk"   .toCharArray();
	private final static char [] rdOnlyAttr  = "rd_only".toCharArray();
	private final static char [] errAttr     = "err"    .toCharArray();
	private final static char [] idAttr      = "id"     .toCharArray();
	private final static char [] cntAttr     = "cnt"    .toCharArray();
	private final static char [] pidAttr     = "pid"    .toCharArray();
	private final static char [] posAttr     = "pos"    .toCharArray();
	private final static char [] objAttr     = "obj"    .toCharArray();
	private final static char [] opAttr      = "op"     .toCharArray();
	private final static char [] openParen   = "("      .toCharArray();
	private final static char [] closeParen  = ")"      .toCharArray();		
	private final static char [] timeAttr    = "time"   .toCharArray();
	private final static char [] prAttr      = "pr"     .toCharArray();
	private final static char [] pwAttr      = "pw"     .toCharArray();
	private final static char [] wAttr       = "w"      .toCharArray();
	private final static char [] costAttr    = "cost"   .toCharArray();
	private final static char [] sizeAttr    = "size"   .toCharArray();
	private final static char [] cardAttr    = "card"   .toCharArray();

	/**
	 * Units that may follow a time= value in row source statistics; parseStatLine scales ms and
	 * sec to microseconds.
	 */
	private final static char [] usUnit      = "us" .toCharArray();
	private final static char [] msUnit      = "ms" .toCharArray();
	private final static char [] secUnit     = "sec".toCharArray();
	
	/**
	 * Receives blocks and statements from registerSqlText, and is searched with findSqlId before
	 * any text is registered.
	 */
	private final SessionStore traceStore;
	
	private int    bufEnd;           // number of valid bytes in byteBuf
	private int    bytePos;          // next byte in byteBuf to decode
	private int    charPos;          // number of decoded chars in charBuf
	private byte[]    byteBuf;
	private int[]     bytePtrs;      // byte offset of each decoded char
	private char[]    charBuf;

	/**
	 * Buffer size of both BufferedInputStream wrappers, the one used for the newline probe and the
	 * main stream.
	 */
	private static final int BUFFER_SIZE = 32768;
	
	/**
	 * Set by detectNewlineStyle to "\n" or "\r\n" and used in every line-end search; being static,
	 * it holds the value set by the latest constructor call.
	 */
	private static char[] lineSeparator = null;
	/**
	 * The JVM's own separator, used only to join the lines gathered for BINDS and RPC BINDS, so
	 * their text follows the platform and not the file.
	 */
	private final static char[] systemLineSeparator = System.getProperty("line.separator").toCharArray();
	
	/**
	 * The single result object of nextAttribute. total is the '=' position, count the start of the
	 * name, min and max the bounds of the value, and sum the position to continue from.
	 */
	private final static Stats sharedSpan = new Stats();
	/**
	 * Lookahead queue of parsed lines not yet returned; index 0 is the next line nextEvent hands
	 * out, and a null entry marks the end of input.
	 */
	private AbstractLine [] futureLines = new AbstractLine [0];
	/**
	 * Number of filled entries in futureLines; entries from this index on are null.
	 */
	private int futureCount = 0;
	
	/**
	 * Opens either a class-path resource or a local file; each failure to open becomes a
	 * RuntimeException naming the file, so the caller never receives null.
	 */
	private InputStream openStream(String fileName) {

		// a name starting with the input URL prefix is a resource within our jar,
		// anything else is a file in the local file system
		
		final String inputUrlPrefix = OutputFileNames.getInputUrlPrefix();
		InputStream in;
		
		// Only fileName is lower-cased for this test; the resource name is cut from the unchanged
		// fileName, so it keeps its own case.
		if (fileName.toLowerCase().startsWith(inputUrlPrefix)) {
       		String resourceName = fileName.substring(inputUrlPrefix.length());
       		ClassLoader loader = this.getClass().getClassLoader();
       		in = loader.getResourceAsStream(resourceName);
       		// getResourceAsStream reports a missing resource with null, which is turned into an
       		// exception here.
       		if (in == null)
                throw new RuntimeException("cannot find '"+resourceName+"' in application jar.");
        } else {
	        try {
				in = new FileInputStream(fileName);
			} catch (FileNotFoundException e) {
				throw new RuntimeException("IO/Exception while opening '"+fileName+"'", e);
			}
	    }		
		
		return in;
	}
	
	/**
	 * Guesses the line separator from at most the first 100 lines, through a stream of its own
	 * that is closed before the main stream is opened.
	 */
	private void detectNewlineStyle(String fileName) {
		InputStream input = openStream(fileName);
		BufferedInputStream btestInput = new BufferedInputStream(input, BUFFER_SIZE);
		int nextByte;
		int prevByte = 0;
		int numLines = 0;
		int crlfCount = 0;
		
		for (;;) {
			try {
				nextByte = btestInput.read();
			} catch (IOException e) {
				throw new RuntimeException("IO/Exception while reading '"+fileName+"'", e);
			}
			
			if (nextByte == -1) {
				break;
			}
			
			// A line is counted only at '\n', and counted as CRLF when the byte just before it was
			// '\r'.
			if (nextByte == '\n') {
				numLines++;
				if (prevByte == '\r')
					crlfCount++;
			}
			
			// Stops right after the 100th '\n'.
			if (numLines >= 100)
				break;
			
			prevByte = nextByte;
		}
		
		try {
			btestInput.close();
		} catch (IOException e) {
			throw new RuntimeException("IO/Exception while closing '"+fileName+"'", e);
		}
		
		// Unix style is chosen when fewer than half the counted lines end in CRLF. For example,
		// 100 lines with 40 CRLF give 40 < 50, so '\n'; with 50 CRLF the result is '\r\n'. A file
		// with no '\n' gives 0 < 0, which is false, so it is taken as Windows style.
		if (crlfCount < numLines/2) {
			System.out.println("detected Unix-style trace file ( line separator = '\\n')"); 
			lineSeparator = "\n".toCharArray();
		} else {
			System.out.println("detected Windows-style trace file ( line separator = '\\r\\n')"); 
			lineSeparator = "\r\n".toCharArray();
		}
	}
	
	/**
	 * Constructor
	 * 
	 * @param fileName SQL trace file name, or a resource name behind the input URL prefix
	 * @param primaryEnc  encoding the trace lines are decoded with (see {@link CharsetConverter} class)
	 * @param secondaryEnc encoding statement texts are decoded with (see {@link CharsetConverter} class)
	 * @param maxLineChars size of the decode buffers in chars
	 * @param traceStore the store receiving blocks and statements
	 */
	public TraceReader(String fileName, String primaryEnc, String secondaryEnc, int maxLineChars, SessionStore traceStore) {
		// Must run first, because the markers derived below and every line-end search use the
		// lineSeparator it sets.
		detectNewlineStyle(fileName);
		this.fileName = fileName; 
		// Opens the file a second time, so reading starts at its first byte whatever the probe
		// consumed.
		input = new BufferedInputStream(openStream(fileName), BUFFER_SIZE);
		primaryConv   = new CharsetConverter(primaryEnc, replacementChar);
		secondaryConv = new CharsetConverter(secondaryEnc, replacementChar);
		// Trace lines are decoded with the primary encoding except while reparseUntil has switched
		// converters.
		currentConv   = primaryConv;
		int maxBytesPerChar;
		// The larger width lets byteBuf hold maxLineChars chars in either encoding. For example,
		// widths 1 and 3 with maxLineChars 1000 give a 3000-byte byteBuf.
		maxBytesPerChar =
			primaryConv.maxBytesPerChar > secondaryConv.maxBytesPerChar
		    ? primaryConv.maxBytesPerChar
		    : secondaryConv.maxBytesPerChar;
		// The buffers never grow. Everything decoded between two discards, such as a whole
		// statement text up to END OF STMT, must fit in maxLineChars chars.
		byteBuf = new byte[maxLineChars * maxBytesPerChar];
		bytePtrs = new int [maxLineChars];
		charBuf = new char [maxLineChars];
		bufEnd = 0;
		bytePos = 0;
		// bytePtrs[0] stays 0 after every discard, which reparseUntil relies on when it restarts
		// decoding from the start of the window.
		bytePtrs[0] = 0;
		charPos = 0;

		// Built from the detected separator, so they match lines exactly as the file ends them.
		endOfStmtText = ("END OF STMT" + new String(lineSeparator)).toCharArray();
		endOfStmtLine = (new String(lineSeparator) + new String(endOfStmtText)).toCharArray();
		separatorLine = ("=====================" + new String(lineSeparator)).toCharArray();
		// Completing markerTable here lets the BINDS loop treat a separator line as the end of a
		// bind block.
		markerTable[17] = separatorLine;
		
		this.traceStore = traceStore;
	}
	
	public final String getFileName() {
		return fileName;
	}
	
	/**
	 * Decodes exactly one more char into charBuf[charPos]. Before that, it tops up byteBuf from
	 * the stream when fewer than maxBytesPerChar undecoded bytes remain.
	 */
	private void fillBuffer() {
		final int maxBytesPerChar = currentConv.maxBytesPerChar;
		final ByteToCharConverter converter = currentConv.decoder;
		final String lineSep = new String(lineSeparator);
				
		//
		// read from byte stream:
		//
		if (bytePos + maxBytesPerChar > bufEnd) {
			int r;
			
			try {
				// Asks for up to maxBytesPerChar bytes, appended after bufEnd; fewer may arrive,
				// and the decode loop below takes what it needs.
				r = input.read(byteBuf, bufEnd, maxBytesPerChar);
			} catch (IOException e) {
				throw new RuntimeException("IO/Exception at position " + bytePos, e);
			}
			
			if (r == -1) {

				// at end of file, append an end-of-file marker line
				StringBuilder s = new StringBuilder();
				
				// maxBytesPerChar blanks, a line separator, the marker and another separator are
				// appended, so the marker sits at the start of a line of its own.
				for (int i = 0; i < maxBytesPerChar; i++) {
					s.append(" ");
				}
				
				s.append(lineSep + new String(endOfFileMarker) + lineSep);

				try {
					// The marker is always encoded with primaryConv, the encoding used for trace
					// lines, whatever currentConv is.
					byte [] converted = primaryConv.encoder.convertAll(s.toString().toCharArray());
					System.arraycopy(converted, 0, byteBuf, bufEnd, converted.length);
					r = converted.length;
				} catch (MalformedInputException e) {
					throw new RuntimeException("unexpected MalformedInputException while setting end-of-file line", e);
				}
				
			}
			
			// r is either the number of bytes read or the length of the encoded marker.
			bufEnd += r;
		}
		
		//
		// decode byte[] -> char[], one byte more each try until one char comes out:
		//

		int charsOut     = 0;
		// readTotal grows by one byte per try. For example, a two-byte UTF-8 char yields no char
		// from one byte and one char from two, leaving readTotal at 2.
		int readTotal    = 0;

		while (charsOut == 0) {
			readTotal++;
			// Resetting before each try makes the converter read the bytes from bytePos afresh,
			// without state left over from the failed shorter try.
			converter.reset();
			try {
				// The output window is a single char, so each call produces at most one char.
				charsOut = converter.convert(byteBuf, bytePos, bytePos + readTotal, charBuf, charPos, charPos + 1);
			}
			catch(MalformedInputException e) {
				charsOut    = 1;
				// A malformed sequence still advances: it yields one replacement char and consumes
				// the bad length the converter reports.
				readTotal   = converter.getBadInputLength();
				System.out.println(">>>>>>>>>>>>>>>>>> warn: malformed char at position "+bytePos);
				charBuf[charPos] = replacementChar[0];
			}
			catch(UnknownCharacterException e) {
				throw new RuntimeException("unknown char at position " + bytePos, e);
			}
			catch(ConversionBufferFullException e) {
				throw new RuntimeException("conversion buffer full at position " + bytePos, e);
			}
			catch(ArrayIndexOutOfBoundsException e) {
				throw new RuntimeException("internal error: unexpected ArrayIndexOutOfBoundsException: "+e.getMessage()+
						" nextRawBytePos="+bytePos+" nextRawBytePos + deltaBytes="+(bytePos + readTotal) + " nextCharPos="+charPos);
			}
		}

		bytePos    += readTotal;
		// Keeps the rule that bytePtrs[charPos] equals bytePos, the byte offset of the next char
		// to decode; discardBefore and reparseUntil depend on it.
		bytePtrs[charPos + 1] = bytePtrs[charPos] + readTotal;
		charPos++;
	}
	
	/**
	 * Decodes until chars 0 through pos are available, and does nothing when they already are. End
	 * of input does not stop it, since fillBuffer then appends the marker and keeps decoding.
	 */
	private void fillBufferUpTo(final int pos) {
		int k = charPos;
		while(k <= pos) {
			fillBuffer();
			k++;
		}
	}
	
	/**
	 * Decodes far enough to cover the whole pattern at pos before comparing, and stops at the
	 * first char that differs.
	 */
	private boolean matchesAt(final int pos, final char []markerText) {
		fillBufferUpTo(pos+markerText.length);
		boolean isMatched = true;
		for (int k=0; k<markerText.length; k++) {
			if (charBuf[pos + k] != markerText[k]) {
				isMatched = false;
				break;
			}
		}
		return isMatched;
	}
	
	/**
	 * Returns the live charBuf, not a copy. Only chars 0 through pos are sure to be decoded, and
	 * the contents shift at the next discardBefore.
	 */
	private char[] readCharsUpTo(int pos) {
		fillBufferUpTo(pos);
		return charBuf;
	}
	
	/**
	 * Discards all chars before char position pos and the bytes they were decoded from,
	 * shifting the buffers to the left.
	 */
	private void discardBefore(final int pos) {
		// Chars not yet decoded cannot be discarded; pos equal to charPos empties the char window.
		if (pos > charPos)
			throw new RuntimeException("cannot forget what I have not read yet: nextCharPos=" + charPos + " pos=" + pos);
		
		//
		// shift byteBuf to left:
		//
		if (bytePtrs[pos] < 0) {
			throw new RuntimeException("illegal bytePtrs [pos="+pos+"] = " + bytePtrs[pos]);
		}
		// Example: discarding 10 chars when bytePtrs[10] is 14 moves bytes from 14 on to 0 and
		// chars from 10 on to 0. It then subtracts 14 from every kept pointer and lowers charPos
		// by 10.
		final int byteShift = bytePtrs[pos];
		int bytePtr = 0;
		for (int i = byteShift; i < bufEnd; i++) {
			byteBuf[bytePtr++] = byteBuf[i];
		}
		
		//
		// shift charBuf[] to left:
		//
		int charPtr = 0;
		for (int i = pos; i <= charPos; i++) {
			charBuf[charPtr++] = charBuf[i];
		}
		
		//
		// shift bytePtrs[] to left and make them relative to the new buffer start:
		//
		int ptr = 0;
		// Runs through charPos inclusive, so bytePtrs[charPos], the offset of the next byte to
		// decode, is carried along.
		for (int i = pos; i <= charPos; i++) {
			bytePtrs[ptr++] = bytePtrs[i] - byteShift;
		}
		// Undecoded bytes past bytePos stay in the buffer, so nothing already read from the stream
		// is lost.
		bufEnd -= byteShift;
		bytePos -= byteShift;
		charPos    -= pos;
	}
	
	/**
	 * Has no limit: it decodes forward until matchThis occurs. The pattern must therefore turn up
	 * before maxLineChars chars have been decoded since the last discard.
	 */
	private int seekTo(int pos, final char [] matchThis) {
		// Returns pos itself when the pattern already starts there.
		while (true) {
			if (matchesAt(pos, matchThis))
				break;
			++pos;
		}
		return pos;
	}
	
	/**
	 * Finds the first occurrence lying wholly before limit, or returns -1. Example: a one-char
	 * pattern with limit 10 is tried at positions start through 9.
	 */
	private int indexOfWithin(int start, final char [] matchThis, final int limit) {
		for (int pos = start; pos <= limit - matchThis.length; pos++) {
			if (matchesAt(pos, matchThis)) {
				return pos;
			}
		}
		return -1;
	}	
	
	/**
	 * posEnd is exclusive; the chars must already be decoded, as every caller has matched or
	 * sought past them.
	 */
	private String textBetween(final int posBegin, final int posEnd) {
		return new String(charBuf, posBegin, posEnd - posBegin);
	}
	
	/**
	 * Decodes the buffer again from its beginning with the given converter,
	 * up to posEnd (a char position if unit is "char", a byte position if unit is "byte").
	 * 
	 * @return the number of chars decoded
	 */
	private int reparseUntil(final int posEnd, final String unit, CharsetConverter conv) {
		// Statement texts may use another encoding than the trace lines, so the buffer is decoded
		// again from byte 0 with conv and every char decoded before is dropped. With "char",
		// bytePtrs turns a char position of the earlier decoding into a byte offset, which byteEnd
		// holds. With "byte", posEnd is already a byte count, as given by PARSE ERROR len=. For
		// example, len=10 decodes bytes 0..9 again and returns the number of chars they form.
		final CharsetConverter savedConv = currentConv;
		int byteEnd;
		try {
			if (unit.equals("char"))
				byteEnd = bytePtrs[posEnd];
			else if (unit.equals("byte"))
				byteEnd = posEnd;
			else
				throw new RuntimeException("illegal endPosUnit='"+unit+"'");
			if (bytePtrs[0] < 0) {
				throw new RuntimeException("illegal bytePtrs["+0+"] = " + bytePtrs[0]);
			}
			// Restarts at the first kept byte, which is 0 after any discard. The whole window is
			// decoded anew, and chars after byteEnd are forgotten until later calls decode them
			// with the restored converter.
			bytePos = bytePtrs[0];
			charPos = 0;
			this.currentConv = conv;
			// Decodes whole chars, so the loop can step past byteEnd when a char straddles it.
			while (bytePos < byteEnd) {
				fillBuffer();
			}
			// Stopping beyond byteEnd means the boundary split a char in this encoding; that is
			// reported instead of returning a misaligned text.
			if (bytePos != byteEnd) {
				throw new RuntimeException("reparse() overshoots for '"+new String(charBuf, 0, charPos));
			}
		} finally {
			this.currentConv = savedConv;
		}
		// After a reparse, charPos is the char count of the new decoding, and callers use it as
		// the text's end for textBetween and discardBefore.
		return charPos;
	}
	
	/**
	 * The span length must equal the pattern length, so a longer name with the same beginning is
	 * rejected.
	 */
	private boolean matchesExact(final int posBegin, final int posEnd, final char[] exact) {
		return
		(posEnd - posBegin == exact.length)
		&&
		(matchesAt(posBegin, exact));
	}
	
	/**
	 * Each parse helper reads chars from posBegin up to, but not including, posEnd. Text that is
	 * not numeric or is out of range throws NumberFormatException.
	 */
	private long parseLongValue(final int posBegin, final int posEnd) {
		return Long.parseLong(textBetween(posBegin, posEnd));
	}
	
	private int parseIntValue(final int posBegin, final int posEnd) {
		return Integer.parseInt(textBetween(posBegin, posEnd));
	}
	
	private short parseShortValue(final int posBegin, final int posEnd) {
		return Short.parseShort(textBetween(posBegin, posEnd));
	}
	
	/**
	 * Byte fields accept only -128 to 127; larger values in the trace throw.
	 */
	private byte parseByteValue(final int posBegin, final int posEnd) {
		return Byte.parseByte(textBetween(posBegin, posEnd));
	}
	
	//-----------------------------------------------------------------------------------------------------------------------
	
	private Stats nextAttribute(int nextCharPos, final int limit) {
		// Finds the next name=value pair from nextCharPos up to limit, and returns null when no
		// '=' lies before limit. Example, from char 8 of 'EXEC #5:c=12,e=30': the '=' at 9 gives
		// total 9, count 8, min 10, and max and sum 12. A call from 12 skips the comma, so count
		// is 13 and total is 14.
		int i; // position of '=' sign
		
		// -----------------------------------------------------------
		// look for attribute's name:
		// -----------------------------------------------------------
		if ((i = indexOfWithin(nextCharPos, equalsChar, limit)) < 0)
			return null;
		
		sharedSpan.total = i;  // = pos of '='
		
		int startName;

		startName = nextCharPos; 
		// Commas and blanks separate attributes, so they are skipped to reach the name.
		while (matchesAt(startName, commaChar) || matchesAt(startName, spaceChar))
			startName++;
		sharedSpan.count = startName; 
		
		// -----------------------------------------------------------
		// skip the '=' sign:
		// -----------------------------------------------------------
		i++; // now i is the position after '='
		
		// -----------------------------------------------------------
		// skip blanks after '=' sign:
		// -----------------------------------------------------------
		while (matchesAt(i, spaceChar))
			i++;
		
		// -----------------------------------------------------------
		// if a '\'' follows, the value is enclosed in a pair of '\''.  
		// -----------------------------------------------------------
				
		boolean attrValueHasQuotes;
		
		// The quote is not part of the value; min starts after it.
		if ((attrValueHasQuotes = matchesAt(i, quoteChar))) {
			// skip the quote:
			i++;
		}
		
		// -----------------------------------------------------------
		// now i is the actual start pos of attribute's value,
		// let's determine end pos of attribute's value:
		// -----------------------------------------------------------
		
		sharedSpan.min = i; 
		if (attrValueHasQuotes) {
			// For a quoted value, max is the first quote after the opening one.
			if ((i = indexOfWithin(i, quoteChar, limit)) < 0)
				throw new RuntimeException("missing ending single quote in literal string : " + textBetween(nextCharPos, limit));
		}
		else {
			// An unquoted value ends at the first blank or comma, or at limit.
			while(true) {
				if (matchesAt(i, spaceChar))
					break;
				if (matchesAt(i, commaChar))
					break;
				if (i >= limit)
					break;
				i++;
			}
		}
		
		sharedSpan.max  = i;
		// sum is where the next search starts: one past a closing quote, or the terminator itself
		// for an unquoted value, which the next call skips.
		sharedSpan.sum = i + (attrValueHasQuotes?1:0);
		
		// The shared object is returned, so its fields must be read before the next call
		// overwrites them.
		return sharedSpan;
		
	}
	
	
	/**
	 * Reads 'PARSE ERROR #n:' and its attributes; the caller later uses len as the byte count of
	 * the statement text that follows.
	 */
	private ParseErrorStmt parseParseErrorLine(final int lineBreakPos) {
		final ParseErrorStmt c = new ParseErrorStmt();
		int posBegin = 0, posEnd = 0;
		posBegin += parseErrorPrefix.length;
		posEnd = seekTo(posBegin, colonChar);
		// The cursor number is the text between the prefix and the first colon.
		c.setStmtId(parseIntValue(posBegin, posEnd));
		posBegin = posEnd+1;
		
		Stats span;
		final int attrLimit = 100;
		int attrCount = 0;
		// At most attrLimit + 1 attributes are read; the loop ends earlier when nextAttribute
		// finds no '=' before the line break.
		while( attrCount <= attrLimit && (span = nextAttribute(posBegin, lineBreakPos)) != null) {
			if (matchesExact(span.count, span.total, lenAttr)) // len=	
				c.setLen(parseIntValue(span.min, span.max));
			else if (matchesExact(span.count, span.total, depAttr)) // dep=
				c.setDependency(parseByteValue(span.min, span.max));
			else if (matchesExact(span.count, span.total, uidAttr)) // uid=
				c.setUid(parseIntValue(span.min, span.max));
			else if (matchesExact(span.count, span.total, octAttr)) // oct=
				c.setOct(parseIntValue(span.min, span.max));
			else if (matchesExact(span.count, span.total, lidAttr)) // lid=	
				c.setLid(parseIntValue(span.min, span.max));
			else if (matchesExact(span.count, span.total, timAttr)) // tim=	
				c.setTime(parseLongValue(span.min, span.max));
			else if (matchesExact(span.count, span.total, errAttr)) // err=
				c.setErr(parseIntValue(span.min, span.max));
			else
				throw new RuntimeException("unknown attribute " + "'" + new String(charBuf, span.count, span.total - span.count) + "'" + " in trace line :" + new String(charBuf, 0, lineBreakPos));

			// Continue after the value just read.
			posBegin = span.sum;
			attrCount++;
		}
		return c;		
	}
	
	/**
	 * Fills the cursor number and the timing attributes shared by PARSE, EXEC, FETCH, UNMAP and
	 * SORT UNMAP lines; any other attribute name throws, naming the attribute and the line.
	 */
	private void fillAttributes(final AbstractStatRecord s, final char [] matchThis, final int lineBreakPos) {
		int posBegin = 0, posEnd = 0;
		posBegin += matchThis.length;
		posEnd = seekTo(posBegin, colonChar);
		s.setStmtId(parseIntValue(posBegin, posEnd));
		posBegin = posEnd+1;
		
		Stats span;
		final int attrLimit = 100;
		int attrCount = 0;
		while( attrCount <= attrLimit && (span = nextAttribute(posBegin, lineBreakPos)) != null) {
			if (matchesExact(span.count, span.total, cAttr)) // c=	
				s.setLowerBound(parseLongValue(span.min, span.max));
			else if (matchesExact(span.count, span.total, eAttr)) // e=	
				s.setUpperBound(parseLongValue(span.min, span.max));
			else if (matchesExact(span.count, span.total, pAttr)) // p=	
				s.setPlanId(parseIntValue(span.min, span.max));
			else if (matchesExact(span.count, span.total, crAttr)) // cr=	
				s.setCr(parseIntValue(span.min, span.max));
			else if (matchesExact(span.count, span.total, cuAttr)) // cu=	
				s.setCu(parseIntValue(span.min, span.max));
			else if (matchesExact(span.count, span.total, misAttr)) // mis=	
				s.setMis(parseByteValue(span.min, span.max));
			else if (matchesExact(span.count, span.total, rAttr)) // r=	
				s.setRows(parseIntValue(span.min, span.max));
			else if (matchesExact(span.count, span.total, depAttr)) // dep=	
				s.setDependency(parseByteValue(span.min, span.max));
			else if (matchesExact(span.count, span.total, ogAttr)) // og=	
				s.setOwnGroup(parseByteValue(span.min, span.max));
			else if (matchesExact(span.count, span.total, plhAttr)) // plh=	
				s.setPlanHash(parseLongValue(span.min, span.max));
			else if (matchesExact(span.count, span.total, timAttr)) // tim=	
				s.setTime(parseLongValue(span.min, span.max));
			else
				throw new RuntimeException("unknown attribute " + "'" + new String(charBuf, span.count, span.total - span.count) + "'" + " in trace line :" + new String(charBuf, 0, lineBreakPos));

			posBegin = span.sum;
			attrCount++;
		}		
	}
	
	/**
	 * The specific parse methods only pick the record type and its prefix; every field comes from
	 * fillAttributes.
	 */
	private ParseLine parseParseLine(final int lineBreakPos) {
		final ParseLine s = new ParseLine();
		fillAttributes(s, parsePrefix, lineBreakPos);
		return s;
	}
	private ExecLine parseExecLine(final int lineBreakPos) {
		final ExecLine s = new ExecLine();
		fillAttributes(s, execPrefix, lineBreakPos);
		return s;
	}	
	private FetchStmt parseFetchLine(final int lineBreakPos) {
		final FetchStmt s = new FetchStmt();
		fillAttributes(s, fetchPrefix, lineBreakPos);
		return s;
	}
	private UnmapRecord parseUnmapLine(final int lineBreakPos) {
		final UnmapRecord s = new UnmapRecord();
		fillAttributes(s, unmapPrefix, lineBreakPos);
		return s;
	}
	private SortUnmapLine parseSortUnmapLine(final int lineBreakPos) {
		final SortUnmapLine s = new SortUnmapLine();
		fillAttributes(s, sortUnmapPrefix, lineBreakPos);
		return s;
	}
	/**
	 * CLOSE lines carry type= instead of read counts, so they have their own attribute list.
	 */
	private TimedCall parseCloseLine(final int lineBreakPos) {
		final TimedCall s = new TimedCall();
		int posBegin = 0, posEnd = 0;
		posBegin += closePrefix.length;
		posEnd = seekTo(posBegin, colonChar);
		s.setStmtId(parseIntValue(posBegin, posEnd));
		posBegin = posEnd+1;
		
		Stats span;
		final int attrLimit = 100;
		int attrCount = 0;
		while( attrCount <= attrLimit && (span = nextAttribute(posBegin, lineBreakPos)) != null) {
			if (matchesExact(span.count, span.total, cAttr)) // c=
				s.setLowerBound(parseLongValue(span.min, span.max));
			else if (matchesExact(span.count, span.total, eAttr)) // e=
				s.setUpperBound(parseLongValue(span.min, span.max));
			else if (matchesExact(span.count, span.total, typeAttr)) // type=
				s.setType(parseByteValue(span.min, span.max));
			else if (matchesExact(span.count, span.total, depAttr)) // dep=
				s.setDependency(parseByteValue(span.min, span.max));
			else if (matchesExact(span.count, span.total, timAttr)) // tim=	
				s.setTime(parseLongValue(span.min, span.max));
			else
				throw new RuntimeException("unknown attribute " + "'" + new String(charBuf, span.count, span.total - span.count) + "'" + " in trace line :" + new String(charBuf, 0, lineBreakPos));

			posBegin = span.sum;
			attrCount++;
		}
		return s;
	}
	
	/**
	 * RPC EXEC lines have no cursor number, so attributes start right after the prefix; c= is
	 * stored as the call id and e= as the exec id.
	 */
	private RpcExecStmt parseRpcExecLine(final int lineBreakPos) {
		final RpcExecStmt s = new RpcExecStmt();
		int posBegin = 0;
		posBegin += rpcExecPrefix.length;
		
		Stats span;
		final int attrLimit = 100;
		int attrCount = 0;
		while( attrCount <= attrLimit && (span = nextAttribute(posBegin, lineBreakPos)) != null) {
			if (matchesExact(span.count, span.total, cAttr)) // c=	
				s.setRpcCallId(parseLongValue(span.min, span.max));
			else if (matchesExact(span.count, span.total, eAttr)) // e=	
				s.setRpcExecId(parseLongValue(span.min, span.max));
			else
				throw new RuntimeException("unknown attribute " + "'" + new String(charBuf, span.count, span.total - span.count) + "'" + " in trace line :" + new String(charBuf, 0, lineBreakPos));

			posBegin = span.sum;
			attrCount++;
		}
		return s;		
	}
	
	/**
	 * Reads only the cursor number; fillFutureLines gathers the bind lines that follow.
	 */
	private Binds parseBindsLine() {
		final Binds s = new Binds();
		int posBegin = 0, posEnd = 0;
		posBegin += bindsPrefix.length;
		posEnd = seekTo(posBegin, colonChar);
		s.setStmtId(parseIntValue(posBegin, posEnd));
		return s;
	}	
	
	/**
	 * Parses a WAIT line and derives the physical block count from whichever parameter the event
	 * map names.
	 */
	private WaitRecord parseWaitLine(final int lineBreakPos) {
		final WaitRecord s = new WaitRecord();
		int posBegin = 0, posEnd = 0;
		posBegin += waitPrefix.length;
		posEnd = seekTo(posBegin, colonChar);
		s.setStmtId(parseIntValue(posBegin, posEnd));
		posBegin = posEnd+1;
		
		WaitEvent event = null;
		Stats span;
		final int attrLimit = 100;
		int attrCount = 0;
		while( attrCount <= attrLimit && (span = nextAttribute(posBegin, lineBreakPos)) != null) {
			if (matchesExact(span.count, span.total, namAttr)) {
				// The event name is mapped to a number and to its event-map entry, which the p1 to
				// p3 checks below need, so nam= must come before them.
				final short namNum = WaitEvent.getEventNumber(textBetween(span.min, span.max));
				s.setNamNum(namNum);
				event = WaitEvent.getEvent(namNum);
			}
			else if (matchesExact(span.count, span.total, elaAttr)) { // ela=	
				s.setElapsed(parseLongValue(span.min, span.max));
			}
			else if (attrCount == 2) { // p1=
				
				// raise warning about incompatible p1 names: 
				if (! matchesExact(span.count, span.total, p1Attr) &&	
					! matchesExact(span.count, span.total, event.param1Chars)) {
	                // The third, fourth and fifth attributes are taken as p1, p2 and p3 by
	                // position. A name that matches neither the generic pN nor the event map's
	                // name is printed and passed to event.setParamName.
	                final String p1 = textBetween(span.count, span.total);
	                System.out.println("warning: P1 name for event '"+event.name+"' is not the same in trace file and event map:");
	                System.out.println("  trace file name is '" + p1 + "'");
	                System.out.println("  event map  name is '"+new String(event.param1Chars)+"'");
	                System.out.println("  for trace line : "+ textBetween(0, lineBreakPos));
	                event.setParamName(1, p1);
				}

				s.setP1Value(parseLongValue(span.min, span.max));
			}
			else if (attrCount == 3) { // p2=
				
				// raise warning about incompatible p2 names: 
				if (! matchesExact(span.count, span.total, p2Attr) &&	
					! matchesExact(span.count, span.total, event.param2Chars)) {
	                final String p2 = textBetween(span.count, span.total);
	                System.out.println("warning: P2 name for event '"+event.name+"' is not the same in trace file and event map:");
	                System.out.println("  trace file name is '" + p2 + "'");
	                System.out.println("  event map  name is '"+new String(event.param2Chars)+"'");
	                System.out.println("  for trace line : "+ textBetween(0, lineBreakPos));
	                event.setParamName(2, p2);
				}

				s.setP2Value(parseLongValue(span.min, span.max));
			}
			else if (attrCount == 4) { // p3=
				
				// raise warning about incompatible p3 names: 
				if (! matchesExact(span.count, span.total, p3Attr) &&	
					! matchesExact(span.count, span.total, event.param3Chars)) {
	                final String p3 = textBetween(span.count, span.total);
	                System.out.println("warning: P3 name for event '"+event.name+"' is not the same in trace file and event map:");
	                System.out.println("  trace file name is '" + p3 + "'");
	                System.out.println("  event map  name is '"+new String(event.param3Chars)+"'");
	                System.out.println("  for trace line : "+ textBetween(0, lineBreakPos));
	                event.setParamName(3, p3);
				}

				s.setP3Value(parseLongValue(span.min, span.max));
			}
			else if (matchesExact(span.count, span.total, objHashAttr)) // obj#
				s.setObjectId(parseLongValue(span.min, span.max));
			else if (matchesExact(span.count, span.total, timAttr)) // tim=	
				s.setTimestamp(parseLongValue(span.min, span.max));
			else
				throw new RuntimeException("unknown attribute " + "'" + new String(charBuf, span.count, span.total - span.count) + "'" + " in trace line :" + new String(charBuf, 0, lineBreakPos));

			posBegin = span.sum;
			attrCount++;
		}
		
		// getBlockParamIndex tells which parameter holds the block count. 0 means none and gives
		// 0; 1 to 3 pick p1 to p3, narrowed to int; any other index throws.
		final int  prmNum = WaitEvent.getBlockParamIndex(s.namNum);
		switch (prmNum) {
		    case 0 : s.setExecPhysical(   0); break;
		    case 1 : s.setExecPhysical((int)s.p1Value); break;
		    case 2 : s.setExecPhysical((int)s.p2Value); break;
		    case 3 : s.setExecPhysical((int)s.p3Value); break;
		    default: throw new RuntimeException("unknown physicalBlocksParameterName='"+prmNum+"' for event '"+WaitEvent.getName(s.namNum)+"'");
		}
		return s;
	}	
	
	private TransactionEndLine parseXctendLine(final int lineBreakPos) {
		final TransactionEndLine  s = new TransactionEndLine();
		int posBegin = 0;
		posBegin += xctendPrefix.length;
		
		Stats span;
		// XCTEND lines are short, so at most 11 attributes are read.
		final int attrLimit = 10;
		int attrCount = 0;
		while( attrCount <= attrLimit && (span = nextAttribute(posBegin, lineBreakPos)) != null) {
			if (matchesExact(span.count, span.total, rlbkAttr)) // rlbk=
				s.setRollback(parseByteValue(span.min, span.max));
			else if (matchesExact(span.count, span.total, rdOnlyAttr)) // rd_only=
				s.setReadOnly(parseByteValue(span.min, span.max));
			else if (matchesExact(span.count, span.total, timAttr)) // tim=	
				s.setTime(parseLongValue(span.min, span.max));
			else
				throw new RuntimeException("unknown attribute " + "'" + new String(charBuf, span.count, span.total - span.count) + "'" + " in trace line :" + new String(charBuf, 0, lineBreakPos));

			posBegin = span.sum;
			attrCount++;
		}
		return s;		
	}	
	
	/**
	 * ERROR lines carry only err= and tim= after the cursor number.
	 */
	private ErrorRecord parseErrorLine(final int lineBreakPos) {
		final ErrorRecord s = new ErrorRecord();
		int posBegin = 0, posEnd = 0;
		posBegin += errorPrefix.length;
		posEnd = seekTo(posBegin, colonChar);
		s.setStmtId(parseIntValue(posBegin, posEnd));
		posBegin = posEnd+1;
		
		Stats span;
		final int attrLimit = 10;
		int attrCount = 0;
		while( attrCount <= attrLimit && (span = nextAttribute(posBegin, lineBreakPos)) != null) {
			if (matchesExact(span.count, span.total, errAttr)) // err=	
				s.setErrorCode(parseIntValue(span.min, span.max));
			else if (matchesExact(span.count, span.total, timAttr)) // tim=	
				s.setErrorTime(parseLongValue(span.min, span.max));
			else
				throw new RuntimeException("unknown attribute " + "'" + new String(charBuf, span.count, span.total - span.count) + "'" + " in trace line :" + new String(charBuf, 0, lineBreakPos));

			posBegin = span.sum;
			attrCount++;
		}
		return s;		
	}		
	
	/**
	 * Parses a STAT line into a StatRecord when id is 1 and a StatContRecord otherwise, including
	 * the row source statistics in parentheses inside op=.
	 */
	private ValueAccessor parseStatLine(final int lineBreakPos) {
		ValueAccessor s = null;
		
		int posBegin = 0, posEnd = 0;
		posBegin += statPrefix.length;
		// Unlike the other lines, the cursor number here ends at a blank, not a colon.
		posEnd = seekTo(posBegin, spaceChar);
		final int curs = parseIntValue(posBegin, posEnd);
		posBegin = posEnd;
		
		Stats span;
		final int attrLimit = 50; // attr 'id=' is crucial
		int attrCount = 0;
		while( attrCount <= attrLimit && (span = nextAttribute(posBegin, lineBreakPos)) != null) {
			if (matchesExact(span.count, span.total, idAttr)) { // id=
				short id;
				// The record object exists only once id= is read, so id= must precede the
				// attributes that set fields on it.
				if ((id = parseShortValue(span.min, span.max)) == 1)
					s = new StatRecord();
				else
					s = new StatContRecord();
				s.setId(id);
			}
			else if (matchesExact(span.count, span.total, cntAttr)) // cnt=	
				s.setCount(parseLongValue(span.min, span.max));
			else if (matchesExact(span.count, span.total, pidAttr)) // pid=	
				s.setPid(parseShortValue(span.min, span.max));
			else if (matchesExact(span.count, span.total, posAttr)) // pos=	
				s.setPos(parseShortValue(span.min, span.max));
			else if (matchesExact(span.count, span.total, objAttr)) // obj=	
				s.setObj(parseLongValue(span.min, span.max));
			else if (matchesExact(span.count, span.total, opAttr)) {// op=	
				// posBegin1 and posEnd1 bound the op value without its quotes.
				final int posBegin1 = span.min, posEnd1 = span.max;
				int openPos = indexOfWithin(posBegin1, openParen, posEnd1);
				// Without a parenthesis, the whole value with trailing blanks trimmed is the
				// operation.
				if (openPos < 0) {
					int endPos1 = posEnd1;
					while(endPos1-1 >= posBegin1 && matchesAt(endPos1-1, spaceChar)) endPos1--;
					s.setOp(textBetween(posBegin1, endPos1));
				} else {
					
					// e.g. op='TABLE ACCESS FULL (cr=416 pr=0 pw=0 time=2241 us)':
					// the text before the parenthesis is the operation, the rest are row source statistics
					int openPos1;
					// A second '(' means the operation text holds parentheses itself, and the
					// statistics then start after that second one. Example: op='INDEX RANGE SCAN X
					// (object id 51) (cr=3 pr=0 pw=0 time=20 us)' keeps 'INDEX RANGE SCAN X
					// (object id 51)' as the operation and reads from cr=3 onward.
					if ((openPos1 = indexOfWithin(openPos+1, openParen, posEnd1)) < 0 )
						openPos1 = openPos+1;
					else
						openPos1++;
					
					int endPos1 = openPos1-1; // endPos1 is now at the '('
					
					// skip white space characters just to the left of the '(':
					while(endPos1-1 >= posBegin1 && matchesAt(endPos1-1, spaceChar)) endPos1--;
					
					s.setOp(textBetween(posBegin1, endPos1));
					
					// The statistics end at the first ')' after their '(', and nextAttribute is
					// bounded by it.
					int closingPos = indexOfWithin(openPos1, closeParen, posEnd1);                            
					if (closingPos < 0)
						throw new RuntimeException("found no close paren for row source statistics: " + textBetween(posBegin1, posEnd1));
					
					Stats span1;
					final int attrLimit1 = 50;
					int attrCount1 = 0;
					while( attrCount1 <= attrLimit1 && (span1 = nextAttribute(openPos1, closingPos)) != null) {
						
						// position of the time unit in "time=2241 us", -1 if there is none
						int unitPos = -1;
						int spacePos;
						// A time= value followed by a blank may carry a unit; searching from the
						// value's end finds that blank itself when it follows the digits.
						if (matchesExact(span1.count, span1.total, timeAttr) && 
								(spacePos = indexOfWithin(span1.max, spaceChar, posEnd1)) >= 0) {
							final int equalsPos = indexOfWithin(span1.max, equalsChar, posEnd1);
							final int nextSpacePos = indexOfWithin(spacePos + 1, spaceChar, posEnd1);
							// The word after the blank is a unit when no '=' remains, or when
							// another blank comes before the next '='. Example: in 'time=20 us
							// cost=4', the blank after 'us' precedes 'cost=', so 'us' is a unit.
							if (equalsPos < 0 || nextSpacePos < equalsPos) {
								// hide the blank before the unit so that value and unit are read as one value
								charBuf[spacePos] = '_';
								// Reading the attribute again with the blank hidden makes max the
								// end of the unit, as in '20_us'. Restoring the blank right after
								// leaves charBuf unchanged for later reads.
								span1 = nextAttribute(openPos1, closingPos);
								charBuf[spacePos] = ' ';
								// unitPos is the first char of the unit. The number itself ends at
								// the '_' one char before it, which is why the value is parsed up
								// to unitPos-1.
								unitPos = spacePos + 1;
							}
						}
						if(matchesExact(span1.count, span1.total, crAttr)) // cr=
							s.setCr(parseIntValue(span1.min, span1.max));
						else if(matchesExact(span1.count, span1.total, prAttr)) // pr=
							s.setPr(parseIntValue(span1.min, span1.max));
						else if(matchesExact(span1.count, span1.total, rAttr)) // r=
							s.setPr(parseIntValue(span1.min, span1.max));
						else if(matchesExact(span1.count, span1.total, pwAttr)) // pw=
							s.setPw(parseIntValue(span1.min, span1.max));
						else if(matchesExact(span1.count, span1.total, wAttr)) // w=
							s.setPw(parseIntValue(span1.min, span1.max));
						else if(matchesExact(span1.count, span1.total, timeAttr)) {              
							if (unitPos < 0)
								s.setTime(parseLongValue(span1.min, span1.max));
							else {
								// Parses only the digits, up to the hidden blank.
								long microSecs = parseLongValue(span1.min, unitPos-1);
								// us needs no scaling; ms and sec are turned into microseconds.
								// Example: time=3 ms gives 3000 and time=2 sec gives 2000000.
								if (matchesExact(unitPos, span1.max, usUnit));
								else if (matchesExact(unitPos, span1.max, msUnit))
									microSecs *= 1000;
								else if (matchesExact(unitPos, span1.max, secUnit))
									microSecs *= 1000000;
								else
									throw new RuntimeException("unknown time unit " + "'" + new String(charBuf, unitPos, span1.max - unitPos) + "'" + " in row source statistics :" + new String(charBuf, posBegin1, posEnd1 - posBegin1));
								s.setTime(microSecs);
							}
						}
						else if(matchesExact(span1.count, span1.total, costAttr)) // cost=
							s.setCost(parseLongValue(span1.min, span1.max));
						else if(matchesExact(span1.count, span1.total, sizeAttr)) // size=
							s.setSize(parseLongValue(span1.min, span1.max));
						else if(matchesExact(span1.count, span1.total, cardAttr)) // card=
							s.setCard(parseLongValue(span1.min, span1.max));
						else
							throw new RuntimeException("unknown attribute " + "'" + new String(charBuf, span1.count, span1.total - span1.count) + "'" + " in row source statistics :" + new String(charBuf, posBegin1, posEnd1 - posBegin1));

						attrCount1++;
						openPos1 = span1.sum;
					} // while attrCount1
				}
			}
			else
				throw new RuntimeException("unknown attribute " + "'" + new String(charBuf, span.count, span.total - span.count) + "'" + " in trace line :" + new String(charBuf, 0, lineBreakPos));

			posBegin = span.sum;
			attrCount++;
		}

		((NumberedStmt)s).setStmtId(curs); // the cursor number from the line prefix
		return s;		
	}	
	
	/**
	 * Registers a statement text: its normalized form is kept as a block,
	 * the text itself as a new statement chained behind the block's statements.
	 * 
	 * @param mode 0 = parsed cursor, 1 = parse error, 2 = RPC call
	 * @param sql statement text as found in the trace file
	 * @param hv hash value, used only in mode 0
	 * @param oct command type
	 * @param ssqlid sql id, used only in mode 0
	 * @return index of the new statement
	 */
	private int registerSqlText(final int mode,
			final String sql,
			final long hv,
			final int  oct,
			final String ssqlid
	) {
		
		// normalize: lower case, no comments, literals and binds replaced by placeholders
		final String normalizedSql;
		// Normalization decides block identity: texts that differ only in case, comments, literals
		// or bind names map to one block.
		Lexer lexer = new Lexer(sql);
		// If lexer.source is already set after construction, it is used unchanged as the
		// normalized text. Otherwise the normalized tokens are joined and stored back into
		// lexer.source.
		if (lexer.source != null)
			normalizedSql = lexer.source;
		else {
			Token [] tokens = lexer.tokenize();
			Token [] kept = new Token [tokens.length];
			int keptCount = 0;
			for (int k=0; k<tokens.length; k++) {
				Token t = tokens[k];
				String type = t.type;
				String text = t.text;
				
				// Quoted identifiers keep their case; every other token is lower-cased with the
				// root locale, so the result does not depend on the JVM's default locale.
				if (type == "identifier" && text.charAt(0) == '"')
					;
				else 
					text = text.toLowerCase(java.util.Locale.ROOT);
				
				if      (type == "comment")
					text = null;
				else if (type == "hint"       ||
						 type == "identifier" ||
						 type == "keyword")
					;
				else if (type == "string" ) {
					// String and number tokens become binds with fixed texts, ':s' and ':n', so
					// differing literal values normalize alike.
					text = ":s";
					type = "bind";
				} else if (type == "number") {
					text = ":n";
					type = "bind";
				} else if (type == "bind"     ) 
					text = ":b";
				else if (type == "connecting")
					;
				else
					throw new RuntimeException("unknown token type '"+type+"' for token #"+k);
				
				// Comments were given a null text above, so they are left out here.
				if (text != null) { // skip comments 
					Token t2 = new Token();
					t2.type = type;
					t2.text = text;
					kept[keptCount++] = t2;
				}
			}
			Token [] normalized;
			// The array is trimmed only when comments were dropped.
			if (keptCount == tokens.length)
				normalized = kept;
			else {
				normalized = new Token [keptCount];
				System.arraycopy(kept, 0, normalized, 0, keptCount);
			}
			lexer.source = Lexer.joinTokens(normalized);
			normalizedSql = lexer.source;
		}
		
		String  bsqlid;
		{
		    String firstKeyword;
			// bsqlid is taken from the first three letters of the first keyword in lower case,
			// left-padded with 'x' when the keyword is shorter, or "xxx" when there is none.
			if ((firstKeyword = lexer.firstKeyword()) == null || firstKeyword.length() <= 0) {
				bsqlid = "xxx";
			} else
				bsqlid = Strings.pad(firstKeyword.substring(0, Math.min(3, firstKeyword.length())).toLowerCase(java.util.Locale.ROOT), -3, 'x');
		}

		
		int s;
		// A new block is created only for an unknown normalized text. Its counters start at 0, and
		// 0 in the chain fields below means no statement yet.
		if ((s = traceStore.boundIndex.indexOf(normalizedSql)) < 0) {
			BlockRecord p = new BlockRecord();
			p.setLabel(normalizedSql);
			p.octets = oct;
			p.flags |= 2;
			p .setStmtCount(0);
			p .setStmtFetches(0);
			p .setWaitCount(0);
			p .setBsqlId(SqlIdGenerator.generateSqlId(true, false, normalizedSql, -1L, null, bsqlid));
			// addBlock returns the new block's index, used from here on like one found in
			// boundIndex.
			s = traceStore.addBlock(p);
		}
		BlockRecord block = traceStore.boundAt(s);
		// Counts every statement registered under this block.
		block.setStmtCount(block.stmtCount + 1);

		final SqlStatementLine statement = new SqlStatementLine();
		statement.setBindStmt(s);
		// The exact text, not the normalized one, is stored with the statement.
		statement.setFingerPrint(sql);

		statement.oct = oct;
		statement.flags |= 0x10;
		// stmtNum links to the next statement of the same block; 0 ends the chain.
		statement.setStmtNum(0);
		if (mode == 0) {
			statement.setHashValue(hv);
			statement.setSqlId(ssqlid);
		} else {
			statement.setHashValue(-1L); // meaning : hash value not known
			statement.setSqlId("not_in_trace_"); // sqlid not known
		}
		// The statement's id is generated from the exact text, with hash value and sql id only in
		// mode 0; the block's id above came from the normalized text.
		String xsqlid;
		if (mode == 0) 
			xsqlid = SqlIdGenerator.generateSqlId(false, true, sql, hv, ssqlid, bsqlid);
		else
			xsqlid = SqlIdGenerator.generateSqlId(false, false, sql, -1L, null, bsqlid);
		statement.setXSqlId(xsqlid);
		// From here on, s holds the statement index, no longer the block index.
		s = traceStore.addStatement(statement);

		// chain the new statement: the first one is kept in the block, later ones behind the block's last one
		int firstStmt = block.stmtFetches, lastStmt = block.waitCount;
		// Example: a first statement 5 sets stmtFetches and waitCount to 5. A second statement 9
		// is then linked from statement 5, and waitCount becomes 9.
		if (firstStmt == 0) { 
			block.setStmtFetches(s);
		} else
			traceStore.stmtAt(lastStmt).setStmtNum(s);

		block.setWaitCount(s);
		return s;		
	}
	
	/**
	 * futureLines[0..futureCount-1] hold parsed lines that have not been returned yet. Lines are
	 * parsed until index lastIndex is filled, and nothing happens when it already is. Every branch
	 * discards the chars it used, so the line being dispatched always starts at char 0.
	 */
	private void fillFutureLines(final int lastIndex) {
		// Lines already parsed are kept, so looking ahead never parses a line twice.
		if (lastIndex < futureCount)
			return;

		// grow futureLines array if necessary:
		if (futureLines.length <= lastIndex) {
			// The array grows to exactly lastIndex + 1 entries and keeps the queued lines.
			AbstractLine [] tmp = new AbstractLine[lastIndex+1];
			for (int k=0; k<futureCount; k++)
				tmp[k] = futureLines[k];
			futureLines = tmp;
		}

		//--------------------------------------------
		// read lines until futureLines[lastIndex] is filled:
		//--------------------------------------------
		for (int k = futureCount; k <= lastIndex; k++) {
			AbstractLine s;

			TraceReader r = this;
			str2line_dispatch_calls:
			{
				// The prefixes are tested at char 0; the first match decides the line's type, and
				// a line matching none becomes a TextStmt.
				if (r.matchesAt(0, cursorPrefix)) {
					// The header ends at the first line separator, and its attributes start after
					// the cursor number, which ends at a blank.
					final int lineEnd = r.seekTo(0, lineSeparator);				

					final ParseCursorRecord c = new ParseCursorRecord();
					int posBegin = 0, posEnd;
					// This value stays when the line has no sqlid= attribute.
					c.setSqlId("not_in_trace_");
					posBegin += cursorPrefix.length;
					posEnd = r.seekTo(posBegin, spaceChar);
					c.setStmtId(r.parseIntValue(posBegin, posEnd));
					posBegin = posEnd;				


					Stats span;
					final int attrLimit = 100;
					int attrCount = 0;
					while( attrCount <= attrLimit && (span = r. nextAttribute(posBegin, lineEnd)) != null) {
						if (r.matchesExact(span.count, span.total, lenAttr)) // len=
							c.setLength(r.parseIntValue(span.min, span.max));
						else if (r.matchesExact(span.count, span.total, depAttr)) // dep=
							c.setDependency(r.parseByteValue(span.min, span.max));
						else if (r.matchesExact(span.count, span.total, uidAttr)) // uid=	
							c.setUserId(r.parseIntValue(span.min, span.max));
						else if (r.matchesExact(span.count, span.total, octAttr)) // oct=
							c.setCommand(r.parseIntValue(span.min, span.max));
						else if (r.matchesExact(span.count, span.total, lidAttr)) // lid=	
							c.setLabelId(r.parseIntValue(span.min, span.max));
						else if (r.matchesExact(span.count, span.total, hvAttr)) // hv=	
							c.setHashValue(r.parseLongValue(span.min, span.max));
						else if (r.matchesExact(span.count, span.total, timAttr)) // tim=
							c.setTime(r.parseLongValue(span.min, span.max));
						else if (r.matchesExact(span.count, span.total, adAttr)) // ad=
							c.setAddress(Long.parseLong(r.textBetween(span.min, span.max), 16));
						else if (r.matchesExact(span.count, span.total, sqlidAttr)) // sqlid=
							c.setSqlId(r.textBetween(span.min, span.max));
						else
							throw new RuntimeException("unknown attribute " + "'" + r.textBetween(span.count, span.total) + "'" + " in trace line :" + r.textBetween(0, lineEnd));
	
						posBegin = span.sum;
						attrCount++;
					}
	
					// Dropping the header line makes the statement text start at char 0, where
					// reparseUntil starts decoding.
					r.discardBefore(lineEnd + lineSeparator.length);
					
					// seekTo stops at the separator before END OF STMT, so that char position is
					// the end of the text, which is then decoded again with the secondary
					// encoding.
					final int sqlTextEnd = r.reparseUntil(r.seekTo(0, endOfStmtLine), "char", r.secondaryConv);
					final String sqlText = r.textBetween(0, sqlTextEnd);
					// Only the text is dropped; the separator and the END OF STMT line remain and
					// are skipped below.
					r.discardBefore(sqlTextEnd);

					int stmtId;
					// A text already in the store reuses that statement; only a new text is
					// registered, with this line's hv, oct and sqlid.
					if ((stmtId = traceStore.findSqlId(  sqlText)) < 0)
						stmtId = registerSqlText(0, sqlText, c.hashValue, c.command, c.sqlId);
					{
						// The line records the statement index, its block and its generated id.
						c.setStmtNum(stmtId);
						final SqlStatementLine local = traceStore.stmtAt(stmtId);
						c.setXBStmt(local.bindStmt);
						c.setExecSqlId(local.xSqlId);
					}
					s = c;

					// Skips the rest, up to and including the END OF STMT line and its separator.
					r. discardBefore(r.seekTo(0, endOfStmtText) + endOfStmtText.length);

					break str2line_dispatch_calls;
				}				
				if (r.matchesAt(0, parseErrorPrefix)) {
					final int lineBreakPos = r.seekTo(0, lineSeparator);
					final ParseErrorStmt cPE = r.parseParseErrorLine(lineBreakPos);
					r.discardBefore(lineBreakPos + lineSeparator.length);

					int sqlTextEnd;
					// len= is in bytes, so the text is cut by byte count in the secondary
					// encoding; no END OF STMT line follows here.
					sqlTextEnd = r.reparseUntil(cPE.len, "byte", r.secondaryConv);

					final String sqlText = r.textBetween(0, sqlTextEnd);
					r.discardBefore(sqlTextEnd);
					
					// The separator ending the text is dropped when present, so the next line
					// begins at char 0.
					if (r.matchesAt(0, lineSeparator))
						r.discardBefore(lineSeparator.length);

					int stmtId;
					if ((stmtId = traceStore.findSqlId(sqlText)) < 0) // if sql is unknown
						stmtId = r.registerSqlText(1, sqlText, -1, cPE.oct, null); // make it known (it is PARSE ERROR)
					{
						cPE.setStmtNum(stmtId);
						final SqlStatementLine local = traceStore.stmtAt(stmtId);
						cPE.setXBStmt(local.bindStmt);
						cPE.setSqlId(local.xSqlId);
					}
					s = cPE;
					break str2line_dispatch_calls;		
				}
				if (r.matchesAt(0, parsePrefix)) {
					final int lineBreakPos = r.seekTo(0, lineSeparator);
					s = r.parseParseLine(lineBreakPos);
					r.discardBefore(lineBreakPos + lineSeparator.length);
					break str2line_dispatch_calls;
				}
				if (r.matchesAt(0,  bindsPrefix)) {
					final int lineBreakPos = r.seekTo(0, lineSeparator);
					// Only the cursor number is read from the header; the lines that follow become
					// the bind text.
					final Binds bStmt = r.parseBindsLine();
					r.discardBefore(lineBreakPos + lineSeparator.length);
					
					String binds;
					{
						StringBuilder buf = new StringBuilder();
						
						// collect the following lines until a line begin marker is met
						while (true) {
							// Lines starting with a blank or "kkscoacd" always belong to the bind
							// block. Any other line ends it only when it begins with one of the
							// markerTable prefixes or is the end-of-file marker line.
							boolean bindHasEnded = false;
							if (r.matchesAt(0, spaceChar) || r.matchesAt(0, kkscoacdTag)) {}
							else if (r.matchesAt(0, endOfFileMarker))
								bindHasEnded = true;
							else
								for (int i2 = 0; i2 < markerTable.length; i2++) {
									if (r.matchesAt(0, markerTable[i2])) {
										bindHasEnded = true;
										break;
									}
								}
							if (bindHasEnded)
								break;
							
							final int lineBreakPos2 = r.seekTo(0, lineSeparator);			
							// Each collected line is preceded by the JVM separator, so the text
							// begins with one. Example: two bind lines give separator, line,
							// separator, line.
							buf.append(systemLineSeparator);
							buf.append(r.readCharsUpTo(lineBreakPos2), 0, lineBreakPos2);
							// The line and its file separator are dropped, so the next test again
							// starts at char 0.
							r.discardBefore(lineBreakPos2 + lineSeparator.length);
						}
						binds = buf.toString();
					}
					bStmt.setName(binds);
					s = bStmt;
					break str2line_dispatch_calls;
				}
				if (r.matchesAt(0, rpcBindsPrefix)) {
					final int rpcBindsLineBreakPos = r.seekTo(0, lineSeparator);
					// The RPC BINDS header carries nothing that is kept, so it is dropped whole.
					r.discardBefore(rpcBindsLineBreakPos + lineSeparator.length);
					
					RpcBinds _s = new RpcBinds();

					{
						// Unlike BINDS, this block ends at the first line that does not start with
						// a blank or the kkscoacd tag.
						StringBuilder buf = new StringBuilder();
						
						// collect the following indented lines
						while (r.matchesAt(0, spaceChar) || r.matchesAt(0, kkscoacdTag)) {
							final int lineBreakPos2 = r.seekTo(0, lineSeparator);			
							buf.append(systemLineSeparator);
							buf.append(r.readCharsUpTo(lineBreakPos2), 0, lineBreakPos2);
							r.discardBefore(lineBreakPos2 + lineSeparator.length);
						}
						_s.setName(buf.toString());
					}					
					
					s = _s;
					break str2line_dispatch_calls;
				}
				if (r.matchesAt(0, execPrefix)) {
					final int lineBreakPos = r.seekTo(0, lineSeparator);
					s = r.parseExecLine(lineBreakPos);
					r.discardBefore(lineBreakPos + lineSeparator.length);
					break str2line_dispatch_calls;
				}
				if (r.matchesAt(0, closePrefix)) {
					final int lineBreakPos = r.seekTo(0, lineSeparator);
					s = r.parseCloseLine(lineBreakPos);
					r.discardBefore(lineBreakPos + lineSeparator.length);
					break str2line_dispatch_calls;
				}
				if (r.matchesAt(0, fetchPrefix)) {
					final int lineBreakPos = r.seekTo(0, lineSeparator);
					s = r.parseFetchLine(lineBreakPos);
					r.discardBefore(lineBreakPos + lineSeparator.length);
					break str2line_dispatch_calls;
				}
				if (r.matchesAt(0, waitPrefix)) {
					final int lineBreakPos = r.seekTo(0, lineSeparator);
					s = r.parseWaitLine(lineBreakPos);
					r.discardBefore(lineBreakPos + lineSeparator.length);
					break str2line_dispatch_calls;
				}
				if (r.matchesAt(0, xctendPrefix)) {
					final int lineBreakPos = r.seekTo(0, lineSeparator);
					s = r.parseXctendLine(lineBreakPos);
					r.discardBefore(lineBreakPos + lineSeparator.length);
					break str2line_dispatch_calls;
				}
				if (r.matchesAt(0, statPrefix)) {
					final int lineBreakPos = r.seekTo(0, lineSeparator);
					s = (AbstractLine) r.parseStatLine(lineBreakPos);
					r.discardBefore(lineBreakPos + lineSeparator.length);
					break str2line_dispatch_calls;
				}
				if (r.matchesAt(0, errorPrefix)) {
					final int lineBreakPos = r.seekTo(0, lineSeparator);
					s = r.parseErrorLine(lineBreakPos);
					r.discardBefore(lineBreakPos + lineSeparator.length);
					break str2line_dispatch_calls;		
				}
				if (r.matchesAt(0, rpcCallPrefix)) {
					// The statement text starts directly after the prefix on the same line.
					r. discardBefore(rpcCallPrefix.length);
					RpcCallStmt _s = new RpcCallStmt();

	                {
					    // The rest of the line is the text, decoded again with the secondary
					    // encoding.
					    final int sqlTextEnd = r.reparseUntil(r.seekTo(0, lineSeparator), "char", r.secondaryConv);
    					final String sqlText = r.textBetween(0,  sqlTextEnd);
    					r.discardBefore(sqlTextEnd);
    					
    					if (r.matchesAt(0, lineSeparator))
    						r.discardBefore(lineSeparator.length);

    					int stmtId;
                        // Unknown texts are registered in mode 2, with unknown hash value and
                        // command type.
                        if ((stmtId = traceStore.findSqlId(  sqlText)) < 0)
                            stmtId = r.registerSqlText(2, sqlText, -1, -1, null);
                        {
                            _s.setStmtNum(stmtId);
                            final SqlStatementLine local = traceStore.stmtAt(stmtId);
                            _s.setXBStmt(local.bindStmt);
                            _s.setSqlId(local.xSqlId);
                        }
	                }                
	                s = _s;
	                break str2line_dispatch_calls;
				}
				if (r.matchesAt(0, rpcExecPrefix)) {
					final int lineBreakPos = r.seekTo(0, lineSeparator);
					s = r.parseRpcExecLine(lineBreakPos);
					r.discardBefore(lineBreakPos + lineSeparator.length);
					break str2line_dispatch_calls;
				}
				if (r.matchesAt(0, unmapPrefix)) {
					final int lineBreakPos = r.seekTo(0, lineSeparator);
					s = r.parseUnmapLine(lineBreakPos);
					r.discardBefore(lineBreakPos + lineSeparator.length);
					break str2line_dispatch_calls;
				}
				if (r.matchesAt(0, sortUnmapPrefix)) {
					final int lineBreakPos = r.seekTo(0, lineSeparator);
					s = r.parseSortUnmapLine(lineBreakPos);
					r.discardBefore(lineBreakPos + lineSeparator.length);
					break str2line_dispatch_calls;
				}
				// A separator line becomes an empty DepMarkerStmt, which nextEvent may drop.
				if (r.matchesAt(0, separatorLine)) {
					final int lineBreakPos = r.seekTo(0, lineSeparator);
					final DepMarkerStmt marker = new DepMarkerStmt();
					r.discardBefore(lineBreakPos + lineSeparator.length);
					s = marker;
					break str2line_dispatch_calls;
				}
				if (r.matchesAt(0, sectionPrefix)) {
					final int lineBreakPos = r.seekTo(0, lineSeparator);
					final AttachLine _s = new AttachLine();
					// The whole '*** ' line, prefix included, is kept as the name.
					_s.setName(r.textBetween(0, lineBreakPos));
					r.discardBefore(lineBreakPos + lineSeparator.length);
					s = _s;
					break str2line_dispatch_calls;
				}
				if (r.matchesAt(0, opiCallPrefix)) {
					final int lineBreakPos = r.seekTo(0, lineSeparator);
					final OpiCall _s = new OpiCall();
					// The name is the rest of the line after the prefix.
					_s.setName(r.textBetween(opiCallPrefix.length, lineBreakPos));
					r.discardBefore(lineBreakPos + lineSeparator.length);
					s = _s;
					break str2line_dispatch_calls;
				}
				// The end-of-file marker is not discarded, so it stays at char 0 and every later
				// fill stores null again.
				if (r.matchesAt(0, endOfFileMarker)) {
					s = null;
					break str2line_dispatch_calls;				
				}

    			// Any other line, blank lines included, is kept verbatim as text.
    			final int lineBreakPos = r.seekTo(0, lineSeparator);
    			final TextStmt _s = new TextStmt();
    			_s.setText(r.textBetween(0, lineBreakPos));
    			r.discardBefore(lineBreakPos + lineSeparator.length);
    			s = _s;
			}
			// futureLines[k] is null only for the end-of-file marker.
			futureLines[k]       = s;
		}
		futureCount = lastIndex + 1; // increase size of cache
	}
	
	/**
	 * Removes and returns the head of the queue, shifting the rest down one place; calling it on
	 * an empty queue throws.
	 */
	private AbstractLine dequeueFirst() {
		
		//----------------------------------
		// delete first entry
		//----------------------------------
		
		if (futureCount <= 0)
			throw new RuntimeException("illegal futureCacheNum=" + futureCount);
		
		AbstractLine ret = futureLines[0];
		
		//----------------------------------
		// move futureLines[k] to [k-1]
		//----------------------------------
		
		for (int k=1; k<futureCount; k++)
			futureLines[k-1] = futureLines[k];
		
		--futureCount;
		
		//----------------------------------
		// remove trailing element from array
		//----------------------------------
		
		futureLines[futureCount] = null;
		
		return ret;
	}
	
	/**
	 * @param linesAhead how many lines ahead of the current line to look
	 * @return the line at that distance, without consuming it
	 */
	public final AbstractLine eventAt(final int linesAhead) {
		// linesAhead 0 is the line nextEvent looks at first; a null result means input ended at or
		// before that distance.
		fillFutureLines(linesAhead);
		return futureLines[linesAhead];
	}
	
	/**
	 * Returns the next line, or null at end of input; once it returns null, every later call does
	 * too.
	 */
	public final AbstractLine nextEvent() {

		// Index 1 is parsed as well, so the line after the head can be inspected.
		fillFutureLines(1);
		AbstractLine readNow        = futureLines[0];
		AbstractLine readBeyondNext = futureLines[1];
		
		
		if (readNow == null)
		 	return null;
		
		// a separator line directly before a cursor or parse error line is dropped
		if (readNow instanceof DepMarkerStmt && readBeyondNext != null &&
				(readBeyondNext instanceof ParseCursorRecord || readBeyondNext instanceof ParseErrorStmt)) {
			// Example: a separator line followed by PARSING IN CURSOR drops the separator and
			// returns the cursor line in the same call.
			dequeueFirst();
		}
		
		return dequeueFirst();
	}
	
	
}
