/*
 * Main frame that stacks three areas: bound statements and statements tabs, a trace lines tab, and
 * the profiles panel, joined by two nested vertical split panes. The constructor reads
 * TraceModel.current, which launch creates before it queues GuiLauncher on the Swing event thread
 * to build the frame. The frame takes the usable screen size, and closing goes through
 * WindowCloseHandler.
 */
package xtrace.gui;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import xtrace.OutputFileNames;
import xtrace.Xtrace;
import xtrace.trace.SessionStore;
import xtrace.profile.SequenceComponent;
import xtrace.keywords.Debug;

/**
 * Xtrace GUI.
 */
public final class MainWindow extends JFrame {

  /** keeps a reference to autoTest to prevent being garbage collected */
  static AutoTestRunner autoTester = null;

  public MainWindow() {
    // The line count is the last statement index plus one, so a last index of 99 shows 100 lines.
    super("Xtrace [" + Xtrace.getCopyright()
        + "] : " + OutputFileNames.getInputFileName() + " - "
        + (TraceModel.current.statements.getLastIndex() + 1) + " lines");

    // Built only for what its constructor does; the instance is not kept.
    new GuiOptions();

    // top: bound statements and statements tabs
    final TabPanel boundStatementsTab = new TabPanel();
    boundStatementsTab.addTab("bound statements", new BoundStmtsWidget(), "bound statements",0);
    boundStatementsTab.addTab("statements", new StmtsWidget(), "statements", 1);

    final TabPanel tracePaneTab = new TabPanel(); // Trace lines
    tracePaneTab.addTab("trace lines", new TraceLinesPanel(), "trace lines", 0);

    final JComponent profilesPanel = new ProfsPanel().getPanel();

    // The inner splitter holds the two tab panes, and the outer one places that pair above the
    // profiles panel.
    final JSplitPane tracePaneSplitter = new JSplitPane(
        JSplitPane.VERTICAL_SPLIT, boundStatementsTab, tracePaneTab);
    final JSplitPane profilesSplitter = new JSplitPane(
        JSplitPane.VERTICAL_SPLIT, tracePaneSplitter, profilesPanel);
    tracePaneSplitter.setOneTouchExpandable(true);
    profilesSplitter.setOneTouchExpandable(true);
    tracePaneSplitter.setBorder(null);

    // Each area can shrink to 50x50 but no smaller when a divider is moved.
    final Dimension minSize = new Dimension(50, 50);
    boundStatementsTab.setMinimumSize(minSize);
    tracePaneTab.setMinimumSize(minSize);
    profilesPanel.setMinimumSize(minSize);

    final Rectangle winRect = GraphicsEnvironment
        .getLocalGraphicsEnvironment().getMaximumWindowBounds();
    final Dimension winSize = new Dimension(winRect.width, winRect.height);
    // The maximum window bounds already exclude screen insets such as taskbars. A factor of 1.0
    // keeps all of that height.
    final Dimension frameSize = new Dimension(winSize.width,
        (int) (1.0 * winSize.height));
    setPreferredSize(frameSize);

    // divider locations as fractions of the frame height
    final int topHeight = (int) (0.25 * frameSize.height);
    final int midHeight = (int) (0.50 * frameSize.height);
    final int botHeight = (int) (0.25 * frameSize.height);
    if (Debug.isEnabled()) Debug.debugLine("height: top=" + topHeight
        + " middle=" + midHeight + " bottom=" + botHeight);
    tracePaneSplitter.setPreferredSize(new Dimension(frameSize.width,
          topHeight + midHeight));
    // With a 1000-pixel height, the dividers sit at 250 and 750, giving a 25/50/25 split.
    // botHeight is only logged.
    tracePaneSplitter.setDividerLocation(topHeight);
    profilesSplitter.setDividerLocation(topHeight + midHeight);
    getContentPane().add(profilesSplitter);

    // pack must run before getBounds so the placement below uses the final size.
    pack();

    // Center the window horizontally, near the top
    Rectangle bounds = getBounds();
    // x centres the frame. y is one twentieth of the spare height, which is 0 when the frame fills
    // the height.
    setLocation((winSize.width - bounds.width) / 2,
        (winSize.height - bounds.height) / 20);

    // Handle request of closing the window.
    this.addWindowListener(new WindowCloseHandler());
  }

  /**
   * Sends WINDOW_CLOSING through the normal event path, so WindowCloseHandler runs just as it does
   * for a user close.
   */
  public final void requestClose() {
    processWindowEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
  }

  public static final void launch(final SessionStore store,
      final SequenceComponent sequence) {
    LookAndFeelSetup.initLookAndFeel();

    // create the shared trace model
    TraceModel.current = new TraceModel(store, sequence, new SqlIdMap(store));

    // The frame is built later on the Swing event thread, once the model above exists.
    SwingUtilities.invokeLater(new GuiLauncher());
  }
}
