/*
 * Turns one trace line at a time into a row of Swing panels for a line list. newPanel reads the
 * current display options and returns null for lines whose kind is switched off or whose colour
 * lookup gives null. Otherwise it builds up to three columns side by side: an optional pointer
 * summary column, a zero-padded line number indented by dependency depth, and a vertical box
 * holding the rendered fields plus optional SQL and bind text. Most private append helpers read
 * the options field that newPanel sets, so they only make sense during a newPanel call. STAT lines
 * share a small cache of rendered plan tables, which fillStatsTable builds by following the rank
 * chain from a starting STAT line.
 */
package xtrace.gui;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.Border;

import xtrace.event.Widget;
import xtrace.trace.Binds;
import xtrace.trace.TimedCall;
import xtrace.trace.AbstractStatRecord;
import xtrace.trace.CounterSink;
import xtrace.trace.AttachLine;
import xtrace.trace.ErrorRecord;
import xtrace.trace.ErrorMessages;
import xtrace.trace.ExecLine;
import xtrace.trace.FetchStmt;
import xtrace.trace.OpiCall;
import xtrace.trace.ParseErrorStmt;
import xtrace.trace.ParseLine;
import xtrace.trace.ParseCursorRecord;
import xtrace.trace.Seekable;
import xtrace.trace.Ranked;
import xtrace.trace.RpcBinds;
import xtrace.trace.RpcCallStmt;
import xtrace.trace.RpcExecStmt;
import xtrace.trace.DepMarkerStmt;
import xtrace.trace.SortUnmapLine;
import xtrace.trace.Numbered;
import xtrace.trace.StatRecord;
import xtrace.trace.StatContRecord;
import xtrace.trace.TextStmt;
import xtrace.trace.RangeStats;
import xtrace.trace.AbstractLine;
import xtrace.trace.UnmapRecord;
import xtrace.trace.ValueAccessor;
import xtrace.trace.VirtualCall;
import xtrace.trace.WaitEvent;
import xtrace.trace.WaitRecord;
import xtrace.trace.Timings;
import xtrace.trace.TransactionEndLine;
import xtrace.keywords.IntHashEntry;
import xtrace.keywords.IntHashMap;
import xtrace.keywords.Table;
import xtrace.keywords.TableAccess;
import xtrace.keywords.Strings;

/**
 * Renderer for trace lines.
 */
final class LineRenderer extends LinePanelBuilder {
	/**
	 * Passed to every WidgetBasePanel created for a row.
	 */
	private final Widget widget;
	private final TraceModel trace;
	/**
	 * Digit count of the line-number column, computed once in the constructor.
	 */
	private final int lineNumWidth;
	
	/**
	 * Row panel being built; replaced on every newPanel call, and the target of the red marker
	 * borders.
	 */
	private WidgetBasePanel lineContainer;	
	/**
	 * One popup menu shared by every row panel this renderer creates.
	 */
	private final ProfileMenu popup = new ProfileMenu();
	/**
	 * Display flags reloaded from GuiOptions at the start of each newPanel call; the helper
	 * methods test them, so they see the settings of the row being rendered.
	 */
	private StateFlags options;
	
	/**
	 * Index of the row being rendered, set first in newPanel; the WAIT branch compares it with the
	 * wait pointer, and both STAT branches pass it to getOutputRow.
	 */
	private int currentLine;
	
	/**
	 * Column separators: a 2-pixel gray line right of the pointer column and a 1-pixel dark gray
	 * line right of the line-number column.
	 */
	private final static Border grayRightBorder = BorderFactory.createMatteBorder(0, 0, 0, 2, Color.GRAY);
	private final static Border darkGrayRightBorder = BorderFactory.createMatteBorder(0, 0, 0, 1, Color.DARK_GRAY);	
	
	/**
	 * Pool of TableAccess objects taken out of entryMap, reused by fillStatsTable so their Table
	 * and column setup are kept.
	 */
	private final List spareEntries = new ArrayList();
	/**
	 * Cache of rendered plan tables keyed by the line index a STAT chain starts from;
	 * fillStatsTable trims it by moving entries to spareEntries.
	 */
	private final IntHashMap entryMap = new IntHashMap(10+6);	
	
	/**
	 * Red markers across the whole row: the top border for a WAIT flagged by xCursor, the bottom
	 * border for a VIRTUAL CALL flagged by xError.
	 */
	private final static Border redTopBorder = BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED);
	private final static Border redBottomBorder = BorderFactory.createMatteBorder(0, 0, 2, 0, Color.RED);

	LineRenderer(Widget widget) {
		super(new Font("Monospaced", Font.PLAIN, 12));
		this.widget = widget;
		// The trace is taken once at construction, so later changes of TraceModel.current are not seen
		// by this renderer.
		this.trace = TraceModel.current;
		// The width is the digit count of the largest line index, but never below 3: a last index
		// of 12345 gives 5, a last index of 42 gives 3.
		lineNumWidth = Math.max(3, ("" + trace.statements.getLastIndex()).length());
	}
	
	
	/**
	 * Builds the row for lineNum, or returns null when the row is hidden because the option flag
	 * for its line kind is off or the colour lookup gave null. Out-of-range numbers throw before
	 * the trace is read. The finished row is wrapped by newLineItem together with its lineBox.
	 */
	@Override
	public final JPanel newPanel(int lineNum) {
		this.currentLine = lineNum;
		// Valid rows run from 0 to getLineCount() - 1, that is up to statements.getLastIndex().
		if ((this.currentLine < 0) || (this.currentLine >= getLineCount())) {
			throw new RuntimeException("illegal lineNum = " + this.currentLine);
		}
		
		// extract already the general informations and check if we can skip.
		AbstractLine line = trace.getLine(lineNum);
		// Options are fetched on every call, so a changed setting takes effect on the next
		// rendered row without recreating the renderer.
		options = (StateFlags) GuiOptions.getOptions("lines.options");		
		int   id = line.getKind();
		// The line kind indexes LineTypeMap.lineTypeMaps, whose value is the option flag that must
		// be set for this kind to be shown; the same id later selects the SQL text and bind text
		// blocks.
		int flag = LineTypeMap.lineTypeMaps[id].value;
		if (!options.isSet(flag)) return null;	

		// get the line color according to the chosen colorBy mode
		{
			ViewSettings optionsLineColorBy = (ViewSettings) GuiOptions.getOptions("lines.colorby");
			// Mode 1 colours by the bound statement, 2 by the calling statement, 3 by the profile
			// position; lines lacking the needed interface are gray, and any other mode throws.
			switch (optionsLineColorBy.option) {
				case 1:
					if (line instanceof Numbered) {
						super.foreground = GuiOptions.getBoundStmtColor(((Numbered) line).getXBStmt());
					}
					else {
						super.foreground = Color.GRAY;
					}
					break;
				case 2:
					if (line instanceof Numbered) {
						super.foreground = GuiOptions.getStmtColor(((Numbered) line).getCallStmt());
					}
					else {
						super.foreground = Color.GRAY;
					}
					break;
				case 3:
					if (line instanceof Seekable) {
						super.foreground = GuiOptions.getProfileColor(((Seekable) line).getPosition());
					}
					else {
						super.foreground = Color.GRAY;
					}
					break;	
				default :
					throw new RuntimeException("illegal optionsLineColorBy=" + optionsLineColorBy);
			}
		}
		// Every case assigns foreground, so a null here comes from the GuiOptions lookup, and the
		// line is then hidden.
		if (super.foreground == null) return null;
		
		// create a new lineContainer
		this.lineContainer = new WidgetBasePanel(currentLine, getLineCount(), mouseListener, this.widget);
		// The row is laid out left to right on an opaque black background: optional pointer
		// column, line-number column, then lineBox.
		this.lineContainer.popupMenu = this.popup;
		this.lineContainer.setLayout(new BoxLayout(lineContainer, BoxLayout.X_AXIS));
		this.lineContainer.setBackground(Color.BLACK);
		this.lineContainer.setOpaque(true);		

		// optional column with the pointer values of the line
		if (options.isSet(StateFlags.STAT_COLUMN)) {	
			// Pointer summary column, built only when STAT_COLUMN is set. lp counts the character
			// columns the pointer cells occupy, textRest is the value shown in the S cell, and
			// padding brings every row of this column to the same total width.
			ActivePanel statLine = newContainer();
			statLine.setBorder(grayRightBorder);
			statLine.enabled = false;
			int lp = 0;
			int textRest = 0;
			// Branch order matters when a line matches several of these types: the first
			// successful instanceof decides, and an unlisted class throws. Lines in this first
			// group get no pointer cells, so lp stays 0 and all 20 columns become padding.
			if ((line instanceof AttachLine) ||
			    (line instanceof TextStmt) || 
			    (line instanceof DepMarkerStmt) ||
			    (line instanceof OpiCall) ||
			    (line instanceof ParseCursorRecord)) {
				// no value line
				textRest = 0;			
			}
			else if (line instanceof ParseErrorStmt) {
				ParseErrorStmt stat = (ParseErrorStmt) line;
				lp += appendBufferPtrs(stat.getXbp(), stat.getXbn(), statLine);
				lp += appendSegmentPtrs(stat.getXsp(), stat.getXsn(), statLine);
				lp += appendCopyPtrs(stat.getXct(), stat.getXcp(), stat.getXcn(), stat.getXcf(), stat.getXcl(), statLine);
				lp += appendWritePtrs(stat.getXwf(), stat.getXwl(), statLine);
			}		
			else if (line instanceof ParseLine) {
				ParseLine stat = (ParseLine) line;
				lp += appendBufferPtrs(stat.getXbp(), stat.getXbn(), statLine);
				lp += appendSegmentPtrs(stat.getXsp(), stat.getXsn(), statLine);					
				lp += appendCopyPtrs(stat.getXct(), stat.getXcp(), stat.getXcn(), stat.getXcf(), stat.getXcl(), statLine);
				lp += appendWritePtrs(stat.getXwf(), stat.getXwl(), statLine);
				// PARSE, EXEC, FETCH, CLOSE, WAIT, ERROR, UNMAP and SORT UNMAP put getExecAt()
				// into the S cell; every other kind leaves textRest at 0 and gets a blank S cell.
				textRest = stat.getExecAt();
			}
			else if (line instanceof Binds) {
				// no pointer columns
			}
			else if (line instanceof ExecLine) {			
				ExecLine stat = (ExecLine) line;
				lp += appendBufferPtrs(stat.getXbp(), stat.getXbn(), statLine);
				lp += appendSegmentPtrs(stat.getXsp(), stat.getXsn(), statLine);					
				lp += appendCopyPtrs(stat.getXct(), stat.getXcp(), stat.getXcn(), stat.getXcf(), stat.getXcl(), statLine);
				lp += appendWritePtrs(stat.getXwf(), stat.getXwl(), statLine);
				textRest = stat.getExecAt();
			}
			else if (line instanceof FetchStmt) {
				FetchStmt stat = (FetchStmt) line;
				lp += appendBufferPtrs(stat.getXbp(), stat.getXbn(), statLine);
				lp += appendSegmentPtrs(stat.getXsp(), stat.getXsn(), statLine);					
				lp += appendCopyPtrs(stat.getXct(), stat.getXcp(), stat.getXcn(), stat.getXcf(), stat.getXcl(), statLine);
				lp += appendWritePtrs(stat.getXwf(), stat.getXwl(), statLine);
				textRest = stat.getExecAt();
			}
			else if (line instanceof TimedCall) {
				TimedCall stat = (TimedCall) line;
				lp += appendBufferPtrs(stat.getXbp(), stat.getXbn(), statLine);
				lp += appendSegmentPtrs(stat.getXsp(), stat.getXsn(), statLine);					
				lp += appendCopyPtrs(stat.getXct(), stat.getXcp(), stat.getXcn(), stat.getXcf(), stat.getXcl(), statLine);
				lp += appendWritePtrs(stat.getXwf(), stat.getXwl(), statLine);
				textRest = stat.getExecAt();
			}
			else if (line instanceof WaitRecord) {
				WaitRecord stat = (WaitRecord) line;
				// WAIT has only a wait-pointer group; 14 blanks stand in for the buffer, segment
				// and copy groups (3 + 4 + 7), so its '|w' lines up with the write group of other
				// rows. With '|w' and three cells the width is 14 + 2 + 3 = 19, hence the fixed
				// lp.
				appendLabel(Strings.blankString(14), statLine);
				appendLabel("|w", statLine);
				appendColoredNumber(stat.getXwt(), "t", statLine);
				appendColoredNumber(stat.getXwp(), "p", statLine);
				appendColoredNumber(stat.getXwn(), "n", statLine);
				lp = 19;
				textRest = stat.getExecAt();				
			}
			else if (line instanceof TransactionEndLine) {
				// no pointer columns
			}
			else if (line instanceof StatRecord) {
				StatRecord stat = (StatRecord) line;
				// STAT rows have only the buffer and segment groups: lp = 3 + 4 = 7, leaving 13
				// columns of padding.
				lp += appendBufferPtrs(stat.getXbp(), stat.getXbn(), statLine);
				lp += appendSegmentPtrs(stat.getXsp(), stat.getXsn(), statLine);
			}
			else if (line instanceof StatContRecord) {
				StatContRecord stat = (StatContRecord) line;
				lp += appendBufferPtrs(stat.getXbp(), stat.getXbn(), statLine);
				lp += appendSegmentPtrs(stat.getXsp(), stat.getXsn(), statLine);
			}
			else if (line instanceof ErrorRecord) {
				ErrorRecord stat = (ErrorRecord) line;
				textRest = stat.getExecAt();			
			}
			else if (line instanceof VirtualCall) {
				VirtualCall stat = (VirtualCall) line;
				lp += appendBufferPtrs(stat.getXbp(), stat.getXbn(), statLine);
				lp += appendSegmentPtrs(stat.getXsp(), stat.getXsn(), statLine);
				lp += appendCopyPtrs(stat.getXct(), stat.getXcp(), stat.getXcn(), stat.getXcf(), stat.getXcl(), statLine);
				lp += appendWritePtrs(stat.getXwf(), stat.getXwl(), statLine);				
			}
			else if (line instanceof RpcCallStmt) {
				RpcCallStmt stat = (RpcCallStmt) line;				
				lp += appendBufferPtrs(stat.getXbp(), stat.getXbn(), statLine);
				lp += appendSegmentPtrs(stat.getXsp(), stat.getXsn(), statLine);
				lp += appendCopyPtrs(stat.getXct(), stat.getXcp(), stat.getXcn(), stat.getXcf(), stat.getXcl(), statLine);
				lp += appendWritePtrs(stat.getXwf(), stat.getXwl(), statLine);
			}
			else if (line instanceof RpcBinds) {
				// no pointer columns
			}
			else if (line instanceof RpcExecStmt) {
				RpcExecStmt stat = (RpcExecStmt) line;
				lp += appendBufferPtrs(stat.getXbp(), stat.getXbn(), statLine);
				lp += appendSegmentPtrs(stat.getXsp(), stat.getXsn(), statLine);
				lp += appendCopyPtrs(stat.getXct(), stat.getXcp(), stat.getXcn(), stat.getXcf(), stat.getXcl(), statLine);
				lp += appendWritePtrs(stat.getXwf(), stat.getXwl(), statLine);
			}	
			else if (line instanceof UnmapRecord) {
				UnmapRecord stat = (UnmapRecord) line;
				lp += appendBufferPtrs(stat.getXbp(), stat.getXbn(), statLine);
				lp += appendSegmentPtrs(stat.getXsp(), stat.getXsn(), statLine);
				lp += appendCopyPtrs(stat.getXct(), stat.getXcp(), stat.getXcn(), stat.getXcf(), stat.getXcl(), statLine);
				lp += appendWritePtrs(stat.getXwf(), stat.getXwl(), statLine);
				textRest = stat.getExecAt();
			}			
			else if (line instanceof SortUnmapLine) {
				SortUnmapLine stat = (SortUnmapLine) line;
				lp += appendBufferPtrs(stat.getXbp(), stat.getXbn(), statLine);
				lp += appendSegmentPtrs(stat.getXsp(), stat.getXsn(), statLine);
				lp += appendCopyPtrs(stat.getXct(), stat.getXcp(), stat.getXcn(), stat.getXcf(), stat.getXcl(), statLine);
				lp += appendWritePtrs(stat.getXwf(), stat.getXwl(), statLine);
				textRest = stat.getExecAt();
			}
			else {
				throw new RuntimeException("unknown SuperLine class = '" + line.getClass() + "'");
			}
			// With all four groups lp is 3 + 4 + 7 + 4 = 18, giving padding 2. Since lp never
			// exceeds 19 here, lp + padding is always 20.
			int padding = 20 - lp;
			appendLabel(Strings.blankString(padding), statLine);
			int width = lp + padding;
			// A positive textRest is shown as an S number; zero gives a blank cell so the P cell
			// stays in the same column.
			if (textRest > 0) {
				appendColoredNumber(textRest, "S", statLine);
				width++;
			}
			else {
				appendLabel(" ", statLine);
				width++;
			}
			// -42 marks a line without profile
			int profile = -42;
			if (line instanceof Seekable) {
				profile = ((Seekable) line).getPosition();
			}
			// Any Seekable line gets a P link to its position, even a negative one other than -42;
			// lines that are not Seekable get a blank cell.
			if (profile != -42) {
				statLine.add(addLinkedNumber("P", profile, this.foreground, "lines"));
				width++;
			}
			else {
				appendLabel(" ", statLine);
				width++;
			}
			// width is always 20 + 1 + 1 = 22 here, so this appends Strings.blankString(0).
			appendLabel(Strings.blankString(22 - width), statLine);
			lineContainer.add(statLine);
		}
		
		// >>>> all lines get a line-number.		
		ActivePanel numberLine = newContainer();
		numberLine.setBorder(darkGrayRightBorder);
		// The row index goes through Strings.pad with width -lineNumWidth and fill '0', followed
		// by a space.
		numberLine.add(label(Strings.pad(this.currentLine, -lineNumWidth, '0') + " ", this.foreground));
		byte lineDep = line.getDependency();
		// Dependency depth indents the rest of the row by two blanks per level: depth 3 gives 6
		// blanks, zero or negative gives none.
		numberLine.add(label(Strings.blankString(2*((lineDep>0)?lineDep:0)), this.foreground));
		lineContainer.add(numberLine);
		
		// create a lineBox for glue the rendered subpanels along Y axis
		ActivePanel lineBox = newContainer();
		// lineBox stacks the default panel, the optional SQL text and the optional bind text on
		// top of each other.
		lineBox.vertical = true;
		lineBox.setLayout(new BoxLayout(lineBox, BoxLayout.Y_AXIS));		
				
		// first the default panel : new container along X axis.
		this.defaultPanel = newContainer();

		// now select the appropriate renderer, render the line in the
		// new container along X axis and add the defaultPanel.
		boolean xError = false;
		// xError and xCursor are set only by the VIRTUAL CALL and WAIT branches and select the red
		// row borders after the chain.
		boolean xCursor = false;
		
		// Exactly one branch renders the line into defaultPanel; the type order matches the
		// pointer column, and an unknown class throws.
		if (line instanceof AttachLine) {
			AttachLine dummyLine = (AttachLine) line;
			appendLabel(dummyLine.name);
		}
		else if (line instanceof TextStmt) {
			TextStmt stLine = (TextStmt) line;
			appendLabel(stLine.text);
		}
		else if (line instanceof DepMarkerStmt) {
			appendLabel("=====================");
		}
		else if (line instanceof OpiCall) {
			OpiCall opiLine = (OpiCall) line;
			appendLabelText("OPI CALL: " + opiLine.name);
		}
		else if (line instanceof ParseCursorRecord) {
			ParseCursorRecord stLine = (ParseCursorRecord) line;
			// PARSING IN CURSOR turns defaultPanel vertical: a separator row, then a row with the
			// cursor fields, so both sit in lineBox as one block.
			defaultPanel.vertical = true;
			defaultPanel.setLayout(new BoxLayout(defaultPanel, BoxLayout.Y_AXIS));
			ActivePanel symbolPanel = newContainer();
			appendLabel("---------------------", symbolPanel);
			defaultPanel.add(symbolPanel);
			ActivePanel stmtPanel = newContainer();
			appendTextTo("PARSING IN CURSOR", stmtPanel);
			defaultPanel.add(stmtPanel);
			appendLineNumber(stLine.stmtId, stmtPanel);
			appendBindStmt(stLine.getCallStmt(), stLine.getXBStmt(), stmtPanel);
			appendSqlId(stLine.getCallStmt(), stLine.getXBStmt(), stmtPanel);
			appendLength(stLine.length, stmtPanel);
			appendDepth(stLine.dependency, stmtPanel);
			appendUid(stLine.userId, stmtPanel);
			appendOctets(stLine.command, stmtPanel);
			appendLid(stLine.labelId, stmtPanel);
			appendTime(stLine.time, stmtPanel);
			appendHashValue(stLine.hashValue, stmtPanel);
			appendLabel(" ad='" + Strings.hexLong(stLine.address) + "'", stmtPanel);
		}
		else if (line instanceof ParseErrorStmt) {
			ParseErrorStmt stLine = (ParseErrorStmt) line;
			defaultPanel.vertical = true;
			defaultPanel.setLayout(new BoxLayout(defaultPanel, BoxLayout.Y_AXIS));
			ActivePanel symbolPanel = newContainer();
			appendLabel("---------------------", symbolPanel);
			defaultPanel.add(symbolPanel);
			ActivePanel stmtPanel = newContainer();
			appendTextTo("PARSE ERROR", stmtPanel);
			defaultPanel.add(stmtPanel);
			appendLineNumber(stLine.stmtId, stmtPanel);
			appendBindStmt(stLine.getCallStmt(), stLine.getXBStmt(), stmtPanel);
			appendSqlId(stLine.getCallStmt(), stLine.getXBStmt(), stmtPanel);
			appendError(stLine.err, stmtPanel);
			appendStatsDetail(stLine, stmtPanel);
			appendLength(stLine.len, stmtPanel);			
			appendDepth(stLine.dependency, stmtPanel);
			appendUid(stLine.uid, stmtPanel);
			appendOctets(stLine.oct, stmtPanel);
			appendLid(stLine.lid, stmtPanel);
			appendTime(stLine.time, stmtPanel);
			// Each pointer group is shown only when its own option is on; -100 marks a field that
			// the group does not have.
			appendPointers('c', stLine.getXct(), stLine.getXcp(), stLine.getXcn(), stLine.getXcf(), stLine.getXcl(), stmtPanel); // copy
			appendPointers('w', -100, -100, -100, stLine.getXwf(), stLine.getXwl(), stmtPanel); // write
			appendPointers('e', -100, -100, -100, stLine.getXef(), stLine.getXel(), stmtPanel); // error
			appendPointers('b', -100, stLine.getXbp(), stLine.getXbn(), -100, -100, stmtPanel); // buffer			
			appendPointers('s', -100, stLine.getXsp(), stLine.getXsn(), -100, -100, stmtPanel); // segment
			appendProfileField(stLine.getPosition(), stmtPanel);
		}
		else if (line instanceof ParseLine) {
			ParseLine stmtLine = (ParseLine) line;
			// PARSE, EXEC, FETCH, UNMAP and SORT UNMAP all go through appendCursorDetail, so their
			// common fields come in the same order.
			appendLabelText("PARSE");			
			appendCursorDetail(stmtLine);
			appendPicCount(stmtLine.pic);			
			appendProfile(stmtLine.getPosition());
		}
		else if (line instanceof Binds) {
			Binds stmtLine = (Binds) line;
			appendLabelText("BINDS");
			appendLineNumber(stmtLine.stmtId);
			appendBindStmt(stmtLine.getCallStmt(), stmtLine.getXBStmt());
			appendSqlId(stmtLine.getCallStmt(), stmtLine.getXBStmt());
			appendDependency(stmtLine.dep);
		}
		else if (line instanceof ExecLine) {
			ExecLine execLine = (ExecLine) line;
			appendLabelText("EXEC ");			
			appendCursorDetail(execLine);
			appendBindsFlag(execLine.binds);
			appendPicCount(execLine.pic);
			appendProfile(execLine.getPosition());
		}
		else if (line instanceof FetchStmt) {
			FetchStmt fetchLine = (FetchStmt) line;
			appendLabelText("FETCH");
			appendCursorDetail(fetchLine);
			appendProfile(fetchLine.getPosition());
		}
		else if (line instanceof TimedCall) {
			TimedCall closeLine = (TimedCall) line;
			appendLabelText("CLOSE");
			appendLineNumber(closeLine.stmtId);
			appendBindStmt(closeLine.getCallStmt(), closeLine.getXBStmt());
			appendSqlId(closeLine.getCallStmt(), closeLine.getXBStmt());
			appendStatsDetail(closeLine);
			appendDepth(closeLine.dependency);
			appendTime(closeLine.time);
			appendPointers('c', closeLine.getXct(), closeLine.getXcp(), closeLine.getXcn(), closeLine.getXcf(), closeLine.getXcl());
			appendPointers('w', -100, -100, -100, closeLine.getXwf(), closeLine.getXwl());
			appendPointers('e', -100, -100, -100, closeLine.getXef(), closeLine.getXel());
			appendPointers('b', -100, closeLine.getXbp(), closeLine.getXbn(), -100, -100);
			appendPointers('s', -100, closeLine.getXsp(), closeLine.getXsn(), -100, -100);
			appendTimings(closeLine);
			appendAtCount(closeLine.getExecAt());
			appendProfile(closeLine.getPosition());
		}
		else if (line instanceof WaitRecord) {
			// A '-' prefix means the wait pointer t refers to an earlier line, '+' a later or the
			// same line: on row 50, xwt = 40 gives '-' and xwt = 50 gives '+'.
			WaitRecord waitLine = (WaitRecord) line;
			
			// check, if mapped upward:
			if (this.currentLine > waitLine.getXwt()) {
				// mapped upwards
				appendLabel("-");
			}
			else {
				// mapped downwards
				appendLabel("+");					
			}
			
			appendLabelText("WAIT");
			appendLineNumber(waitLine.stmtId);
			appendBindStmt(waitLine.getCallStmt(), waitLine.getXBStmt());
			appendSqlId(waitLine.getCallStmt(), waitLine.getXBStmt());
			// The event name is looked up by number in WaitEvent; the three p parameters take
			// their names from the line and are each gated by their own option.
			appendLabel(" nam='" + WaitEvent.getName(waitLine.namNum) + "'");
			appendLabel(" xe=ela=" + Strings.formatLong(waitLine.elapsed,0));
			appendDependency(waitLine.depth);
			appendWaitParam("p1", waitLine.getP1Name(), waitLine.p1Value);
			appendWaitParam("p2", waitLine.getP2Name(), waitLine.p2Value);
			appendWaitParam("p3", waitLine.getP3Name(), waitLine.p3Value);
			appendLabel(" xphy=" + Strings.formatLong(waitLine.execPhysical, 0));
			if (options.isSet(StateFlags.OBJ)) appendLabel(" obj#=" + waitLine.objectId);
			appendTime(waitLine.timestamp);
			// The wait group has only t, p and n fields; f and l are passed as -100.
			appendPointers('w', waitLine.getXwt(), waitLine.getXwp(), waitLine.getXwn(), -100, -100);
			appendAtCount(waitLine.getExecAt());
			appendProfile(waitLine.getPosition());
				
			// a wait without previous wait whose event has attribution 3
			xCursor = (waitLine.getXwp() == 0) && (WaitEvent.getAttribution(waitLine.namNum) == 3);
		}
		else if (line instanceof TransactionEndLine) {
			TransactionEndLine commitLine = (TransactionEndLine) line;
			appendLabelText("XCTEND");	
			appendLabel(" rlbk=" + commitLine.rollback, defaultPanel);
			appendLabel(" rd_only=" + commitLine.readOnly, defaultPanel);
			// time can be missing ( = -1)
			if (commitLine.time != -1L) {
				appendTime(commitLine.time); 
			}
		}
		else if (line instanceof StatRecord) {
			StatRecord stmtLine = (StatRecord) line;
			// A STAT line always rebuilds the table that starts at itself, so the get that follows
			// cannot return null.
			fillStatsTable(currentLine);
			TableAccess tabAccess = (TableAccess) entryMap.get(currentLine);		
			appendLabelText("STAT ");
			appendLineNumber(stmtLine.stmtId);
			appendBindStmt(stmtLine.getCallStmt(), stmtLine.getXBStmt());
			appendSqlId(stmtLine.getCallStmt(), stmtLine.getXBStmt());
			appendLabel(" ");
			// getOutputRow(currentLine) selects this line's row out of the whole rendered table.
			appendLabel(tabAccess.getOutputRow(currentLine));
			appendExecCount(stmtLine.xnexecs);
			appendPointers('b', -100, stmtLine.getXbp(), stmtLine.getXbn(), -100, -100);			
			appendPointers('s', -100, stmtLine.getXsp(), stmtLine.getXsn(), -100, -100);						
			appendStatNum(stmtLine.xstatn);
			appendPlanNum(stmtLine.xplannum);
		}
		else if (line instanceof StatContRecord) {
			StatContRecord stmtLine = (StatContRecord) line;
			appendLabelText("STAT ");
			// For a continuation line getExecAt() is the index of the STAT line its table starts
			// from; the same index is shown as xat at the end.
			int statNum = stmtLine.getExecAt();
			TableAccess tabAccess;
			// The cache is keyed by the referenced STAT line, so repeated references reuse its
			// table, while the StatRecord branch above always refills it. The row shown is chosen by
			// currentLine, which fillStatsTable records in rowMap only when it lies on the rank
			// chain starting at statNum.
			if ((tabAccess = (TableAccess) entryMap.get(statNum)) == null) {
				fillStatsTable(statNum);
				tabAccess = (TableAccess) entryMap.get(statNum);		
			}
			appendLineNumber(stmtLine.stmtId);
			appendBindStmt(stmtLine.getCallStmt(), stmtLine.getXBStmt());
			appendSqlId(stmtLine.getCallStmt(), stmtLine.getXBStmt());
			appendLabel(" ");
			appendLabel(tabAccess.getOutputRow(currentLine));
			appendExecCount(stmtLine.getXnexecs());
			appendPointers('b', -100, stmtLine.getXbp(), stmtLine.getXbn(), -100, -100);			
			appendPointers('s', -100, stmtLine.getXsp(), stmtLine.getXsn(), -100, -100);									
			appendStatNum(stmtLine.getRank());
			appendPlanNum(stmtLine.getXplannum());
			appendAtCount(statNum);
		}
		else if (line instanceof ErrorRecord) {
			ErrorRecord errLine = (ErrorRecord) line;
			appendLabelText("ERROR");
			appendLineNumber(errLine.stmtId);
			appendBindStmt(errLine.getCallStmt(), errLine.getXBStmt());
			appendSqlId(errLine.getCallStmt(), errLine.getXBStmt());
			// The error code is always shown; appendError pads it with Strings.pad.
			appendError(errLine.errorCode, defaultPanel);
			appendTime(errLine.errorTime);
			appendDependency(errLine.xdep);
			appendPointers('e', errLine.xet, errLine.xep, errLine.xen, -100, -100);
			appendAtCount(errLine.getExecAt());								
		}
		else if (line instanceof VirtualCall) {
			VirtualCall vcLine = (VirtualCall) line;
			appendLabelText("VIRTUAL CALL");
			appendLineNumber(vcLine.stmtId);
			appendLabel(" '" + ErrorMessages.getMessage(vcLine.tagId) + "'");										
			appendBindStmt(vcLine.getCallStmt(), vcLine.getXBStmt());
			appendSqlId(vcLine.getCallStmt(), vcLine.getXBStmt());
			appendStatsDetail(vcLine);
			appendPointers('c', vcLine.getXct(), vcLine.getXcp(), vcLine.getXcn(), vcLine.getXcf(), vcLine.getXcl());
			appendPointers('w', -100, -100, -100, vcLine.getXwf(), vcLine.getXwl());
			appendPointers('e', -100, -100, -100, vcLine.getXef(), vcLine.getXel());
			appendPointers('b', -100, vcLine.getXbp(), vcLine.getXbn(), -100, -100);			
			appendPointers('s', -100, vcLine.getXsp(), vcLine.getXsn(), -100, -100);
			appendProfile(vcLine.getPosition());
			
			xError = (vcLine.tagId == 8);
		}
		else if (line instanceof RpcCallStmt) {
			RpcCallStmt rpcLine = (RpcCallStmt) line;	
			appendLabelText("RPC CALL:");
			appendBindStmt(rpcLine.getCallStmt(), rpcLine.getXBStmt());
			appendSqlId(rpcLine.getCallStmt(), rpcLine.getXBStmt());
			appendStatsDetail(rpcLine);
			// The quoted text is the segment of the calling statement; with SQL_TEXT set it is
			// shown again in the SQL block below.
			appendLabel(" \"" + this.trace.getSegment(rpcLine.getCallStmt()).getText() + "\"");
			appendPointers('c', rpcLine.getXct(), rpcLine.getXcp(), rpcLine.getXcn(), rpcLine.getXcf(), rpcLine.getXcl());
			appendPointers('w', -100, -100, -100, rpcLine.getXwf(), rpcLine.getXwl());
			appendPointers('e', -100, -100, -100, rpcLine.getXef(), rpcLine.getXel());
			appendPointers('b', -100, rpcLine.getXbp(), rpcLine.getXbn(), -100, -100);			
			appendPointers('s', -100, rpcLine.getXsp(), rpcLine.getXsn(), -100, -100);
			appendProfile(rpcLine.profile);					
		}
		else if (line instanceof RpcBinds) {
			RpcBinds rpcBindsLine = (RpcBinds) line;				
			appendLabelText("RPC BINDS:");
			appendBindStmt(rpcBindsLine.getCallStmt(), rpcBindsLine.getXBStmt());
			appendSqlId(rpcBindsLine.getCallStmt(), rpcBindsLine.getXBStmt());									
		}
		else if (line instanceof RpcExecStmt) {
			RpcExecStmt rpcExecLine = (RpcExecStmt) line;
			appendLabelText("RPC EXEC:");				
			appendBindStmt(rpcExecLine.getCallStmt(), rpcExecLine.getXBStmt());
			appendSqlId(rpcExecLine.getCallStmt(), rpcExecLine.getXBStmt());
			appendStatsDetail(rpcExecLine);
			appendPointers('c', rpcExecLine.getXct(), rpcExecLine.getXcp(), rpcExecLine.getXcn(), rpcExecLine.getXcf(), rpcExecLine.getXcl());
			appendPointers('w', -100, -100, -100, rpcExecLine.getXwf(), rpcExecLine.getXwl());
			appendPointers('e', -100, -100, -100, rpcExecLine.getXef(), rpcExecLine.getXel());
			appendPointers('b', -100, rpcExecLine.getXbp(), rpcExecLine.getXbn(), -100, -100);			
			appendPointers('s', -100, rpcExecLine.getXsp(), rpcExecLine.getXsn(), -100, -100);
			appendTimings(rpcExecLine);
			appendBindsFlag(rpcExecLine.binds);
			// rpcCall is printed as a number cell after the xrpccall label.
			int xrpccall = rpcExecLine.rpcCall;
			appendLabel(" xrpccall=");
			appendNumber(xrpccall);
			appendProfile(rpcExecLine.getPosition());
		}
		else if (line instanceof UnmapRecord) {
			UnmapRecord fetchLine = (UnmapRecord) line;
			appendLabelText("UNMAP");
			appendCursorDetail(fetchLine);
			appendProfile(fetchLine.getPosition());
		}
		else if (line instanceof SortUnmapLine) {
			SortUnmapLine fetchLine = (SortUnmapLine) line;
			appendLabelText("SORT UNMAP");
			appendCursorDetail(fetchLine);
			appendProfile(fetchLine.getPosition());
		}
		else throw new RuntimeException("unknown SuperLine class = '" + line.getClass() + "'");

		// mark waits without previous wait at the top
		if (xCursor) {
			this.lineContainer.setBorder(redTopBorder);
		}
		// mark virtual calls of type 8 at the bottom
		if (xError) {
			// Each setBorder call replaces the previous border, so a bottom marker would replace a
			// top one; the two flags come from different branches and are never both set.
			this.lineContainer.setBorder(redBottomBorder);
		}		
			
		// add the defaultPanel to the lineBox	
		lineBox.add(this.defaultPanel);

		// now render the SQL-text, if it is an SqlLine
		if ((line instanceof Numbered) &&
			    ((id==0) || (id==1) || (options.isSet(StateFlags.SQL_TEXT)))) {
			// The calling statement's SQL text is shown for kinds 0 and 1 regardless of SQL_TEXT,
			// and for the other Numbered kinds only when SQL_TEXT is set.
			ActivePanel sqlLine = newContainer();
			// SQL TEXT
			sqlLine.vertical = true;
			sqlLine.setLayout(new BoxLayout(sqlLine, BoxLayout.Y_AXIS));
			appendMultiline(this.trace.getSegment(((Numbered) line).getCallStmt()).getText(), sqlLine);
			// Kind 0 also closes the block with an END OF STMT row.
			if (id == 0) {
				ActivePanel labelPanel = newContainer();
				appendLabel("END OF STMT", labelPanel);
				sqlLine.add(labelPanel);
			}
			lineBox.add(sqlLine);
		}
		
		// append the text of bindings and of RPC binds
		if ((id==3) || (id==18) ||
			(((id==4) || (id==19)) && (options.isSet(StateFlags.BIND_TEXT)))) {
			// Kinds 3 and 18 always show their own name text; kinds 4 and 19 need BIND_TEXT and
			// take the name from the linked binds line.
			String stmt = "";
			if (id==3) { // BINDS
				Binds bindsLine = (Binds) line;	
				stmt = bindsLine.name;
			}
			else if (id==18) { // RPC BINDS
				RpcBinds rpcBindsLine = (RpcBinds) line;				
				stmt = rpcBindsLine.name;
			}		
			else if (id==4) { // EXEC
				ExecLine execLine = (ExecLine) line;
				int xbs = execLine.binds;
				// binds holds the index of the related BINDS line; 0 or less means none, leaving
				// stmt empty so no panel is added. The cast throws if that index holds another
				// line type.
				if (xbs > 0) {
					Binds bindsLine = (Binds) trace.getLine(xbs);
					stmt = bindsLine.name;
				}
			}
			else if (id==19) { // RPC EXEC
				RpcExecStmt rpcExecLine = (RpcExecStmt) line;
				int xrb = rpcExecLine.binds;
				if (xrb > 0) {
					RpcBinds rpcBindsLine = (RpcBinds) trace.getLine(xrb);				
					stmt = rpcBindsLine.name;
				}
			}
			// Text that is empty after trimming adds no panel; non-empty text is shown with a
			// leading space.
			stmt = stmt.trim();
			if (stmt.length() > 0) {
				ActivePanel bindLine = newContainer();
				bindLine.vertical = true;
				bindLine.setLayout(new BoxLayout(bindLine, BoxLayout.Y_AXIS));
				appendMultiline(" " + stmt, bindLine);
				lineBox.add(bindLine);
			}
		}
		
		lineContainer.add(lineBox);
		// newLineItem receives the finished row together with its lineBox.
		return newLineItem(lineContainer, lineBox);
	}
	
	
	/**
	 * Row count is the last statement index plus one; newPanel rejects numbers outside 0 to this
	 * count minus one, and every row panel is told this count.
	 */
	@Override
	public final int getLineCount() {
		return trace.statements.getLastIndex() + 1;
	}
	
	
	// HELPER METHODS
	
	private final void appendColoredNumber(int num, String ns, JPanel Box) {
		// Zero and negative values are drawn as a single blank instead of a number, so each field
		// keeps one cell in the pointer column.
		if (num > 0) {
			Box.add(addNumber(ns, num, super.foreground));
		}
		else {
			appendLabel(" ", Box);
		}
	}


	/**
	 * Returns the columns it adds: one for 'b' plus one per value cell, 1 + 2 = 3. The returned
	 * widths of these four helpers must match what they append, or the padding in newPanel
	 * misaligns the rows.
	 */
	private int appendBufferPtrs(int p, int n, JPanel Box) {
		appendLabel("b", Box);
		appendColoredNumber(p, "p", Box);
		appendColoredNumber(n, "n", Box);
		return 3;
	}

	
	/**
	 * Returns 2 for '|s' plus 2 cells = 4.
	 */
	private int appendSegmentPtrs(int p, int n, JPanel Box) {
		appendLabel("|s", Box);
		appendColoredNumber(p, "p", Box);
		appendColoredNumber(n, "n", Box);
		return 4;
	}

	
	/**
	 * Returns 2 for '|c' plus 5 cells = 7.
	 */
	private int appendCopyPtrs(int t, int p, int n, int f, int l, JPanel Box) {
		appendLabel("|c", Box);
		appendColoredNumber(t, "t", Box);
		appendColoredNumber(p, "p", Box);
		appendColoredNumber(n, "n", Box);
		appendColoredNumber(f, "f", Box);
		appendColoredNumber(l, "l", Box);
		return 7;
	}
	

	/**
	 * Returns 2 for '|w' plus 2 cells = 4.
	 */
	private int appendWritePtrs(int f, int l, JPanel Box) {
		appendLabel("|w", Box);
		appendColoredNumber(f, "f", Box);
		appendColoredNumber(l, "l", Box);
		return 4;
	}

	
	/**
	 * Writes ' x<ns>[' and the fields that are neither 0 nor -100, separated by blanks, then ']'.
	 * The namespace character selects the gating option, and any other character throws. Example:
	 * ns 'c', t = 0, p = 5, n = -100, f = 7, l = 0 yields ' xc[p=5 f=7]'; if every field is
	 * skipped the output is ' xc[]'.
	 */
	private void appendPointers(char ns, int t, int p, int n, int f, int l, JPanel Box) {
		if (ns == 'c') {
			if (!options.isSet(StateFlags.COPY_POINTERS)) return;
		}
		else if (ns == 'w') {
			if (!options.isSet(StateFlags.WRITE_POINTERS)) return;
		}
		else if (ns == 'e') {
			if (!options.isSet(StateFlags.ERROR_POINTERS)) return;
		}
		else if (ns == 'b') {
			if (!options.isSet(StateFlags.BUFFER_POINTERS)) return;
		}
		else if (ns == 's') {
			if (!options.isSet(StateFlags.SEGMENT_POINTERS)) return;
		}
		else throw new RuntimeException("appendPtrs(): illegal namespace='" + ns + "'");
		
		appendLabel(" x" + ns + "[", Box);
		// first suppresses the separating blank before the first field printed.
		boolean first = true;
		if ((t != 0) && (t != -100)) {
			appendLabel("t=", Box);
			appendNumber(t, Box);
			first = false;
		}
		if ((p != 0) && (p != -100)) {
			if (!first) appendLabel(" ", Box);
			appendLabel("p=", Box);
			appendNumber(p, Box);
			first = false;
		}
		if ((n != 0) && (n != -100)) {
			if (!first) appendLabel(" ", Box);
			appendLabel("n=", Box);
			appendNumber(n, Box);
			first = false;			
		}
		if ((f != 0) && (f != -100)) {
			if (!first) appendLabel(" ", Box);
			appendLabel("f=", Box);
			appendNumber(f, Box);
			first = false;			
		}
		if ((l != 0) && (l != -100)) {
			if (!first) appendLabel(" ", Box);
			appendLabel("l=", Box);
			appendNumber(l, Box);
			first = false;			
		}
		appendLabel("]", Box);		
	}


	private final void appendPointers(char ns, int t, int p, int n, int f, int l) {
		appendPointers(ns, t, p, n, f, l, defaultPanel);
	}

	
	/**
	 * The ' #n' part depends on CURSOR_NUMBER, but the colon is written in either case.
	 */
	private final void appendLineNumber(int lineNum, JPanel Box) {
		if (options.isSet(StateFlags.CURSOR_NUMBER)) appendLabel(" #" + lineNum, Box);  
		appendLabel(":", Box);
	}


	private final void appendLineNumber(int lineNum) {
		appendLineNumber(lineNum, defaultPanel);
	}


	/**
	 * With BIND_STMT set, shows ' xbstmt=:' followed by the bound and the calling statement
	 * separated by '/'; each link call gets the other statement as its second argument.
	 */
	private final void appendBindStmt(int stmt, int boundStmt, JPanel Box) {
		if (options.isSet(StateFlags.BIND_STMT)) {
			appendLabel(" xbstmt=:", Box);
			appendBoundStmt(boundStmt, stmt, Box);
			appendLabel("/", Box);
			appendStatement(stmt, boundStmt, Box);
		}	
	}

	
	private final void appendBindStmt(int stmt, int boundStmt) {
		appendBindStmt(stmt, boundStmt, defaultPanel);
	}

	/**
	 * The left id comes from trace.getSqlId of the bound statement, the right one from the xSqlId
	 * of the calling statement's segment.
	 */
	private final void appendSqlId(int stmt, int boundStmt, JPanel Box) {
		if (options.isSet(StateFlags.SQL_ID)) {
			String sqlId = this.trace.getSqlId(boundStmt);
			String xSqlId = this.trace.getSegment(stmt).xSqlId;
			appendLabel(" xbsqlid=", Box);
			appendBoundStmtLink(boundStmt, stmt, sqlId, Box);
			appendLabel("/", Box);
			appendStatementLink(stmt, boundStmt, xSqlId, Box);
		}	
	}
	
	
	private final void appendSqlId(int stmt, int boundStmt) {
		appendSqlId(stmt, boundStmt, defaultPanel);
	}

	
	/**
	 * e= prints getUpperBound() and c= prints getLowerBound(), each behind its own option.
	 */
	private final void appendTimings(RangeStats time) {
		if (options.isSet(StateFlags.ELAPSED)) {
			appendLabel(" e=" + Strings.formatLong(time.getUpperBound(), 0));
		}
		if (options.isSet(StateFlags.CPU)) {
			appendLabel(" c=" + Strings.formatLong(time.getLowerBound(), 0));
		}	
	}


	private final void appendStatsDetail(AbstractLine statsLine, JPanel Box) {
		// Both casts must succeed, so every line passed here must implement CounterSink and
		// Timings. Otherwise a ClassCastException is thrown before anything is appended.
		CounterSink statsLineB = (CounterSink) statsLine;
		Timings statsLineC = (Timings) statsLine;
		// self subtracts counter D, the A minus C difference and both timings from counter B.
		// Example: B = 100, D = 30, A = 40, C = 10, start = 5, end = 3 gives 100 - 30 - 30 - 8 =
		// 32, which is shown as xeu.
		long self = statsLineB.getCounterB() - statsLineB.getCounterD() - (statsLineB.getCounterA() - statsLineB.getCounterC()) - (statsLineC.getStartTime() + statsLineC.getEndTime());
		if (options.isSet(StateFlags.XE)) {
			appendLabel(" xe=" + Strings.formatLong(statsLineB.getCounterB(), 0) + '/' + Strings.formatLong(statsLineB.getCounterD(), 0) + "/self=" + Strings.formatLong(statsLineB.getCounterB() - statsLineB.getCounterD(), 0),
					Box);
		}
		if (options.isSet(StateFlags.XC)) {
			appendLabel(" xc=" + Strings.formatLong(statsLineB.getCounterA(), 0) + '/' + Strings.formatLong(statsLineB.getCounterC(), 0) + "/self=" + Strings.formatLong(statsLineB.getCounterA() - statsLineB.getCounterC(), 0),
					Box);
		}
		if (options.isSet(StateFlags.XELA)) {
			appendLabel(" xela=" + Strings.formatLong(statsLineC.getStartTime(), 0), Box);
			appendLabel(" xelab=" + Strings.formatLong(statsLineC.getEndTime(), 0), Box);
		}
		if (options.isSet(StateFlags.XEU)) {
			appendLabel(" xeu=" + Strings.formatLong(self, 0), Box);
		}
		// self is reused for the second figure, intA - intD - (reads + writes): intA = 50, intD =
		// 20, reads = 6, writes = 4 gives 20, shown as xpu.
		self = statsLineB.getIntA() - statsLineB.getIntD() - (statsLineC.getReads() + statsLineC.getWrites());
		if (options.isSet(StateFlags.XP)) {
			appendLabel(" xp=" + Strings.formatLong(statsLineB.getIntA(), 0) + '/' + Strings.formatLong(statsLineB.getIntD(), 0) + "/self=" + Strings.formatLong(statsLineB.getIntA() - statsLineB.getIntD(), 0),
					Box);
		}
		if (options.isSet(StateFlags.XPHY)) {
			appendLabel(" xphy=" + Strings.formatLong(statsLineC.getReads(), 0), Box);
			appendLabel(" xphyb=" + Strings.formatLong(statsLineC.getWrites(), 0), Box);
		}
		if (options.isSet(StateFlags.XPU)) {
			appendLabel(" xpu=" + Strings.formatLong(self, 0), Box);
		}
		if (options.isSet(StateFlags.XCR)) {
			appendLabel(" xcr=" + Strings.formatLong(statsLineB.getIntB(), 0) + '/' + Strings.formatLong(statsLineB.getIntE(), 0) + "/self=" + Strings.formatLong(statsLineB.getIntB() - statsLineB.getIntE(), 0),
					Box);
		}
		if (options.isSet(StateFlags.XCU)) {
			appendLabel(" xcu=" + Strings.formatLong(statsLineB.getIntC(), 0) + '/' + Strings.formatLong(statsLineB.getIntF(), 0) + "/self=" + Strings.formatLong(statsLineB.getIntC() - statsLineB.getIntF(), 0),
					Box);
		}		
	}

	
	private final void appendStatsDetail(AbstractLine statsLine) {
		appendStatsDetail(statsLine, defaultPanel);
	}
	
	
	/**
	 * Shared field sequence for cursor calls: number and statement ids, stats, mis, rows, depth,
	 * og, plh, time, the five pointer groups, timings, read counts and finally xat.
	 */
	private final void appendCursorDetail(AbstractStatRecord perf) {
		appendLineNumber(perf.stmtId);
		appendBindStmt(perf.getCallStmt(), perf.getXBStmt());
		appendSqlId(perf.getCallStmt(), perf.getXBStmt());	
		appendStatsDetail(perf);
		if (options.isSet(StateFlags.MIS)) appendLabel(" mis=" + perf.mis);
		if (options.isSet(StateFlags.ROWS)) appendLabel(" r=" + perf.rows);
		appendDepth(perf.dependency);
		if (options.isSet(StateFlags.OG)) appendLabel(" og=" + perf.ownGroup);
		// A plan hash of -1 is never printed, even with PLH set.
		long plh = perf.planHash;
		if ((plh != -1) && options.isSet(StateFlags.PLH)) appendLabel(" plh=" + plh);
		appendTime(perf.time);
		appendPointers('c', perf.getXct(), perf.getXcp(), perf.getXcn(), perf.getXcf(), perf.getXcl());
		appendPointers('w', -100, -100, -100, perf.getXwf(), perf.getXwl());
		appendPointers('e', -100, -100, -100, perf.getXef(), perf.getXel());
		appendPointers('b', -100, perf.getXbp(), perf.getXbn(), -100, -100);
		appendPointers('s', -100, perf.getXsp(), perf.getXsn(), -100, -100);
		appendTimings(perf);
		if (options.isSet(StateFlags.PHYSICAL_READS)) appendLabel(" p=" + Strings.formatLong(perf.getPlanCount(), 0));
		if (options.isSet(StateFlags.CONSISTENT_READS)) appendLabel(" cr=" + Strings.formatLong(perf.getCr(), 0));
		if (options.isSet(StateFlags.CURRENT_READS)) appendLabel(" cu=" + Strings.formatLong(perf.getCu(), 0));
		appendAtCount(perf.getExecAt());
	}

	
	private final void appendDependency(byte dep) {
		if (options.isSet(StateFlags.XDEP)) appendLabel(" xdep=" + dep, defaultPanel);
	}

	
	/**
	 * xat is shown as a number cell, and only with XAT set.
	 */
	private final void appendAtCount(int at) {
		if (options.isSet(StateFlags.XAT)) {
			appendLabel(" xat=");
			appendNumber(at);
		}
	}


	private final void appendPicCount(int pic) {
		if (options.isSet(StateFlags.XPIC)) {
			appendLabel(" xpic=");
			appendNumber(pic);
		}
	}
	
	
	private final void appendBindsFlag(int xbs) {
		if (options.isSet(StateFlags.XBINDS)) {
			appendLabel(" xbinds=");
			appendNumber(xbs);
		}
	}
	
	
	/**
	 * Negative profile positions are skipped; a valid one is shown as a number tagged "lines".
	 */
	private final void appendProfileField(int prof, JPanel Box) {
		if ((prof >= 0) && options.isSet(StateFlags.XPROF)) {
			appendLabel(" xprof=", Box);
			appendNumberWithTag(prof, Box, "lines");
		}
	}		

	
	private final void appendProfile(int prof) {
		appendProfileField(prof, defaultPanel);
	}	
	

	private final void appendDepth(byte depth, JPanel Box) {
		if (options.isSet(StateFlags.DEP)) appendLabel(" dep=" + depth, Box);  
	}		
	

	private final void appendDepth(byte depth) {
		appendDepth(depth, defaultPanel);
	}
	

	/**
	 * The code goes through Strings.pad with width -5 and fill '0', the same pattern as the
	 * line-number column, and is written regardless of options.
	 */
	private final void appendError(int code, JPanel Box) {
		appendLabel(" err=" + Strings.pad(code, -5, '0'), Box);									
	}
	
	
	/**
	 * Timestamps are printed raw, without Strings.formatLong, and only with TIM set.
	 */
	private final void appendTime(long time, JPanel Box) {
		if (options.isSet(StateFlags.TIM)) {
			appendLabel(" tim=" + time, Box);
		}
	}
	

	private final void appendTime(long time) {
		appendTime(time, defaultPanel);
	}	
	

	/**
	 * px only selects the gating option and the label; p is the parameter name and pe its value,
	 * so px "p1", p "count", pe 7 gives " p1='count'=7". Any px other than p1, p2 or p3 throws.
	 */
	private final void appendWaitParam(String px, String p, long pe) {
		if (px.equals("p1")) {
			if (!options.isSet(StateFlags.WAIT_P1)) return;			
		}
		else if (px.equals("p2")) {
			if (!options.isSet(StateFlags.WAIT_P2)) return;
		}
		else if (px.equals("p3")) {
			if (!options.isSet(StateFlags.WAIT_P3)) return;
		}
		else throw new RuntimeException("appendWaitP(): illegal px='" + px + "'");
		appendLabel(' ' + px + "='" + p + "'=" + pe);
	}	
	

	/**
	 * len, uid, oct and lid are written whenever called, without an option check.
	 */
	private final void appendLength(int len, JPanel Box) {
		appendLabel(" len=" + len, Box);
	}	
	

	private final void appendUid(int uid, JPanel Box) {
		appendLabel(" uid=" + uid, Box);
	}	
	

	private final void appendOctets(int octets, JPanel Box) {
		appendLabel(" oct=" + octets, Box);
	}	
	

	private final void appendLid(int lid, JPanel Box) {
		appendLabel(" lid=" + lid, Box);
	}
	
	
	/**
	 * xplannum, xnexecs and xstatn are likewise written without an option check.
	 */
	private final void appendPlanNum(int plan) {
		appendLabel(" xplannum=" + plan);
	}


	private final void appendExecCount(int execs) {
		appendLabel(" xnexecs=" + execs);
	}	

	
	private final void appendStatNum(int stat) {
		appendLabel(" xstatn=");
		appendNumber(stat);
	}	
	

	/**
	 * Builds the plan table for the STAT chain that starts at stmt and stores it in entryMap under
	 * stmt. An existing entry for stmt is first moved to the spare pool so it is rebuilt, the map
	 * is trimmed, a TableAccess is taken from the pool and reset, one row per chain line is added,
	 * and the table is rendered and put back.
	 */
	private final void fillStatsTable(int stmt) {
		// reuse entry, if exists?!		
		if (entryMap.containsKey(stmt)) {
			// The old entry for this key is recycled rather than dropped, so it is picked up again
			// just below.
			TableAccess entry = (TableAccess) entryMap.get(stmt);
			entryMap.remove(stmt);
			spareEntries.add(entry);
		}
		
		// keep at most 10 entries: move any further entries to the spare list
		while (entryMap.count > 10) {
			// Eviction takes the entry in the lowest non-empty bucket, not the oldest one. After
			// the loop the map holds at most 10 entries, and the final put at the end can raise
			// that to 11.
			IntHashMap mm = entryMap;
			boolean found = false;
			int keyFound = 0;
			for (int i=0; i<mm.buckets.length; i++) {
				IntHashEntry e = mm.buckets[i];
				if (e != null) {
					// we found a key
					keyFound = e.key;	
					found = true;
					break;
				}
			}
			if (!found) throw new RuntimeException("cannot get key at random : HashInt is empty.");
			// we have the key : remove the entry!
			TableAccess entry = (TableAccess) entryMap.get(keyFound);
			entryMap.remove(keyFound);
			spareEntries.add(entry);
		}

		// - check, if a spare entry is available
		if (spareEntries.size() == 0) {
			// After this the pool is never empty, so the last element can be taken.
			spareEntries.add(new TableAccess());	
		}
				
		// - empty the spare-space
		int si = spareEntries.size() - 1;
		// Taking the last element keeps the list removal at its end.
		TableAccess entry = (TableAccess) spareEntries.get(si);
		spareEntries.remove(si);
		// An entry whose table is still null gets a Table with 15 columns once; recycled entries
		// keep theirs and are only cleared below.
		if (entry.table == null) {
			entry.table = new Table();
			Table table = entry.table;
			table.headerSeparator = "=";				
			// add columns
			table.addColumn("id", "left", 0, null);
			table.addColumn("pid", "left", 0, null);
			table.addColumn("pos", "left", 0, null);
			table.addColumn("obj", "left", 0, null);
			table.addColumn("op", "right", 0, "'");
			table.addColumn("cnt", "left", 0, null);
			table.addColumn("avg(cnt)", "left", 1, null);
			table.addColumn("card", "left", 0, null);
			table.addColumn("cr", "left", 0, null);
			table.addColumn("avg(cr)", "left", 1, null);
			table.addColumn("cost", "left", 0, null);
			table.addColumn("pr", "left", 0, null);
			table.addColumn("pw", "left", 0, null);
			table.addColumn("time", "left", 0, null);
			table.addColumn("size", "left", 0, null);
		}
		// Rows and the line-to-row map are both reset, so a recycled table holds only this chain.
		entry.table.clearRows();
		entry.rowMap.clear();

		// - process every stat-line of this cursor!
		int actStmt = stmt;
		// Walks the rank chain: every line on it must be a ValueAccessor and Ranked, a nonzero
		// rank is the index of the next line, and rank 0 ends the walk, so rows appear in chain
		// order.
		while (true) {
			AbstractLine line = trace.getLine(actStmt);
			ValueAccessor valueLine = (ValueAccessor) line;
			int curStmt = actStmt;
			Table table = entry.table;
			
			// rowMap records line index to row number for every line of the chain, so a STAT line
			// or its continuation can find its own row later.
			int row = table.addRow();
			// remember row context for this statement number
			entry.rowMap.put(new Integer(curStmt), new Integer(row));	
				
			short    depth = valueLine.getXdepth();
			int execCount = valueLine.getXnexecs();
			table.setText("id", row, "" + valueLine.getId());
			table.setText("pid", row, "" + valueLine.getPid());
			table.setText("pos", row, "" + valueLine.getPos());
			table.setText("obj", row, "" + valueLine.getObj());
			// The operation text is indented two blanks per depth level: depth 3 puts 6 blanks
			// before getOp(), depth 0 none.
			table.setText("op", row, ((depth == 0) ? "" : Strings.blankString(depth << 1)) + valueLine.getOp());
			table.setText("cnt", row, "" + valueLine.getCount());
			// The avg columns pass execCount to putRatio along with the value; the other numeric
			// columns pass only the value.
			TableAccess.putRatio(table, "avg(cnt)", row, valueLine.getCount(), execCount);
			TableAccess.putRatio(table, "card", row, valueLine.getCard());
			TableAccess.putRatio(table, "cr", row, valueLine.getCr());
			TableAccess.putRatio(table, "avg(cr)", row, valueLine.getCr(), execCount);
			TableAccess.putRatio(table, "cost", row, valueLine.getCost());
			TableAccess.putRatio(table, "pr", row, valueLine.getPr());
			TableAccess.putRatio(table, "pw", row, valueLine.getPw());		
			TableAccess.putRatio(table, "time", row, valueLine.getTime());				
			TableAccess.putRatio(table, "size", row, valueLine.getSize());

			// goto next line!
			int rank = ((Ranked) line).getRank();
			// When the walk ends, the table is rendered once and stored under the chain's starting
			// index, which is the key the StatContRecord branch looks up.
			if (rank != 0) actStmt = rank;
			else break;
		}
	
		// render it
		entry.table.render();

		// put it into the hashtable
		entryMap.put(stmt, entry);		
	}

}
