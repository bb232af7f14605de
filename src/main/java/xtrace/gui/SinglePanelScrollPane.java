/*
 * Shows one line panel at a time, built by a LinePanelBuilder, inside a vertical BoxLayout panel,
 * and can print those lines as text. Once a line is shown, slot 0 of that panel holds its line
 * panel. select calls showPanel to swap that slot and scrolls back to the top. A clicked select
 * also moves the highlight. writeTo prints every line when given a negative index, or just the one
 * line asked for.
 */
package xtrace.gui;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.border.Border;

import xtrace.keywords.Debug;

final class SinglePanelScrollPane extends JScrollPane implements PrintableWidget {
	private final LinePanelBuilder source;
	private final JPanel panel;
	private WidgetPanelWrapper selected = null;
	private final JViewport viewport;
	/**
	 * Stays -1 until a click records a selection, so getPanel highlights nothing before then.
	 */
	private int selectedIndex = -1;
	private boolean enabled = true;
	
	static final Border lightGrayBorder 
		= BorderFactory.createMatteBorder(2, 2, 2, 2, Color.LIGHT_GRAY);
	static final Border blueBorder 
		= BorderFactory.createMatteBorder(2, 2, 2, 2, Color.BLUE);
	
	// marks that no line panel has been shown yet
	static int unsetIndex = -21;
	int shownIndex = unsetIndex;
	private String header = null;

	SinglePanelScrollPane(LinePanelBuilder source, 
			  				Color background) {
		super();
		this.source = source;
		
		this.panel = new JPanel();
		this.panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		this.panel.setOpaque(true);
		this.panel.setBackground(background);

		this.setVerticalScrollBarPolicy(
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		this.setViewportView(panel);
		
		viewport = this.getViewport();
		
		panel.add(new JLabel("hey!"));
		this.addComponentListener(new ComponentShownListener(this));
		
		source.addCallback(new ModelChangeHandler(this));
		
		this.setFocusable(true);
		{
			PaneMouseListener h = (new PaneMouseListener(this));
			this.addMouseListener(h);
			this.getVerticalScrollBar().addMouseListener(h);
			this.getHorizontalScrollBar().addMouseListener(h);
			this.addFocusListener(new BorderFocusListener(this));
		}
		this.setBorder(lightGrayBorder);
		select(0, false);
	}
	
	private WidgetPanelWrapper getPanel(int lineIndex) {
		WidgetPanelWrapper ret = null;
		if ((ret = (WidgetPanelWrapper)source.newPanel(lineIndex)) == null) {
			return ret;
		}
		
		// Highlights the panel only when a click has set selectedIndex and this line matches it.
		ret.setHighlighted(selectedIndex >= 0 && lineIndex == selectedIndex);
		ret.setComponent(this);
		return ret;
	}

	public final void showPanel(int i) {
		WidgetPanelWrapper p;
		p = getPanel(i);

		p.setAlignmentX(0f);
		
		if (shownIndex != unsetIndex) {
			if (Debug.isEnabled())
				Debug.debugLine("removed panel " + shownIndex);
			panel.remove(0);
			selected = null;
		}

		panel.add(p, 0);
		panel.validate();
		panel.repaint();
		shownIndex = i;
		selected = p;
		if (Debug.isEnabled())
			Debug.debugLine("added panel " + i);
	}

	public final void select(int i, boolean clicked) {
		// Clears the highlight on the current panel and restores it only when the clicked line is
		// already shown. Any other line gets its highlight from getPanel inside showPanel.
		if (clicked == true) {
			selectedIndex = i;
			selected.setHighlighted(false);
			if (i == shownIndex) {
				selected.setHighlighted(true);
			}
		} 
		if (i == shownIndex) {
			return;
		}

		showPanel(i);
		// Puts the newly shown panel back at the top of the view.
		viewport.setViewPosition(new Point(0, 0));
	}
	
	@Override
	public final boolean isActive() {
		throw new UnsupportedOperationException();
	}
	@Override
	public final boolean onMouse(MouseEvent mouse) {
		throw new UnsupportedOperationException();
	}
	@Override
	public final boolean isLocked() {
		throw new UnsupportedOperationException();
	}
	@Override
	public final boolean needsRefresh() {
		throw new UnsupportedOperationException();
	}
	public final void setHeader(String header) {
		this.header = header;
	}
	
	//
	//  PrintableWidget
	//
	@Override
	public final void writeTo(IndentedWriter out, int i) throws IOException {
		if (!enabled) {
			return;
		}
		
		// A negative index prints every line, with the header before each one. Lines whose panel
		// is null are skipped. The negative index is passed on to each line.
		if (i < 0) {
			for (int k = 0; k < source.getLineCount(); ++k) {
				WidgetPanelWrapper w;
				if ((w = getPanel(k)) == null) {
					continue;
				}
				if (header != null) {
					out.writeLine(header);
				}
				
				w.writeTo(out, i);
				out.newLine();
			}
		} else {
			WidgetPanelWrapper w = getPanel(i);
			if (w == null) {
				return;
			}
			w.writeTo(out, i);
			out.newLine();
		}
	}
	
	@Override
	public final String getTitle() {
		// A disabled widget returns an empty title; otherwise callers must use writeTo.
		if (!enabled) {
			return "";
		}
		throw new UnsupportedOperationException("invoke printTo()");
	}
}
