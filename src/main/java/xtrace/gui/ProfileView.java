/*
 * Builds one Swing panel per profile number, describing a node of the profile sequence held by the
 * TraceModel that is current when the view is constructed. newPanel checks the number and stacks a
 * header showing the node's path. For type "plan" it then adds one table per execution plan; for
 * any other type it adds error lines, a totals line, a grouped consumer table and a flat consumer
 * table. The type string chooses which metric and histogram the helpers read from each
 * ProfileComponent, and those helpers throw for a type they don't handle. newPanel stores profNum
 * and textColor in fields that addProfileHeader and the table helpers read, so those helpers rely
 * on newPanel having set them first.
 */
package xtrace.gui;

import java.awt.Color;
import java.awt.Font;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.Border;

import xtrace.event.Widget;
import xtrace.profile.Duration;
import xtrace.profile.UnaccountedConsistentGets;
import xtrace.profile.ConsistentGets;
import xtrace.profile.DurationComponent;
import xtrace.profile.CurrentGets;
import xtrace.profile.ErrorCounter;
import xtrace.profile.ErrorCounterSet;
import xtrace.profile.BlocksComponent;
import xtrace.profile.Plan;
import xtrace.profile.PlanNode;
import xtrace.profile.PlanSet;
import xtrace.profile.ProfileComponent;
import xtrace.profile.Histogram;
import xtrace.profile.LongIds;
import xtrace.profile.SequenceComponent;
import xtrace.profile.UnaccountedPhysicalBlocks;
import xtrace.profile.BlockComponent;
import xtrace.profile.Thresholds;
import xtrace.profile.Counter;
import xtrace.profile.DurationBlockComponent;
import xtrace.trace.WaitEvent;
import xtrace.keywords.Strings;

/**
 * Serves as a LinePanelBuilder where each line index is one profile number, and getLineCount gives
 * the number of lines.
 */
public final class ProfileView extends LinePanelBuilder {
    private final TraceModel model;
    private final String xType;
    private final Widget context;
    /**
     * Profile sequence indexed by profile number: sequentialId bounds the valid numbers, and
     * nodeLabel recognises the sequence object itself as the root node by identity.
     */
    private final SequenceComponent profileTable;
    /**
     * Panel built by the most recent newPanel call; each call replaces it.
     */
    private WidgetBasePanel container;
    private final ProfileMenu popupMenu;
    /**
     * Profile number being built, shown in the header as xprof={n}.
     */
    private int profNum;
    /**
     * Colour of the profile being built; newPanel resets it for each profile and falls back to
     * GuiOptions.defaultColor, so cyan applies only before the first call.
     */
    private Color textColor = Color.CYAN;
    
    /**
     * Shared one-pixel frames: yellow around the header path, red around the error lines block.
     */
    private static final Border yellowBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, Color.YELLOW);
    private static final Border redBorder    = BorderFactory.createMatteBorder(1, 1, 1, 1, Color.RED);
    
    ProfileView(String type, Widget context) {
        super(new Font("Monospaced", Font.PLAIN, 12));

        this.xType = type;
        this.context = context;
        
        // the profiles hierarchy
        this.model  = TraceModel.current;
        // Read once here, so a later change of TraceModel.current does not reach this view.
        this.profileTable = model.bindings;

        // One popup menu per view, attached to every container that newPanel builds.
        popupMenu = new ProfileMenu(type);
    }
    
    @Override
    public final JPanel newPanel(int profNum) { 
        this.profNum = profNum;
        
        if (this.profNum >= 0 && this.profNum < profileTable.sequentialId) { // if valid profNum

            final ProfileComponent profile = profileTable.blockAt(this.profNum);
            textColor = GuiOptions.getProfileColor(this.profNum);
            if (textColor == null) textColor = GuiOptions.defaultColor;

            // The container receives the line index and line count, the inherited mouse listener
            // and the context widget.
            container = new WidgetBasePanel(profNum, profileTable.sequentialId, mouseListener, context);
            container.vertical = true;
            container.setLayout((new BoxLayout(container, BoxLayout.Y_AXIS)));
            container.popupMenu    = popupMenu;
            container.setBackground(Color.BLACK);
            container.setOpaque(true);

            addProfileHeader(container, profile); 
            // Blank line between the header and the sections below it.
            JPanel p = newContainer();
            p.add(label(" ", textColor));
            container.add(p);

            // Only the plan type skips the metric helpers, which would throw on "plan".
            if (this.xType == "plan") {
                this.addPlanSection(this.container, profile);
            } else {
                addErrorLines(container, profile); // associated error lines if any
                addTotals(container, profile);
                // Grouped table first, from direct sub-components; then the flat table, from
                // getFlatSubComponents.
                addConsumerTable(container, profile, false); // add grouped profile table
                addConsumerTable(container, profile, true); // add raw flat profile table
            }

            return newLineItem(container, this.container);
        }
        throw new RuntimeException("illegal profNum = " + profNum);
    }
    
    @Override
    public final int getLineCount() { return profileTable.sequentialId; }
    
    /**
     * Picks the label text from the component's concrete class, testing the branches in order, so
     * a class that matches several branches takes the first. The id is split by LongIds into a
     * sequence number and a type name, and the branches use them differently.
     */
    private ActivePanel nodeLabel(ProfileComponent profile, Color color) {
        ActivePanel panel = newContainer();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        
        final long key = profile.getId();
        final int profName    = LongIds.sequenceOf(key);
        final String ctxName  = LongIds.typeName(key);
            
        if (profile == profileTable) { // xprof root
            panel.add(label("", color)); 
        } else if (profile instanceof DurationBlockComponent) {
            // The sequence number, cast to short, is the wait event number passed to
            // WaitEvent.getName.
            panel.add(label("wait ('" + WaitEvent.getName((short)profName) + "')", color)); // eg wait('SQL*Net message to client')    
        } else if (profile instanceof DurationComponent
                   || profile instanceof ConsistentGets 
                   || profile instanceof CurrentGets 
                   || profile instanceof Duration 
                   || profile instanceof UnaccountedPhysicalBlocks 
                   || profile instanceof BlocksComponent
                   || profile instanceof BlockComponent) {
            // For these classes, only the type name taken from the id is shown.
            panel.add(label(ctxName, color)); // eg C, CPU, FETCH
        } else if (profile instanceof UnaccountedConsistentGets) {
            // For UnaccountedConsistentGets the link shows the query's label text; the final
            // branch shows the statement's sql id instead.
            final String sqlText = model.getQuery(profName).label;
            Color statementColor = GuiOptions.getBoundStmtColor(profName);
            if (statementColor == null) statementColor = GuiOptions.defaultColor;
                
            panel.add(label(ctxName + " (", color ));
            panel.add(addBoundStmtLink(":" + profName + " " + sqlText, profName, -1, statementColor)); // eg :7432 CTAS
            panel.add(label(")" , color));
        } else { // SQL execution
            final String sql_id = model.getSqlId(profName);
            Color statementColor = GuiOptions.getBoundStmtColor(profName);
            if (statementColor == null) statementColor = GuiOptions.defaultColor;
            
            panel.add(label(ctxName + " (", color ));
            panel.add(addBoundStmtLink(":" + profName + " " + sql_id, profName, -1, statementColor)); // eg :7432 4EA3167C8.0
            panel.add(label(")" , color));
        }
        return panel;
    }
    
    /**
     * Header line of the form xprof={n} followed by the node's path from getPath, framed in
     * yellow. Each element is a linked {index} number in that profile's own colour, followed by
     * its node label.
     */
    private void addProfileHeader(JPanel container, final ProfileComponent profile) {
        
        JPanel p = newContainer();
        p.add(label("xprof={" + profNum + "} ", textColor));

        JPanel profPath = newContainer();

        profPath.setBorder(yellowBorder);
        final ProfileComponent path[] = profile.getPath();
        for (int i = 0; i < path.length; i++) {
            final ProfileComponent current = path[i];
            final int currentProfName = current.getIndex();
            Color color = GuiOptions.getProfileColor(currentProfName);
            if (color == null) color = GuiOptions.defaultColor;
    
            // Separator only between elements, so a one-element path shows no slash.
            if (i > 0) profPath.add(label(" / ", Color.WHITE));
            profPath.add(addLinkedNumberedText("{", "" + currentProfName, "}", currentProfName, color, "profs"));
            profPath.add(label(" ", Color.WHITE));
            profPath.add(nodeLabel(current, color));
        }
        p.add(profPath);
            
        JPanel q = newContainer();
        q.add(p);
        container.add(q);
    }

    /**
     * Maps the view type to one histogram of a component: xe duration, xc cpu, xp block, xcr io,
     * xcu sample. Its count and per-threshold counts feed the avg, count and threshold rows of the
     * consumer tables.
     */
    private Histogram getProfileData(ProfileComponent profile) {
        Histogram profileData;
        if (this.xType == "xe") {
            profileData = profile.getDurationHistogram();
        } else if (this.xType == "xc") {
            profileData = profile.getCpuHistogram();
        } else if (this.xType == "xp") {
            profileData = profile.getBlockHistogram();
        } else if (this.xType == "xcr") {
            profileData = profile.getIoHistogram();
        } else if (this.xType == "xcu") {
            profileData = profile.getSampleHistogram();
        } else {
            throw new RuntimeException("unknown profile type='" + this.xType + "'");
        }
        return profileData;
    }
    
    /**
     * Lays out one column per consumer that has a value for the view type, sorted by TimedEntry's
     * natural order, plus a TOTALS column at the end. Row headings go in column -1. When isRaw is
     * true a "flat profile" heading goes above the table.
     */
    private void addConsumerTable(JPanel container, final ProfileComponent profile, final boolean isRaw) {
        final ProfileComponent []consumers = (isRaw) ? profile.getFlatSubComponents() : profile.getSubComponents();
        
        int nconsumers = 0;
        // Sized for every consumer but filled only by those that pass the type's filter;
        // nconsumers counts the filled slots.
        TimedEntry lines[] = new TimedEntry[consumers.length];
            
        // Each branch pairs a filter with the value stored as the entry's time: xe
        // hasDuration/duration, xc hasOverhead/overhead, xp hasIo/blockCount, xcr
        // hasSamples/idleTime, xcu isBlockBased/exclusiveBlocks.
        if (this.xType == "xe") {
            for (int i = 0; i < consumers.length; i++) {
                final ProfileComponent c = consumers[i];
                if (c.hasDuration()) {
                    lines[nconsumers++] =
                        new TimedEntry(c.duration(), c);
                }
            }
        } else if (this.xType == "xc") {
            for (int i = 0; i < consumers.length; i++) {
                final ProfileComponent c = consumers[i];
                if (c.hasOverhead()) {
                    lines[nconsumers++] =
                        new TimedEntry(c.overhead(), c);
                }
            }
        } else if (this.xType == "xp") {
            for (int i = 0; i < consumers.length; i++) {
                final ProfileComponent c = consumers[i];
                if (c.hasIo()) {
                    lines[nconsumers++] =
                        new TimedEntry(c.blockCount(), c);
                }
            }
        } else if (this.xType == "xcr") {
            for (int i = 0; i < consumers.length; i++) {
                final ProfileComponent c = consumers[i];
                if (c.hasSamples()) {
                    lines[nconsumers++] =
                        new TimedEntry(c.idleTime(), c);
                }
            }
        } else if (this.xType == "xcu") {
            for (int i = 0; i < consumers.length; i++) {
                final ProfileComponent c = consumers[i];
                if (c.isBlockBased()) {
                    lines[nconsumers++] =
                        new TimedEntry(c.exclusiveBlocks(), c);
                }
            }
        } else {
            throw new RuntimeException("unknown profile type='" + this.xType + "'");
        }

        // Drops the unfilled tail so that sorting and the loops below see no nulls; 5 consumers
        // with 3 passing leave an array of 3.
        TimedEntry trimmed[] = new TimedEntry[nconsumers]; // trim to right size
        System.arraycopy(lines, 0, trimmed, 0, nconsumers);
        lines = trimmed;
        
        Arrays.sort(lines, 0, lines.length);

        // give each consumer its corresponding color
        for (int i = 0; i < lines.length; i++) {
            final ProfileComponent consumer = lines[i].component;
            // Each column is coloured by the consumer's own profile index, with the default colour
            // as fallback.
            Color c = GuiOptions.getProfileColor(consumer.getIndex());
            if (c == null) c = GuiOptions.defaultColor;
            lines[i].color = c;
        }

        // Checked after colouring; with no entries neither the table nor the flat heading is
        // added.
        if (lines.length == 0) return; // nothing to display

        if (isRaw) {
            JPanel p = newContainer();
            p.add(label(" ", textColor)); // space
            container.add(p);
            
            JPanel q = newContainer();
            q.add(label("<html><b>flat profile:</b></html>", Color.WHITE));
            container.add(q);
        }
        // Sum of the column values, shown in the TOTALS column and used as the percentage base.
        long totalTime = 0;
        for (int i = 0; i < lines.length; i++) {
            totalTime += lines[i].time;
        }
        
        ActiveTable table;
        // Starts at -1 and is incremented before each row, so the grouped table begins with the
        // xprof row at 0 and the flat table begins with the consumer group row at 0.
        int row = -1;
        {
            table = new ActiveTable();
            
            final CommentLabel emptyLabel = label("", Color.WHITE); // spacer
            
            if (!isRaw) { // the xprof column is shown for the grouped table only
                row++; 
                table.alignRight(0);
                table.setCell(0, -1, label("<html><b>xprof</b></html>", Color.WHITE));
                for (int col = 0; col < lines.length; col++) {
                    final int procedureNo = lines[col].component.getIndex();
                    table.setCell(0, col,
                                  addLinkedNumberedText("{", "" + procedureNo, "}", procedureNo, lines[col].color, "profs"));
                }
                // Rows whose TOTALS cell has no value get a blank spacer there.
                table.setCell(0, lines.length, emptyLabel);
            }
            row++;
            table.setCell(row, -1, label("<html><b>consumer group</b></html>", Color.WHITE));
            for (int col = 0; col < lines.length; col++) {
                table.setCell(row, col, nodeLabel(lines[col].component, lines[col].color));
            }
            table.setCell(row, lines.length, label("TOTALS", Color.WHITE));
            row++;
            table.alignRight(row);
            table.setCell(row, -1, label("<html><b>%</b></html>", Color.WHITE));
            double percent_sum = 0;
            for (int col = 0; col < lines.length; col++) {
                // A zero or negative total shows n/a in every column instead of dividing. With
                // values 30 and 10 the total is 40, giving 75.0 and 25.0.
                if (totalTime <= 0) {
                    table.setCell(row, col, label("n/a", lines[col].color));
                } else {
                    final double percent = 100.0 * lines[col].time / totalTime;
                    percent_sum += percent;
                    table.setCell(row, col, label(Strings.formatDouble(percent, 1), lines[col].color));
                }
            }
            if (totalTime <= 0) {
                table.setCell(row, lines.length, label("n/a", Color.WHITE));
            } else {
                // Shows the sum of the unrounded percentages, formatted to one decimal, rather
                // than a fixed 100.
                table.setCell(row, lines.length, label(Strings.formatDouble(percent_sum, 1), Color.WHITE));
            }
            row++;
            table.alignRight(row);
            table.setCell(row, -1, label("<html><b>amount</b></html>", Color.WHITE));
            for (int col = 0; col < lines.length; col++) {
                table.setCell(row, col, label(Strings.formatLong(lines[col].time, 0), lines[col].color));
            }
            table.setCell(row, lines.length, label(Strings.formatLong(totalTime, 0), Color.WHITE));
            row++;
            table.alignRight(row);
            table.setCell(row, -1, label("<html><b>avg</b></html>", Color.WHITE));
            for (int col = 0; col < lines.length; col++) {
                // Average per counted item is the column value divided by the histogram count; 900
                // over a count of 4 gives 225.0. A missing histogram or a count of zero shows n/a.
                final Histogram profileData = this.getProfileData(lines[col].component);
                if (profileData == null || profileData.count <= 0) {
                    table.setCell(row, col, label("n/a", lines[col].color));
                } else {
                    table.setCell(row, col, label(Strings.formatDouble((double)lines[col].time / profileData.count, 1), lines[col].color));
                }
            }
            table.setCell(row, lines.length, emptyLabel);

            row++;
            table.alignRight(row);
            table.setCell(row, -1, label("<html><b>count</b></html>", Color.WHITE));
            for (int col = 0; col < lines.length; col++) {
                final Histogram profileData = this.getProfileData(lines[col].component);
                // Unlike the avg row, a count of zero is printed as 0; only a missing histogram or
                // a negative count gives n/a.
                if (profileData == null || profileData.count < 0) {
                    table.setCell(row, col, label("n/a", lines[col].color));
                } else {
                    table.setCell(row, col, label(Strings.formatLong(profileData.count, 0), lines[col].color));
                }
            }
            table.setCell(row, lines.length, emptyLabel);
                
            Thresholds thresholds = null;
            // Duration-based types use the "duration" thresholds and block-based types use the
            // "blocks" thresholds; the number of threshold rows follows the length of that set.
            if (this.xType == "xe" || this.xType == "xc") {
                thresholds = SequenceComponent.thresholdsFor("duration");
            } else if (this.xType == "xp" || this.xType == "xcr" || this.xType == "xcu") {
                thresholds = SequenceComponent.thresholdsFor("blocks");
            } else {
                throw new RuntimeException("unknown profile type='" + this.xType + "'");
                    
            }
                
            for (int threshold = 0; threshold < thresholds.thresholds.length; threshold++) {
                row++;
                table.alignRight(row);
                table.setCell(row, -1, label("<html><b>" + thresholds.labels[threshold] + "</b></html>", Color.WHITE));
                for (int col = 0; col < lines.length; col++) {
                    final Histogram profileData = this.getProfileData(lines[col].component);
                    // Row threshold reads counts and maxIndices at the same index, and an empty
                    // count leaves the cell blank.
                    if (profileData == null || profileData.counts[threshold] <= 0) {
                        table.setCell(row, col, emptyLabel);
                    } else {
                        final int nExecutions = profileData.counts[threshold];
                        final int maxLine = profileData.maxIndices[threshold];
                        // A nonzero maxIndices entry turns the count into a link to that line;
                        // zero means no line is recorded, so the count is plain text.
                        if (maxLine != 0) { // has max line
                            table.setCell(row, col,
                                          addNumber(Strings.formatLong(nExecutions, 0), maxLine, lines[col].color));
                        } else { // just display the count
                            table.setCell(row, col, label(Strings.formatLong(nExecutions, 0), lines[col].color));
                        }
                    }
                }
                table.setCell(row, lines.length, emptyLabel);
            }
        }
        // Committed only after every cell has been set.
        table.commit();
        JPanel m = newContainer();
        m.add(table);
        container.add(m);

    }
    
    /**
     * Writes one line such as "xe amount TOTAL = 100 = 40 (self unaccounted) + 60 (recursive)",
     * leaving out zero parts. The joiner is " = " before the first shown part and " + " after it;
     * with all parts zero, only the total appears.
     */
    private void addTotals(JPanel container, final ProfileComponent profile) {
        
        JPanel row = newContainer();
        final Totals totals = computeTotals(profile);

        final StringBuilder text = new StringBuilder();
        String op = " = ";
        text.append("<html><b>" + this.xType + " amount TOTAL = " + Strings.formatLong(totals.total, 0) + "</b>");
        if (totals.selfAcc != 0) {
            text.append(op + Strings.formatLong(totals.selfAcc, 0) + " (self accounted)");
            op = " + ";
        }
        if (totals.selfUnacc != 0) {
            text.append(op + Strings.formatLong(totals.selfUnacc, 0) + " (self unaccounted)");
            op = " + ";
        }
        if (totals.recursive != 0) {
            text.append(op + Strings.formatLong(totals.recursive, 0) + " (recursive)");
        }
        text.append("</html>");
        row.add(label(text.toString(), this.textColor));

        JPanel p = newContainer();
        p.add(row);
        container.add(p);
        
    }

    /**
     * Splits the profile's own metric over its direct sub-components. A sub-component whose class
     * is the type's own kind counts as self accounted: DurationBlockComponent or DurationComponent
     * for xe, DurationComponent for xc, DurationBlockComponent for xp, ConsistentGets for xcr,
     * CurrentGets for xcu. Otherwise a Counter counts as self unaccounted, and anything else
     * counts as recursive.
     */
    private Totals computeTotals(final ProfileComponent profile) {

        final Totals totals = new Totals();
        final ProfileComponent []consumers = profile.getSubComponents();

        if (this.xType == "xe") {
            totals.total = profile.duration();
            for (int i = 0; i < consumers.length; i++) {
                final ProfileComponent c = consumers[i];
                // The self-accounted test comes first, so a class that is also a Counter counts as
                // self accounted.
                if (c instanceof DurationBlockComponent || c instanceof DurationComponent) {
                    totals.selfAcc += c.duration();
                } else {
                    if (c instanceof Counter) {
                        totals.selfUnacc += c.duration();
                    } else {
                        totals.recursive += c.duration();
                    }
                }
            }
        } else if (this.xType == "xc") {
            totals.total = profile.overhead();
            for (int i = 0; i < consumers.length; i++) {
                final ProfileComponent c = consumers[i];
                if (c instanceof DurationComponent) {
                    totals.selfAcc += c.overhead();
                } else {
                    if (c instanceof Counter) {
                        totals.selfUnacc += c.overhead();
                    } else {
                        totals.recursive += c.overhead();
                    }
                }
            }
        } else if (this.xType == "xp") {
            totals.total = profile.blockCount();
            for (int i = 0; i < consumers.length; i++) {
                final ProfileComponent c = consumers[i];
                if (c instanceof DurationBlockComponent) {
                    totals.selfAcc += c.blockCount();
                } else {
                    if (c instanceof Counter) {
                        totals.selfUnacc += c.blockCount();
                    } else {
                        totals.recursive += c.blockCount();
                    }
                }
            }
        } else if (this.xType == "xcr") {
            totals.total = profile.idleTime();
            for (int i = 0; i < consumers.length; i++) {
                final ProfileComponent c = consumers[i];
                if (c instanceof ConsistentGets) {
                    totals.selfAcc += c.idleTime();
                } else {
                    if (c instanceof Counter) {
                        totals.selfUnacc += c.idleTime();
                    } else {
                        totals.recursive += c.idleTime();
                    }
                }
            }
        } else if (this.xType == "xcu") {
            totals.total = profile.exclusiveBlocks();
            for (int i = 0; i < consumers.length; i++) {
                final ProfileComponent c = consumers[i];
                if (c instanceof CurrentGets) {
                    totals.selfAcc += c.exclusiveBlocks();
                } else {
                    if (c instanceof Counter) {
                        totals.selfUnacc += c.exclusiveBlocks();
                    } else {
                        totals.recursive += c.exclusiveBlocks();
                    }
                }
            }
        } else {
            throw new RuntimeException("unknown profile type='" + this.xType + "'");
        }

        // A profile with sub-components must have parts that add up exactly to its total,
        // otherwise this throws. For example, a total of 100 with parts 50, 30 and 10 (90) fails,
        // while a leaf profile skips the check.
        if (consumers.length != 0) {
            if (totals.total != totals.recursive + totals.selfAcc + totals.selfUnacc) {
                throw new RuntimeException("does not tally: " + this.xType + ": rec=" + totals.recursive + "  selfAcc=" + totals.selfAcc + " selfUnacc=" + totals.selfUnacc + " total=" + totals.total);
            }
        }

        return totals;
    }
    
    /**
     * Adds nothing when the lookup is empty. Otherwise it adds a red-framed block with a heading
     * and one row per ErrorCounter showing the code, its line count, and the first and last line
     * numbers as numbered links.
     */
    private void addErrorLines(JPanel container, final ProfileComponent profile) {

        final ErrorCounterSet ecs = profile.getLookup();
        if (ecs.size() == 0) return;
            
        JPanel p = newContainer();
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
        p.setBorder(redBorder);
        
        final ErrorCounter[] errors = ecs.errorCounters();
        {
            JPanel q = newContainer();
            q.add(label("<html><b>ASSOCIATED ERROR LINES</b>:</html>", this.textColor));
            p.add(q);
        }
        for (int i = 0; i < errors.length; i++) {
            JPanel row = newContainer();
            row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
            final ErrorCounter current = errors[i];
                
            // minValue and maxValue are shown as the first and last line numbers.
            final int minimumLineno = current.minValue;
            final int maximumLineno = current.maxValue;
            // The &nbsp; keeps the leading space, which HTML rendering would otherwise collapse.
            row.add(label("<html>&nbsp;[<b>ORA-" + current.code + "</b>: " + Strings.formatLong(current.count, 0) + " lines</html>", this.textColor));
            row.add(label(" ", this.textColor));
            row.add(addNumberedText("first=", "" + minimumLineno, "", minimumLineno, this.textColor));
            row.add(label(" ", this.textColor));
            row.add(addNumberedText("last=", "" + maximumLineno, "", maximumLineno, this.textColor));
            row.add(label("]", this.textColor));
            p.add(row);
        }
        {
            JPanel q = newContainer();
            q.add(p);
            container.add(q);
        }
        
    }

    /**
     * One-decimal quotient, or n/a when total is zero; 7 over 2 gives 3.5. A negative total is
     * still divided.
     */
    private CommentLabel averageLabel(long value, long total, Color c) {
        if (total == 0) {
            return label("n/a", c);
        } else {
            return label(Strings.formatDouble((double)value / total, 1), c);
        }
    }

    /**
     * Only -1 is shown as n/a; every other value, including other negatives, is printed as a whole
     * number.
     */
    private CommentLabel amountLabel(long value, Color c) {
        if (value == -1) {
            return label("n/a", c);
        } else {
            return label(Strings.formatLong(value, 0), c);
        }
    }

    /**
     * One table per plan, with a heading that counts plans from 1. Rows are fixed at indices 0 to
     * 12, each with its heading in column -1, and there is one column per plan node. Every avg row
     * divides the node's value by plan.total, the nexecs figure in the heading.
     */
    private void addPlanTable(JPanel panel, int planNo, Plan plan, int planIndex, int planCount) {

        final int planVisits = plan.visits;
        final int planTotal  = plan.total;
        final PlanNode[] nodes  = plan.nodes;

        final String heading = "plan " + (planIndex + 1) +  " of " + planCount + " xplannum=" + planNo + " nexecs=" + planTotal + " STAT groups merged=" + planVisits + " [ avg(x) = x / nexecs ]" + " :";

        {
            JPanel p = newContainer();
            p.add(label(heading, textColor));
            panel.add(p);
        }
        
        ActiveTable table = new ActiveTable();
        
        // id
        table.alignRight(0);
        table.setCell(0, -1, label("<html><b>id</b></html>", Color.WHITE));
        for (int col = 0; col < nodes.length; col++) {
            table.setCell(0, col, label("" + nodes[col].id, this.textColor));
        }
        
        table.alignRight(1);
        table.setCell(1, -1, label("<html><b>pid</b></html>", Color.WHITE));
        for (int col = 0; col < nodes.length; col++) {
            table.setCell(1, col, label("" + nodes[col].pid, this.textColor));
        }
        
        table.alignRight(2);
        table.setCell(2, -1, label("<html><b>pos</b></html>", Color.WHITE));
        for (int col = 0; col < nodes.length; col++) {
            table.setCell(2, col, label("" + nodes[col].pos, this.textColor));
        }
        
        table.alignRight(3);
        table.setCell(3, -1, label("<html><b>obj</b></html>", Color.WHITE));
        for (int col = 0; col < nodes.length; col++) {
            table.setCell(3, col, label("" + nodes[col].obj, this.textColor));
        }

        // op
        table.setCell(4, -1, label("<html><b>op</b></html>", Color.WHITE));
        for (int col = 0; col < nodes.length; col++) {
            final String op = nodes[col].op;
            final short depth = nodes[col].xdepth;
            // The op row is the only row not right-aligned, so the indent shows: two blanks per
            // depth level, so depth 3 gives six, and depth 0 gets none.
            table.setCell(4, col, label((depth == 0 ? "" : Strings.blankString(depth << 1)) + op, this.textColor));
        }
        
        // avg-cardinality
        table.alignRight(5);
        table.setCell(5, -1, label("<html><b>avg(cnt)</b></html>", Color.WHITE));
        for (int col = 0; col < nodes.length; col++) {
            // With plan.total 0, each average cell in the plan shows n/a.
            table.setCell(5, col, averageLabel(nodes[col].cbk, planTotal, this.textColor));
        }

        // cbo cardinalities
        table.alignRight(6);
        table.setCell(6, -1, label("<html><b>cbo:card</b></html>", Color.WHITE));
        for (int col = 0; col < nodes.length; col++) {
            table.setCell(6, col, amountLabel(nodes[col].card, this.textColor));
        }
        
        // avg-cr
        table.alignRight(7);
        table.setCell(7, -1, label("<html><b>avg(cr)</b></html>", Color.WHITE));
        for (int col = 0; col < nodes.length; col++) {
            table.setCell(7, col, averageLabel(nodes[col].opt, planTotal, this.textColor));
        }

        // cbo costs
        table.alignRight(8);
        table.setCell(8, -1, label("<html><b>cbo:cost</b></html>", Color.WHITE));
        for (int col = 0; col < nodes.length; col++) {
            table.setCell(8, col, amountLabel(nodes[col].cost, this.textColor));
        }

        // avg-physical read
        table.alignRight(9);
        table.setCell(9, -1, label("<html><b>avg(pr)</b></html>", Color.WHITE));
        for (int col = 0; col < nodes.length; col++) {
            table.setCell(9, col, averageLabel(nodes[col].io, planTotal, this.textColor));
        }

        // avg-physical write
        table.alignRight(10);
        table.setCell(10, -1, label("<html><b>avg(pw)</b></html>", Color.WHITE));
        for (int col = 0; col < nodes.length; col++) {
            table.setCell(10, col, averageLabel(nodes[col].cpu, planTotal, this.textColor));
        }
        
        // avg-time
        table.alignRight(11);
        table.setCell(11, -1, label("<html><b>avg(time)</b></html>", Color.WHITE));
        for (int col = 0; col < nodes.length; col++) {
            table.setCell(11, col, averageLabel(nodes[col].time, planTotal, this.textColor));
        }

        // cbo sizes
        table.alignRight(12);
        table.setCell(12, -1, label("<html><b>cbo:size</b></html>", Color.WHITE));
        for (int col = 0; col < nodes.length; col++) {
            table.setCell(12, col, amountLabel(nodes[col].size, this.textColor));
        }
        
        table.commit();
        JPanel p = newContainer();
        p.add(table);
        panel.add(p);
        
    }
    
    /**
     * Valid only for the plan view and only for the same profile numbers newPanel accepts;
     * anything else throws. Returns the number of plans in the profile's value map.
     */
    public final int getPlanCount(int profNum) {
        if (this.xType != "plan") {
            throw new RuntimeException("invalid xType = " + this.xType);
        }

        if (profNum >= 0 && profNum < profileTable.sequentialId) { // if valid profNum
            final ProfileComponent profile = profileTable.blockAt(profNum);
            return profile.getValueMap().size();
        }
        throw new RuntimeException("illegal profNum = " + profNum);
    }
    
    /**
     * Prints a notice when the profile has no plans. Otherwise it stacks one table per plan
     * vertically, in the order of planTable.ids(), passing each plan's position so its heading
     * reads "plan i of n".
     */
    private void addPlanSection(JPanel container, ProfileComponent profile) {
        final PlanSet planTable = profile.getValueMap();
        int planCount = planTable.size();
        if (planCount == 0) {
            JPanel p = newContainer();
            p.add(label("no plan associated to this profile", this.textColor));
            container.add(p);
        } else {
            ActivePanel planPanel = newContainer(); // will be vertical box layout
            planPanel.vertical = true;
            planPanel.setLayout(new BoxLayout(planPanel, BoxLayout.Y_AXIS));
            final int[] planNumbers = planTable.ids();
            for (int planIndex = 0; planIndex < planCount; planIndex++) {
                int planNo           = planNumbers[planIndex];
                Plan plan = planTable.planFor(planNo);
                this.addPlanTable(planPanel, planNo, plan, planIndex, planCount);
            }
            JPanel q = newContainer();
            q.add(planPanel);
            container.add(q);
        }
    }
}
