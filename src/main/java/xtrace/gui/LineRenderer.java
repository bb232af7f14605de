package xtrace.gui;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.Border;

import xtrace.view.widget.TraceWidget;
import xtrace.line.BindsLine;
import xtrace.line.CloseLine;
import xtrace.trace.CountStats;
import xtrace.line.CursorLine;
import xtrace.line.CursorStats;
import xtrace.line.DummyLine;
import xtrace.line.ErrorLine;
import xtrace.trace.ErrorMessages;
import xtrace.trace.ExecLine;
import xtrace.line.FetchLine;
import xtrace.line.OpiCallLine;
import xtrace.line.ParseErrorLine;
import xtrace.trace.ParseLine;
import xtrace.line.ParsingInCursorLine;
import xtrace.line.ProfiledLine;
import xtrace.trace.Ranked;
import xtrace.line.RpcBindsLine;
import xtrace.line.RpcCallLine;
import xtrace.line.RpcExecLine;
import xtrace.line.SeparatorLine;
import xtrace.trace.SortUnmapLine;
import xtrace.line.SqlLine;
import xtrace.line.StatLine;
import xtrace.line.StatReferenceLine;
import xtrace.line.TextLine;
import xtrace.line.TimedLine;
import xtrace.line.TraceLine;
import xtrace.line.UnmapLine;
import xtrace.trace.ValueAccessor;
import xtrace.line.VirtualCallLine;
import xtrace.line.WaitEvents;
import xtrace.line.WaitLine;
import xtrace.line.WaitStats;
import xtrace.line.XctendLine;
import xtrace.keywords.IntHashEntry;
import xtrace.keywords.IntHashMap;
import xtrace.keywords.Table;
import xtrace.keywords.TableAccess;
import xtrace.util.TextUtil;

/**
 * Renderer for trace lines.
 */
final class LineRenderer extends RendererBase {
	/**
	 * newPanel overwrites currentLine, options, lineContainer and the default panel on each call,
	 * and the helpers read them, so one panel is built at a time.
	 */
	private final TraceWidget widget;
	private final Trace trace;
	private final int lineNumWidth;
	
	private final LayoutState layoutState = new LayoutState();
	private LineContainer lineContainer;	
	private StateFlags options;
	
	private int currentLine;
	
	private final static Border grayRightBorder = BorderFactory.createMatteBorder(0, 0, 0, 2, Color.GRAY);
	private final static Border darkGrayRightBorder = BorderFactory.createMatteBorder(0, 0, 0, 1, Color.DARK_GRAY);	
	
	/**
	 * TableAccess objects freed from the cache are kept here and reused, together with their
	 * tables.
	 */
	private final List spareEntries = new ArrayList();
	/**
	 * The capacity of 16 leaves room for the up to 11 entries that fillStatsTable keeps.
	 */
	private final IntHashMap entryMap = new IntHashMap(10+6);	
	
	private final static Border redTopBorder = BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED);
	private final static Border redBottomBorder = BorderFactory.createMatteBorder(0, 0, 2, 0, Color.RED);

	LineRenderer(TraceWidget widget) {
		super(new Font("Monospaced", 0, 12));
		this.widget = widget;
		// The trace is taken once at construction, so later changes of Trace.current are not seen
		// by this renderer.
		this.trace = Trace.current;
		// The width is at least 3 and otherwise the number of digits of the last index. A last
		// index of 7 gives 3, and a last index of 12345 gives 5.
		lineNumWidth = Math.max(3, ("" + trace.lines.lastIndex()).length());
	}
	
	
	@Override
	public final JPanel newPanel(int lineNum) {
		// currentLine is stored before the range check, and valid values are 0 to getLineCount() -
		// 1.
		this.currentLine = lineNum;
		if ((this.currentLine < 0) || (this.currentLine >= getLineCount())) {
			throw new RuntimeException("illegal lineNum = " + this.currentLine);
		}
		
		// extract already the general informations and check if we can skip.
		TraceLine line = trace.getStatement(lineNum);
		// The options are read again on every call. The helper methods below read this field, so
		// they are only valid during newPanel.
		options = (StateFlags) Settings.get("lines.options");		
		int   id = line.getType();
		int flag = LineTypes.all[id].flag;
		// A line whose type flag is switched off gets no panel, and null is returned.
		if (!options.isSet(flag)) return null;	

		// get the line color according to the chosen colorBy mode
		{
			ViewSettings optionsLineColorBy = (ViewSettings) Settings.get("lines.colorby");
			// Only levels 1 to 3 are valid, and any other level throws. Lines that lack the key
			// for the chosen mode are drawn gray.
			switch (optionsLineColorBy.level) {
				case 1:
					if (line instanceof SqlLine) {
						super.foreground = Settings.objectColor(((SqlLine) line).getObjectKey());
					}
					else {
						super.foreground = Color.GRAY;
					}
					break;
				case 2:
					if (line instanceof SqlLine) {
						super.foreground = Settings.segmentColor(((SqlLine) line).getSegmentNumber());
					}
					else {
						super.foreground = Color.GRAY;
					}
					break;
				case 3:
					if (line instanceof ProfiledLine) {
						super.foreground = Settings.profileColor(((ProfiledLine) line).getProfile());
					}
					else {
						super.foreground = Color.GRAY;
					}
					break;	
				default :
					throw new RuntimeException("illegal optionsLineColorBy=" + optionsLineColorBy);
			}
		}
		// Every case assigns foreground, so a null here comes from the Settings lookup, and the
		// line is then hidden.
		if (super.foreground == null) return null;
		
		// create a new lineContainer
		this.lineContainer = new LineContainer(currentLine, getLineCount(), widgets, this.widget);
		// Every container made by this renderer shares this single LayoutState.
		this.lineContainer.layoutState = this.layoutState;
		this.lineContainer.setLayout(new BoxLayout(lineContainer, BoxLayout.X_AXIS));
		this.lineContainer.setBackground(Color.BLACK);
		this.lineContainer.setOpaque(true);		

		// optional column with the pointer values of the line
		if (options.isSet(StateFlags.STAT_COLUMN)) {	
			FreeBox statLine = newContainer();
			statLine.setBorder(grayRightBorder);
			statLine.active = false;
			int lp = 0;
			int textRest = 0;
			// In an instanceof chain the first match wins, so a class must be tested before any
			// class it extends.
			if ((line instanceof DummyLine) ||
			    (line instanceof TextLine) || 
			    (line instanceof SeparatorLine) ||
			    (line instanceof OpiCallLine) ||
			    (line instanceof ParsingInCursorLine)) {
				// no value line
				textRest = 0;			
			}
			else if (line instanceof ParseErrorLine) {
				ParseErrorLine stat = (ParseErrorLine) line;
				lp += appendBufferPtrs(stat.bufferPrev, stat.bufferNext, statLine);
				lp += appendSegmentPtrs(stat.segmentPrev, stat.segmentNext, statLine);
				lp += appendCopyPtrs(stat.copyTarget, stat.copyPrev, stat.copyNext, stat.copyFirst, stat.copyLast, statLine);
				lp += appendWritePtrs(stat.writeFirst, stat.writeLast, statLine);
			}		
			else if (line instanceof ParseLine) {
				ParseLine stat = (ParseLine) line;
				lp += appendBufferPtrs(stat.bufferPrev, stat.bufferNext, statLine);
				lp += appendSegmentPtrs(stat.segmentPrev, stat.segmentNext, statLine);					
				lp += appendCopyPtrs(stat.copyTarget, stat.copyPrev, stat.copyNext, stat.copyFirst, stat.copyLast, statLine);
				lp += appendWritePtrs(stat.writeFirst, stat.writeLast, statLine);
				textRest = stat.atLine;
			}
			else if (line instanceof BindsLine) {
				// no pointer columns
			}
			else if (line instanceof ExecLine) {			
				ExecLine stat = (ExecLine) line;
				lp += appendBufferPtrs(stat.bufferPrev, stat.bufferNext, statLine);
				lp += appendSegmentPtrs(stat.segmentPrev, stat.segmentNext, statLine);					
				lp += appendCopyPtrs(stat.copyTarget, stat.copyPrev, stat.copyNext, stat.copyFirst, stat.copyLast, statLine);
				lp += appendWritePtrs(stat.writeFirst, stat.writeLast, statLine);
				textRest = stat.atLine;
			}
			else if (line instanceof FetchLine) {
				FetchLine stat = (FetchLine) line;
				lp += appendBufferPtrs(stat.bufferPrev, stat.bufferNext, statLine);
				lp += appendSegmentPtrs(stat.segmentPrev, stat.segmentNext, statLine);					
				lp += appendCopyPtrs(stat.copyTarget, stat.copyPrev, stat.copyNext, stat.copyFirst, stat.copyLast, statLine);
				lp += appendWritePtrs(stat.writeFirst, stat.writeLast, statLine);
				textRest = stat.atLine;
			}
			else if (line instanceof CloseLine) {
				CloseLine stat = (CloseLine) line;
				lp += appendBufferPtrs(stat.bufferPrev, stat.bufferNext, statLine);
				lp += appendSegmentPtrs(stat.segmentPrev, stat.segmentNext, statLine);					
				lp += appendCopyPtrs(stat.copyTarget, stat.copyPrev, stat.copyNext, stat.copyFirst, stat.copyLast, statLine);
				lp += appendWritePtrs(stat.writeFirst, stat.writeLast, statLine);
				textRest = stat.atLine;
			}
			else if (line instanceof WaitLine) {
				WaitLine stat = (WaitLine) line;
				// The 14 blanks equal buffer 3 plus segment 4 plus copy 7. This puts "|w" in the
				// same column as the write pointers of other lines. The total is 14 + 2 + 3 = 19,
				// which is set as lp below.
				appendLabel(TextUtil.blankString(14), statLine);
				appendLabel("|w", statLine);
				appendColoredNumber(stat.waitTarget, "t", statLine);
				appendColoredNumber(stat.waitPrev, "p", statLine);
				appendColoredNumber(stat.waitNext, "n", statLine);
				lp = 19;
				textRest = stat.atLine;				
			}
			else if (line instanceof XctendLine) {
				// no pointer columns
			}
			else if (line instanceof StatLine) {
				StatLine stat = (StatLine) line;
				lp += appendBufferPtrs(stat.bufferPrev, stat.bufferNext, statLine);
				lp += appendSegmentPtrs(stat.segmentPrev, stat.segmentNext, statLine);
			}
			else if (line instanceof StatReferenceLine) {
				StatReferenceLine stat = (StatReferenceLine) line;
				lp += appendBufferPtrs(stat.bufferPrev, stat.bufferNext, statLine);
				lp += appendSegmentPtrs(stat.segmentPrev, stat.segmentNext, statLine);
			}
			else if (line instanceof ErrorLine) {
				ErrorLine stat = (ErrorLine) line;
				textRest = stat.atLine;			
			}
			else if (line instanceof VirtualCallLine) {
				VirtualCallLine stat = (VirtualCallLine) line;
				lp += appendBufferPtrs(stat.bufferPrev, stat.bufferNext, statLine);
				lp += appendSegmentPtrs(stat.segmentPrev, stat.segmentNext, statLine);
				lp += appendCopyPtrs(stat.copyTarget, stat.copyPrev, stat.copyNext, stat.copyFirst, stat.copyLast, statLine);
				lp += appendWritePtrs(stat.writeFirst, stat.writeLast, statLine);				
			}
			else if (line instanceof RpcCallLine) {
				RpcCallLine stat = (RpcCallLine) line;				
				lp += appendBufferPtrs(stat.bufferPrev, stat.bufferNext, statLine);
				lp += appendSegmentPtrs(stat.segmentPrev, stat.segmentNext, statLine);
				lp += appendCopyPtrs(stat.copyTarget, stat.copyPrev, stat.copyNext, stat.copyFirst, stat.copyLast, statLine);
				lp += appendWritePtrs(stat.writeFirst, stat.writeLast, statLine);
			}
			else if (line instanceof RpcBindsLine) {
				// no pointer columns
			}
			else if (line instanceof RpcExecLine) {
				RpcExecLine stat = (RpcExecLine) line;
				lp += appendBufferPtrs(stat.bufferPrev, stat.bufferNext, statLine);
				lp += appendSegmentPtrs(stat.segmentPrev, stat.segmentNext, statLine);
				lp += appendCopyPtrs(stat.copyTarget, stat.copyPrev, stat.copyNext, stat.copyFirst, stat.copyLast, statLine);
				lp += appendWritePtrs(stat.writeFirst, stat.writeLast, statLine);
			}	
			else if (line instanceof UnmapLine) {
				UnmapLine stat = (UnmapLine) line;
				lp += appendBufferPtrs(stat.bufferPrev, stat.bufferNext, statLine);
				lp += appendSegmentPtrs(stat.segmentPrev, stat.segmentNext, statLine);
				lp += appendCopyPtrs(stat.copyTarget, stat.copyPrev, stat.copyNext, stat.copyFirst, stat.copyLast, statLine);
				lp += appendWritePtrs(stat.writeFirst, stat.writeLast, statLine);
				textRest = stat.atLine;
			}			
			else if (line instanceof SortUnmapLine) {
				SortUnmapLine stat = (SortUnmapLine) line;
				lp += appendBufferPtrs(stat.bufferPrev, stat.bufferNext, statLine);
				lp += appendSegmentPtrs(stat.segmentPrev, stat.segmentNext, statLine);
				lp += appendCopyPtrs(stat.copyTarget, stat.copyPrev, stat.copyNext, stat.copyFirst, stat.copyLast, statLine);
				lp += appendWritePtrs(stat.writeFirst, stat.writeLast, statLine);
				textRest = stat.atLine;
			}
			else {
				// Any line class not listed here stops rendering with an exception.
				throw new RuntimeException("unknown SuperLine class = '" + line.getClass() + "'");
			}
			// Each pointer group returns the number of cells it wrote, with one cell per label
			// character and one per number. Buffer is 3 cells, segment 4, copy 7 and write 4, so a
			// full set is 18 and padding is 2. lp must stay at or below 20 so the padding never
			// goes negative.
			int padding = 20 - lp;
			appendLabel(TextUtil.blankString(padding), statLine);
			// width is always 20 here. The S cell and the P cell each add one, so width reaches 22
			// and the final padding is empty.
			int width = lp + padding;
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
			if (line instanceof ProfiledLine) {
				profile = ((ProfiledLine) line).getProfile();
			}
			if (profile != -42) {
				statLine.add(addNumberedText("P", profile, this.foreground, "lines"));
				width++;
			}
			else {
				appendLabel(" ", statLine);
				width++;
			}
			appendLabel(TextUtil.blankString(22 - width), statLine);
			lineContainer.add(statLine);
		}
		
		// >>>> all lines get a line-number.		
		FreeBox numberLine = newContainer();
		numberLine.setBorder(darkGrayRightBorder);
		// The number is padded with '0' to lineNumWidth so that line numbers line up.
		numberLine.add(addText(TextUtil.pad(this.currentLine, -lineNumWidth, '0') + " ", this.foreground));
		byte lineDep = line.getDepth();
		// Two blanks are added per depth level, and a negative depth counts as 0. Depth 2 gives
		// four blanks.
		numberLine.add(addText(TextUtil.blankString(2*((lineDep>0)?lineDep:0)), this.foreground));
		lineContainer.add(numberLine);
		
		// create a lineBox for glue the rendered subpanels along Y axis
		FreeBox lineBox = newContainer();
		lineBox.vertical = true;
		lineBox.setLayout(new BoxLayout(lineBox, BoxLayout.Y_AXIS));		
				
		// first the default panel : new container along X axis.
		this.defaultPanel = newContainer();

		// now select the appropriate renderer, render the line in the
		// new container along X axis and add the defaultPanel.
		boolean xError = false;
		boolean xCursor = false;
		
		if (line instanceof DummyLine) {
			DummyLine dummyLine = (DummyLine) line;
			appendLabel(dummyLine.text);
		}
		else if (line instanceof TextLine) {
			TextLine stLine = (TextLine) line;
			appendLabel(stLine.text);
		}
		else if (line instanceof SeparatorLine) {
			appendLabel("=====================");
		}
		else if (line instanceof OpiCallLine) {
			OpiCallLine opiLine = (OpiCallLine) line;
			appendLabelText("OPI CALL: " + opiLine.text);
		}
		else if (line instanceof ParsingInCursorLine) {
			ParsingInCursorLine stLine = (ParsingInCursorLine) line;
			// This line is drawn as two rows, a separator row and a statement row, so the default
			// panel is switched to the Y axis.
			defaultPanel.setLayout(new BoxLayout(defaultPanel, BoxLayout.Y_AXIS));
			FreeBox symbolPanel = newContainer();
			appendLabel("---------------------", symbolPanel);
			defaultPanel.add(symbolPanel);
			FreeBox stmtPanel = newContainer();
			appendLabelText("PARSING IN CURSOR", stmtPanel);
			defaultPanel.add(stmtPanel);
			appendLineNumber(stLine.cursor, stmtPanel);
			appendBindStmt(stLine.bindSegment, stLine.bindStmt, stmtPanel);
			appendSqlId(stLine.bindSegment, stLine.bindStmt, stmtPanel);
			appendLength(stLine.len, stmtPanel);
			appendDepth(stLine.dep, stmtPanel);
			appendUid(stLine.uid, stmtPanel);
			appendOctets(stLine.oct, stmtPanel);
			appendLid(stLine.lid, stmtPanel);
			appendTime(stLine.tim, stmtPanel);
			appendLabel(stLine.hashValue, stmtPanel);
			long dd = stLine.address;
			appendLabel(" ad='" + TextUtil.formatAddress(dd) + "'", stmtPanel);
			appendError(stLine.err, stmtPanel);
		}
		else if (line instanceof ParseErrorLine) {
			ParseErrorLine stLine = (ParseErrorLine) line;
			defaultPanel.setLayout(new BoxLayout(defaultPanel, BoxLayout.Y_AXIS));
			FreeBox symbolPanel = newContainer();
			appendLabel("---------------------", symbolPanel);
			defaultPanel.add(symbolPanel);
			FreeBox stmtPanel = newContainer();
			appendLabelText("PARSE ERROR", stmtPanel);
			defaultPanel.add(stmtPanel);
			appendLineNumber(stLine.cursor, stmtPanel);
			appendBindStmt(stLine.bindSegment, stLine.bindStmt, stmtPanel);
			appendSqlId(stLine.bindSegment, stLine.bindStmt, stmtPanel);
			appendError(stLine.err, stmtPanel);
			appendStatsDetail(stLine, stmtPanel);
			appendLength(stLine.len, stmtPanel);			
			appendDepth(stLine.dep, stmtPanel);
			appendUid(stLine.uid, stmtPanel);
			appendOctets(stLine.oct, stmtPanel);
			appendLid(stLine.lid, stmtPanel);
			appendTime(stLine.tim, stmtPanel);
			appendPointers('c', stLine.copyTarget, stLine.copyPrev, stLine.copyNext, stLine.copyFirst, stLine.copyLast, stmtPanel); // copy
			appendPointers('w', -100, -100, -100, stLine.writeFirst, stLine.writeLast, stmtPanel); // write
			appendPointers('e', -100, -100, -100, stLine.errorFirst, stLine.errorLast, stmtPanel); // error
			appendPointers('b', -100, stLine.bufferPrev, stLine.bufferNext, -100, -100, stmtPanel); // buffer			
			appendPointers('s', -100, stLine.segmentPrev, stLine.segmentNext, -100, -100, stmtPanel); // segment
			appendProfileField(stLine.profile, stmtPanel);
		}
		else if (line instanceof ParseLine) {
			ParseLine stmtLine = (ParseLine) line;
			appendLabelText("PARSE");			
			appendCursorDetail(stmtLine);
			appendPicCount(stmtLine.pic);			
			appendProfile(stmtLine.profile);
		}
		else if (line instanceof BindsLine) {
			BindsLine stmtLine = (BindsLine) line;
			appendLabelText("BINDS");
			appendLineNumber(stmtLine.cursor);
			appendBindStmt(stmtLine.bindSegment, stmtLine.bindStmt);
			appendSqlId(stmtLine.bindSegment, stmtLine.bindStmt);
			appendDependency(stmtLine.dependency);
		}
		else if (line instanceof ExecLine) {
			ExecLine execLine = (ExecLine) line;
			appendLabelText("EXEC ");			
			appendCursorDetail(execLine);
			appendBindsFlag(execLine.bindsLine);
			appendPicCount(execLine.pic);
			appendProfile(execLine.profile);
		}
		else if (line instanceof FetchLine) {
			FetchLine fetchLine = (FetchLine) line;
			appendLabelText("FETCH");
			appendCursorDetail(fetchLine);
			appendProfile(fetchLine.profile);
		}
		else if (line instanceof CloseLine) {
			CloseLine closeLine = (CloseLine) line;
			appendLabelText("CLOSE");
			appendLineNumber(closeLine.cursor);
			appendBindStmt(closeLine.bindSegment, closeLine.bindStmt);
			appendSqlId(closeLine.bindSegment, closeLine.bindStmt);
			appendStatsDetail((TraceLine) closeLine);
			appendDepth(closeLine.dep);
			appendTime(closeLine.tim);
			appendPointers('c', closeLine.copyTarget, closeLine.copyPrev, closeLine.copyNext, closeLine.copyFirst, closeLine.copyLast);
			appendPointers('w', -100, -100, -100, closeLine.writeFirst, closeLine.writeLast);
			appendPointers('e', -100, -100, -100, closeLine.errorFirst, closeLine.errorLast);
			appendPointers('b', -100, closeLine.bufferPrev, closeLine.bufferNext, -100, -100);
			appendPointers('s', -100, closeLine.segmentPrev, closeLine.segmentNext, -100, -100);
			appendTimings((TimedLine) closeLine);
			appendAtCount(closeLine.atLine);
			appendProfile(closeLine.profile);
		}
		else if (line instanceof WaitLine) {
			WaitLine waitLine = (WaitLine) line;
			
			// check, if mapped upward:
			if (this.currentLine > waitLine.waitTarget) {
				// mapped upwards
				appendLabel("-");
			}
			else {
				// mapped downwards
				appendLabel("+");					
			}
			
			appendLabelText("WAIT");
			appendLineNumber(waitLine.cursor);
			appendBindStmt(waitLine.bindSegment, waitLine.bindStmt);
			appendSqlId(waitLine.bindSegment, waitLine.bindStmt);
			String name = WaitEvents.getName(waitLine.event);
			appendLabel(" nam='" + name + "'");
			long ela = waitLine.ela;
			appendLabel(" xe=ela=" + TextUtil.formatLong(ela,0));
			appendDependency(waitLine.dependency);
			appendWaitParam("p1", waitLine.p1Name(), waitLine.p1);
			appendWaitParam("p2", waitLine.p2Name(), waitLine.p2);
			appendWaitParam("p3", waitLine.p3Name(), waitLine.p3);
			int phy = waitLine.phy;
			appendLabel(" xphy=" + TextUtil.formatLong(phy, 0));
			long obj = waitLine.obj;
			if (options.isSet(StateFlags.OBJ)) appendLabel(" obj#=" + obj);
			appendTime(waitLine.tim);
			appendPointers('w', waitLine.waitTarget, waitLine.waitPrev, waitLine.waitNext, -100, -100);
			appendAtCount(waitLine.atLine);
			appendProfile(waitLine.profile);
				
			// a wait without previous wait whose event has attribution 3
			xCursor = (waitLine.waitPrev == 0) && (WaitEvents.getAttribution(waitLine.event) == 3);
		}
		else if (line instanceof XctendLine) {
			XctendLine commitLine = (XctendLine) line;
			appendLabelText("XCTEND");	
			byte rlbk = commitLine.rlbk;
			appendLabel(" rlbk=" + rlbk, defaultPanel);
			byte rdOnly = commitLine.rdOnly;
			appendLabel(" rd_only=" + rdOnly, defaultPanel);
			// time can be missing ( = -1)
			if (commitLine.tim != -1L) {
				appendTime(commitLine.tim); 
			}
		}
		else if (line instanceof StatLine) {
			StatLine stmtLine = (StatLine) line;
			// The table is keyed by this line and built from the rank chain starting here.
			// currentLine's own row is in it, so the lookup below finds an entry.
			fillStatsTable(currentLine);
			TableAccess tabAccess = (TableAccess) entryMap.get(currentLine);		
			appendLabelText("STAT ");
			appendLineNumber(stmtLine.cursor);
			appendBindStmt(stmtLine.bindSegment, stmtLine.bindStmt);
			appendSqlId(stmtLine.bindSegment, stmtLine.bindStmt);
			appendLabel(" ");
			appendLabel(tabAccess.getOutputRow2(currentLine));
			appendExecCount(stmtLine.execCount);
			appendPointers('b', -100, stmtLine.bufferPrev, stmtLine.bufferNext, -100, -100);			
			appendPointers('s', -100, stmtLine.segmentPrev, stmtLine.segmentNext, -100, -100);						
			appendStatNum(stmtLine.statNum);
			appendPlanNum(stmtLine.planNum);
		}
		else if (line instanceof StatReferenceLine) {
			StatReferenceLine stmtLine = (StatReferenceLine) line;
			appendLabelText("STAT ");
			int statNum = stmtLine.statLine;
			TableAccess tabAccess;
			// The cache is keyed by the referenced STAT line, so repeated references reuse its
			// table, while the StatLine branch above always refills it. The row shown is chosen by
			// currentLine, which fillStatsTable records in rowMap only when it lies on the rank
			// chain starting at statNum.
			if ((tabAccess = (TableAccess) entryMap.get(statNum)) == null) {
				fillStatsTable(statNum);
				tabAccess = (TableAccess) entryMap.get(statNum);		
			}
			appendLineNumber(stmtLine.cursor);
			appendBindStmt(stmtLine.bindSegment, stmtLine.bindStmt);
			appendSqlId(stmtLine.bindSegment, stmtLine.bindStmt);
			appendLabel(" ");
			appendLabel(tabAccess.getOutputRow2(currentLine));
			appendExecCount(stmtLine.execCount);
			appendPointers('b', -100, stmtLine.bufferPrev, stmtLine.bufferNext, -100, -100);			
			appendPointers('s', -100, stmtLine.segmentPrev, stmtLine.segmentNext, -100, -100);									
			appendStatNum(stmtLine.statNum);
			appendPlanNum(stmtLine.planNum);
			// The referenced STAT line number is shown as xat.
			appendAtCount(statNum);
		}
		else if (line instanceof ErrorLine) {
			ErrorLine errLine = (ErrorLine) line;
			appendLabelText("ERROR");
			appendLineNumber(errLine.cursor);
			appendBindStmt(errLine.bindSegment, errLine.bindStmt);
			appendSqlId(errLine.bindSegment, errLine.bindStmt);
			appendError(errLine.err, defaultPanel);
			appendTime(errLine.tim);
			appendDependency(errLine.dependency);
			appendPointers('e', errLine.errorTarget, errLine.errorPrev, errLine.errorNext, -100, -100);
			appendAtCount(errLine.atLine);								
		}
		else if (line instanceof VirtualCallLine) {
			VirtualCallLine vcLine = (VirtualCallLine) line;
			appendLabelText("VIRTUAL CALL");
			appendLineNumber(vcLine.cursor);
			String message = ErrorMessages.getMessage(vcLine.callType);
			appendLabel(" '" + message + "'");										
			appendTime(vcLine.tim);
			appendBindStmt(vcLine.bindSegment, vcLine.bindStmt);
			appendSqlId(vcLine.bindSegment, vcLine.bindStmt);
			appendStatsDetail(vcLine);
			appendPointers('c', vcLine.copyTarget, vcLine.copyPrev, vcLine.copyNext, vcLine.copyFirst, vcLine.copyLast);
			appendPointers('w', -100, -100, -100, vcLine.writeFirst, vcLine.writeLast);
			appendPointers('e', -100, -100, -100, vcLine.errorFirst, vcLine.errorLast);
			appendPointers('b', -100, vcLine.bufferPrev, vcLine.bufferNext, -100, -100);			
			appendPointers('s', -100, vcLine.segmentPrev, vcLine.segmentNext, -100, -100);
			appendProfile(vcLine.profile);
			
			// Virtual calls of callType 8 get the red bottom border. setBorder replaces any
			// earlier border rather than combining it.
			xError = (vcLine.callType == 8);
		}
		else if (line instanceof RpcCallLine) {
			RpcCallLine rpcLine = (RpcCallLine) line;	
			appendLabelText("RPC CALL:");
			appendBindStmt(rpcLine.bindSegment, rpcLine.bindStmt);
			appendSqlId(rpcLine.bindSegment, rpcLine.bindStmt);
			appendStatsDetail(rpcLine);
			String name = this.trace.getSegment(rpcLine.bindSegment).text;
			appendLabel(" \"" + name + "\"");
			appendPointers('c', rpcLine.copyTarget, rpcLine.copyPrev, rpcLine.copyNext, rpcLine.copyFirst, rpcLine.copyLast);
			appendPointers('w', -100, -100, -100, rpcLine.writeFirst, rpcLine.writeLast);
			appendPointers('e', -100, -100, -100, rpcLine.errorFirst, rpcLine.errorLast);
			appendPointers('b', -100, rpcLine.bufferPrev, rpcLine.bufferNext, -100, -100);			
			appendPointers('s', -100, rpcLine.segmentPrev, rpcLine.segmentNext, -100, -100);
			appendProfile(rpcLine.profile);					
		}
		else if (line instanceof RpcBindsLine) {
			RpcBindsLine rpcBindsLine = (RpcBindsLine) line;				
			appendLabelText("RPC BINDS:");
			appendBindStmt(rpcBindsLine.bindSegment, rpcBindsLine.bindStmt);
			appendSqlId(rpcBindsLine.bindSegment, rpcBindsLine.bindStmt);									
		}
		else if (line instanceof RpcExecLine) {
			RpcExecLine rpcExecLine = (RpcExecLine) line;
			appendLabelText("RPC EXEC:");				
			appendBindStmt(rpcExecLine.bindSegment, rpcExecLine.bindStmt);
			appendSqlId(rpcExecLine.bindSegment, rpcExecLine.bindStmt);
			appendStatsDetail((TraceLine) rpcExecLine);
			appendPointers('c', rpcExecLine.copyTarget, rpcExecLine.copyPrev, rpcExecLine.copyNext, rpcExecLine.copyFirst, rpcExecLine.copyLast);
			appendPointers('w', -100, -100, -100, rpcExecLine.writeFirst, rpcExecLine.writeLast);
			appendPointers('e', -100, -100, -100, rpcExecLine.errorFirst, rpcExecLine.errorLast);
			appendPointers('b', -100, rpcExecLine.bufferPrev, rpcExecLine.bufferNext, -100, -100);			
			appendPointers('s', -100, rpcExecLine.segmentPrev, rpcExecLine.segmentNext, -100, -100);
			appendTimings((TimedLine) rpcExecLine);
			appendBindsFlag(rpcExecLine.bindsLine);
			int xrpccall = rpcExecLine.rpcCallLine;
			appendLabel(" xrpccall=");
			appendStmtNumber(xrpccall);
			appendProfile(rpcExecLine.profile);
		}
		else if (line instanceof UnmapLine) {
			UnmapLine fetchLine = (UnmapLine) line;
			appendLabelText("UNMAP");
			appendCursorDetail(fetchLine);
			appendProfile(fetchLine.profile);
		}
		else if (line instanceof SortUnmapLine) {
			SortUnmapLine fetchLine = (SortUnmapLine) line;
			appendLabelText("SORT UNMAP");
			appendCursorDetail(fetchLine);
			appendProfile(fetchLine.profile);
		}
		else throw new RuntimeException("unknown SuperLine class = '" + line.getClass() + "'");

		// mark waits without previous wait at the top
		if (xCursor) {
			this.lineContainer.setBorder(redTopBorder);
		}
		// mark virtual calls of type 8 at the bottom
		if (xError) {
			this.lineContainer.setBorder(redBottomBorder);
		}		
			
		// add the defaultPanel to the lineBox	
		lineBox.add(this.defaultPanel);

		// now render the SQL-text, if it is an SqlLine
		if ((line instanceof SqlLine) &&
			    ((id==0) || (id==1) || (options.isSet(StateFlags.SQL_TEXT)))) {
			FreeBox sqlLine = newContainer();
			// SQL TEXT
			sqlLine.vertical = true;
			sqlLine.setLayout(new BoxLayout(sqlLine, BoxLayout.Y_AXIS));
			int segNum = ((SqlLine) line).getSegmentNumber();
			appendMultiline(this.trace.getSegment(segNum).text, sqlLine);
			// Only type 0 gets the closing "END OF STMT" label.
			if (id == 0) {
				FreeBox labelPanel = newContainer();
				appendLabel("END OF STMT", labelPanel);
				sqlLine.add(labelPanel);
			}
			lineBox.add(sqlLine);
		}
		
		// append the text of bindings and of RPC binds
		if ((id==3) || (id==18) ||
			(((id==4) || (id==19)) && (options.isSet(StateFlags.BIND_TEXT)))) {
			String stmt = "";
			if (id==3) { // BINDS
				BindsLine bindsLine = (BindsLine) line;	
				stmt = bindsLine.text;
			}
			else if (id==18) { // RPC BINDS
				RpcBindsLine rpcBindsLine = (RpcBindsLine) line;				
				stmt = rpcBindsLine.text;
			}		
			else if (id==4) { // EXEC
				ExecLine execLine = (ExecLine) line;
				int xbs = execLine.bindsLine;
				// A binds link of 0 or less means there are no binds. The text stays empty and no
				// panel is added.
				if (xbs > 0) {
					BindsLine bindsLine = (BindsLine) trace.getStatement(xbs);
					stmt = bindsLine.text;
				}
			}
			else if (id==19) { // RPC EXEC
				RpcExecLine rpcExecLine = (RpcExecLine) line;
				int xrb = rpcExecLine.bindsLine;
				if (xrb > 0) {
					RpcBindsLine rpcBindsLine = (RpcBindsLine) trace.getStatement(xrb);				
					stmt = rpcBindsLine.text;
				}
			}
			// Text that is empty after trimming adds no panel.
			stmt = stmt.trim();
			if (stmt.length() > 0) {
				FreeBox bindLine = newContainer();
				bindLine.vertical = true;
				bindLine.setLayout(new BoxLayout(bindLine, BoxLayout.Y_AXIS));
				String rendered = " " + stmt;
				appendMultiline(rendered, bindLine);
				lineBox.add(bindLine);
			}
		}
		
		lineContainer.add(lineBox);
		JPanel itemPanel = newLineItem(lineContainer, lineBox);
		return itemPanel;
	}
	
	
	@Override
	public final int getLineCount() {
		// The count is one more than the last index, because indices start at 0.
		return trace.lines.lastIndex() + 1;
	}
	
	
	// HELPER METHODS
	
	private final void appendColoredNumber(int num, String ns, JPanel Box) {
		// Zero and negative numbers still take one blank cell, so the column count of the stat
		// column is fixed whatever the values are.
		if (num > 0) {
			Box.add(addNumberedText(ns, num, super.foreground));
		}
		else {
			appendLabel(" ", Box);
		}
	}


	private int appendBufferPtrs(int p, int n, JPanel Box) {
		appendLabel("b", Box);
		appendColoredNumber(p, "p", Box);
		appendColoredNumber(n, "n", Box);
		return 3;
	}

	
	private int appendSegmentPtrs(int p, int n, JPanel Box) {
		appendLabel("|s", Box);
		appendColoredNumber(p, "p", Box);
		appendColoredNumber(n, "n", Box);
		return 4;
	}

	
	private int appendCopyPtrs(int t, int p, int n, int f, int l, JPanel Box) {
		appendLabel("|c", Box);
		appendColoredNumber(t, "t", Box);
		appendColoredNumber(p, "p", Box);
		appendColoredNumber(n, "n", Box);
		appendColoredNumber(f, "f", Box);
		appendColoredNumber(l, "l", Box);
		return 7;
	}
	

	private int appendWritePtrs(int f, int l, JPanel Box) {
		appendLabel("|w", Box);
		appendColoredNumber(f, "f", Box);
		appendColoredNumber(l, "l", Box);
		return 4;
	}

	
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
		boolean first = true;
		// -100 marks a slot the namespace does not have, and 0 marks an empty link. Both are
		// skipped. The brackets are still printed when every slot is skipped, giving for example "
		// xc[]".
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

	
	private final void appendLineNumber(int lineNum, JPanel Box) {
		// The colon is always written, even when the cursor number is hidden.
		if (options.isSet(StateFlags.CURSOR_NUMBER)) appendLabel(" #" + lineNum, Box);  
		appendLabel(":", Box);
	}


	private final void appendLineNumber(int lineNum) {
		appendLineNumber(lineNum, defaultPanel);
	}


	private final void appendBindStmt(int b, int s, JPanel Box) {
		if (options.isSet(StateFlags.BIND_STMT)) {
			appendLabel(" xbstmt=:", Box);
			appendNumber(s, b, Box);
			appendLabel("/", Box);
			appendSegmentNumber(b, s, Box);
		}	
	}

	
	private final void appendBindStmt(int b, int s) {
		appendBindStmt(b, s, defaultPanel);
	}

	private final void appendSqlId(int b, int s, JPanel Box) {
		if (options.isSet(StateFlags.SQL_ID)) {
			String sqlId = this.trace.getSqlId(s);
			String sqlHash = this.trace.getSegment(b).hash;
			appendLabel(" xbsqlid=", Box);
			appendNumber(s, b, sqlId, Box);
			appendLabel("/", Box);
			appendSegmentNumber(b, s, sqlHash, Box);
		}	
	}
	
	
	private final void appendSqlId(int b, int s) {
		appendSqlId(b, s, defaultPanel);
	}

	
	private final void appendTimings(TimedLine time) {
		if (options.isSet(StateFlags.ELAPSED)) {
			long exec = time.getElapsed();
			appendLabel(" e=" + TextUtil.formatLong(exec, 0));
		}
		if (options.isSet(StateFlags.CPU)) {
			long cpu = time.getCpu();
			appendLabel(" c=" + TextUtil.formatLong(cpu, 0));
		}	
	}


	private final void appendStatsDetail(TraceLine statsLine, JPanel Box) {
		// Both casts must succeed, so every line passed here must implement CursorStats and
		// WaitStats. Otherwise a ClassCastException is thrown before anything is appended.
		CursorStats statsLineB = (CursorStats) statsLine;
		WaitStats statsLineC = (WaitStats) statsLine;
		// self is the elapsed time not covered by child calls, own CPU or waits. For example total
		// e 1000, child e 200, total c 300, child c 100, ela 150 and elab 50 give 800 - 200 - 200
		// = 400. It must be printed as xeu before it is reused for physical reads below.
		long self = statsLineB.getTotalElapsed() - statsLineB.getChildElapsed() - (statsLineB.getTotalCpu() - statsLineB.getChildCpu()) - (statsLineC.getEla() + statsLineC.getElab());
		if (options.isSet(0)) {
			appendLabel(" xe=" + TextUtil.formatLong(statsLineB.getTotalElapsed(), 0) + '/' + TextUtil.formatLong(statsLineB.getChildElapsed(), 0) + "/self=" + TextUtil.formatLong(statsLineB.getTotalElapsed() - statsLineB.getChildElapsed(), 0),
					Box);
		}
		if (options.isSet(StateFlags.XC)) {
			appendLabel(" xc=" + TextUtil.formatLong(statsLineB.getTotalCpu(), 0) + '/' + TextUtil.formatLong(statsLineB.getChildCpu(), 0) + "/self=" + TextUtil.formatLong(statsLineB.getTotalCpu() - statsLineB.getChildCpu(), 0),
					Box);
		}
		if (options.isSet(StateFlags.XELA)) {
			long exe = statsLineC.getEla();
			appendLabel(" xela=" + TextUtil.formatLong(exe, 0), Box);
			appendLabel(" xelab=" + TextUtil.formatLong(statsLineC.getElab(), 0), Box);
		}
		if (options.isSet(StateFlags.XEU)) {
			appendLabel(" xeu=" + TextUtil.formatLong(self, 0), Box);
		}
		// self now holds the physical reads not covered by child calls or waits. Only xpu below
		// reads this value; xeu above used the elapsed value.
		self = statsLineB.getTotalPhysical() - statsLineB.getChildPhysical() - (statsLineC.getPhy() + statsLineC.getPhyb());
		if (options.isSet(StateFlags.XP)) {
			appendLabel(" xp=" + TextUtil.formatLong(statsLineB.getTotalPhysical(), 0) + '/' + TextUtil.formatLong(statsLineB.getChildPhysical(), 0) + "/self=" + TextUtil.formatLong(statsLineB.getTotalPhysical() - statsLineB.getChildPhysical(), 0),
					Box);
		}
		if (options.isSet(StateFlags.XPHY)) {
			appendLabel(" xphy=" + TextUtil.formatLong(statsLineC.getPhy(), 0), Box);
			appendLabel(" xphyb=" + TextUtil.formatLong(statsLineC.getPhyb(), 0), Box);
		}
		if (options.isSet(StateFlags.XPU)) {
			appendLabel(" xpu=" + TextUtil.formatLong(self, 0), Box);
		}
		if (options.isSet(StateFlags.XCR)) {
			appendLabel(" xcr=" + TextUtil.formatLong(statsLineB.getTotalConsistent(), 0) + '/' + TextUtil.formatLong(statsLineB.getChildConsistent(), 0) + "/self=" + TextUtil.formatLong(statsLineB.getTotalConsistent() - statsLineB.getChildConsistent(), 0),
					Box);
		}
		if (options.isSet(StateFlags.XCU)) {
			appendLabel(" xcu=" + TextUtil.formatLong(statsLineB.getTotalCurrent(), 0) + '/' + TextUtil.formatLong(statsLineB.getChildCurrent(), 0) + "/self=" + TextUtil.formatLong(statsLineB.getTotalCurrent() - statsLineB.getChildCurrent(), 0),
					Box);
		}		
	}

	
	private final void appendStatsDetail(TraceLine statsLine) {
		appendStatsDetail(statsLine, defaultPanel);
	}
	
	
	private final void appendCursorDetail(CursorLine perf) {
		appendLineNumber(perf.cursor);
		appendBindStmt(perf.bindSegment, perf.bindStmt);
		appendSqlId(perf.bindSegment, perf.bindStmt);	
		appendStatsDetail((TraceLine) perf);
		byte mis = perf.mis;
		if (options.isSet(StateFlags.MIS)) appendLabel(" mis=" + mis);
		int r = perf.rows;
		if (options.isSet(StateFlags.ROWS)) appendLabel(" r=" + r);
		byte dep = perf.dep;
		appendDepth(dep);
		byte og = perf.og;
		if (options.isSet(StateFlags.OG)) appendLabel(" og=" + og);
		long plh = perf.plh;
		// A plh of -1 marks a missing plan hash, which is never shown.
		if ((plh != -1) && options.isSet(StateFlags.PLH)) appendLabel(" plh=" + plh);
		long tim = perf.tim;
		appendTime(tim);
		appendPointers('c', perf.copyTarget, perf.copyPrev, perf.copyNext, perf.copyFirst, perf.copyLast);
		appendPointers('w', -100, -100, -100, perf.writeFirst, perf.writeLast);
		appendPointers('e', -100, -100, -100, perf.errorFirst, perf.errorLast);
		appendPointers('b', -100, perf.bufferPrev, perf.bufferNext, -100, -100);
		appendPointers('s', -100, perf.segmentPrev, perf.segmentNext, -100, -100);
		appendTimings((TimedLine) perf);
		CountStats cst = perf;
		if (options.isSet(StateFlags.PHYSICAL_READS)) appendLabel(" p=" + TextUtil.formatLong(cst.getPhysicalReads(), 0));
		if (options.isSet(StateFlags.CONSISTENT_READS)) appendLabel(" cr=" + TextUtil.formatLong(cst.getConsistentReads(), 0));
		if (options.isSet(StateFlags.CURRENT_READS)) appendLabel(" cu=" + TextUtil.formatLong(cst.getCurrentReads(), 0));
		appendAtCount(perf.atLine);
	}

	
	private final void appendDependency(byte dep) {
		if (options.isSet(StateFlags.XDEP)) appendLabel(" xdep=" + dep, defaultPanel);
	}

	
	private final void appendAtCount(int at) {
		if (options.isSet(StateFlags.XAT)) {
			appendLabel(" xat=");
			appendStmtNumber(at);
		}
	}


	private final void appendPicCount(int pic) {
		if (options.isSet(StateFlags.XPIC)) {
			appendLabel(" xpic=");
			appendStmtNumber(pic);
		}
	}
	
	
	private final void appendBindsFlag(int xbs) {
		if (options.isSet(StateFlags.XBINDS)) {
			appendLabel(" xbinds=");
			appendStmtNumber(xbs);
		}
	}
	
	
	private final void appendProfileField(int prof, JPanel Box) {
		// Negative profiles are never shown as xprof.
		if ((prof >= 0) && options.isSet(StateFlags.XPROF)) {
			appendLabel(" xprof=", Box);
			appendNumber(prof, Box, "lines");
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
	

	private final void appendError(int code, JPanel Box) {
		appendLabel(" err=" + TextUtil.pad(code, -5, '0'), Box);									
	}
	
	
	private final void appendTime(long time, JPanel Box) {
		if (options.isSet(StateFlags.TIM)) {
			appendLabel(" tim=" + time, Box);
		}
	}
	

	private final void appendTime(long time) {
		appendTime(time, defaultPanel);
	}	
	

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
		// px must be p1, p2 or p3, and each is shown only when its own flag is set.
		appendLabel(' ' + px + "='" + p + "'=" + pe);
	}	
	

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
	
	
	private final void appendPlanNum(int plan) {
		appendLabel(" xplannum=" + plan);
	}


	private final void appendExecCount(int execs) {
		appendLabel(" xnexecs=" + execs);
	}	

	
	private final void appendStatNum(int stat) {
		appendLabel(" xstatn=");
		appendStmtNumber(stat);
	}	
	

	private final void fillStatsTable(int stmt) {
		// reuse entry, if exists?!		
		if (entryMap.containsKey(stmt)) {
			TableAccess entry = (TableAccess) entryMap.get(stmt);
			entryMap.remove(stmt);
			spareEntries.add(entry);
		}
		
		// keep at most 10 entries: move any further entries to the spare list
		while (entryMap.count > 10) {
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
			// When no recycled entry exists, a new one is made here, so the pop below always finds
			// an entry.
			spareEntries.add(new TableAccess());	
		}
				
		// - empty the spare-space
		int si = spareEntries.size() - 1;
		TableAccess entry = (TableAccess) spareEntries.get(si);
		spareEntries.remove(si);
		// The column layout is built once per TableAccess object. Recycled entries keep their
		// columns, and only their rows and rowMap are cleared below.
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
		entry.table.clearRows();
		entry.rowMap.clear();

		// - process every stat-line of this cursor!
		int actStmt = stmt;
		// This follows the rank links from stmt until a rank of 0 is reached. Each line on the way
		// must be both a ValueAccessor and a Ranked, and the links must not form a cycle, or the
		// loop never ends.
		while (true) {
			TraceLine line = trace.getStatement(actStmt);
			ValueAccessor valueLine = (ValueAccessor) line;
			int curStmt = actStmt;
			Table table = entry.table;
			
			int row = table.addRow();
			// remember row context for this statement number
			entry.rowMap.put(new Integer(curStmt), new Integer(row));	
				
			short    depth = valueLine.getDepth();
			int execCount = valueLine.getExecCount();
			table.setText("id", row, valueLine.getId());
			table.setText("pid", row, valueLine.getParentId());
			table.setText("pos", row, valueLine.getPosition());
			table.setText("obj", row, valueLine.getObject());
			// The operation is indented two blanks per depth level, so depth 3 gives six blanks
			// before the name.
			table.setText("op", row, ((depth == 0) ? "" : TextUtil.blankString(depth << 1)) + valueLine.getOperation());
			table.setText("cnt", row, valueLine.getCount());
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
			if (rank != 0) actStmt = rank;
			else break;
		}
	
		// render it
		entry.table.render();

		// put it into the hashtable
		entryMap.put(stmt, entry);		
	}

}
