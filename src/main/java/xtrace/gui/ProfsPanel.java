/*
 * Container widget holding six tabs of ProfilePanel: five profile kinds and the plans. The tabs
 * sit on a black panel wrapped by BoundStmtSource.wrapWithHeader. Its own event handlers only
 * record a dirty flag and the last profile row, and onFlush clears both without doing anything
 * else. It cannot be printed, and both print methods throw.
 */
package xtrace.gui;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JPanel;

import xtrace.event.Widget;
import xtrace.keywords.Debug;
import xtrace.trace.BoundStmtSource;

public final class ProfsPanel extends Widget {
  private boolean dirty = false;
  private int lastRow = Integer.MIN_VALUE;

  ProfsPanel() {
    super("widget.profs");
  }

  protected final JPanel createPanel() {
    JPanel center = new ActivePanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    center.setBackground(Color.BLACK);
    center.setOpaque(true);
    TabPanel profs = new TabPanel();
    // The last argument numbers the tabs 0 to 5, in the order they are added.
    profs.addTab("profile / xe", new ProfilePanel("xe"), "duration profile", 0);
    profs.addTab("profile / xc", new ProfilePanel("xc"), "cpu profile", 1);
    profs.addTab("profile / xp", new ProfilePanel("xp"), "physical reads profile", 2);
    profs.addTab("profile / xcr", new ProfilePanel("xcr"), "consistent reads profile", 3);
    profs.addTab("profile / xcu", new ProfilePanel("xcu"), "current reads profile", 4);
    profs.addTab("plan(s)", new ProfilePanel("plan"), "execution plan(s)", 5);
    return BoundStmtSource.wrapWithHeader(center, profs);
  }

  public final void onWidgetEvent(BoundStmtColorChangedEvent e) {
    dirty = true;
  }

  public final void onWidgetEvent(ColorChangedEvent e) {
    dirty = true;
  }

  public final void onWidgetEvent(ProfColorChangedEvent e) {
    dirty = true;
  }

  public final void onWidgetEvent(GotoProfEvent event) {
    lastRow = event.profNum;
  }

  public final void onFlush() {
    if (Debug.isEnabled()) {
      Debug.debugLine("onWidgetEventCommit() of " + super.getName());
    }
    if (dirty) {
      dirty = false;
    }
    if (lastRow != Integer.MIN_VALUE) {
      lastRow = Integer.MIN_VALUE;
    }
  }

  /**
   * Printing and titles are not supported on this container; both methods always throw.
   */
  public final void writeTo(IndentedWriter w, int level) {
    throw new UnsupportedOperationException("this object is not printable");
  }

  public final String getTitle() {
    throw new UnsupportedOperationException("invoke printTo()");
  }
}
