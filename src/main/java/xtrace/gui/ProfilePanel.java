/*
 * Widget showing one profile, named by profileName, in a SinglePanelScrollPane over a ProfileView.
 * Color events only set a dirty flag, and goto events only store the target row and its source.
 * onFlush applies both: it reruns the model callbacks once, then selects the stored row. This
 * batches several events into a single update. createPanel must run before onFlush, writeTo or
 * getTitle, since they use the model and view it builds.
 */
package xtrace.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.IOException;

import javax.swing.JPanel;

import xtrace.event.Widget;
import xtrace.keywords.Debug;
import xtrace.keywords.Strings;

public final class ProfilePanel extends Widget {
  private final String profileName;
  private ProfileView model;
  private SinglePanelScrollPane view;
  private boolean dirty = false;
  /**
   * Integer.MIN_VALUE means no jump is pending; later GotoProfEvents before a flush overwrite
   * earlier ones, so only the last is applied.
   */
  private int deferredRow = Integer.MIN_VALUE;
  // either "lines" or "profs"
  private String deferredSource = null;

  ProfilePanel(String profileName) {
    super("widget.profs." + profileName);
    this.profileName = profileName;
  }

  protected final JPanel createPanel() {
    this.model = new ProfileView(profileName, this);
    this.view = new SinglePanelScrollPane(model, Color.BLACK);
    view.setHeader(Strings.equalsLine());
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(view, BorderLayout.CENTER);
    return panel;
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
    deferredRow = event.profNum;
    deferredSource = event.source;
  }

  public final void onFlush() {
    if (Debug.isEnabled()) {
      Debug.debugLine("onWidgetEventCommit() of " + super.getName());
    }
    if (dirty) {
      model.runCallbacks();
      dirty = false;
    }
    // Runs after the callbacks, so the selection is made on the refreshed model.
    if (deferredRow != Integer.MIN_VALUE) {
      boolean isSelected;
      // Compared by reference, so only the exact "lines" or "profs" constants match; any other
      // value throws.
      if (deferredSource == "lines") {
        isSelected = true;
      } else if (deferredSource == "profs") {
        isSelected = false;
      } else {
        throw new RuntimeException("illegal deferredSource='" + deferredSource + "'");
      }
      view.select(deferredRow, isSelected);
      // Only the "plan" panel toggles its enabled state, based on whether the selected row has at
      // least one plan.
      if (profileName == "plan") {
        super.setEnabled(model.getPlanCount(deferredRow) > 0);
      }
      // Both fields are reset so the same jump is not repeated on the next flush.
      deferredRow = Integer.MIN_VALUE;
      deferredSource = null;
    }
  }

  public final void writeTo(IndentedWriter w, int level) throws IOException {
    view.writeTo(w, level);
  }

  public final String getTitle() {
    return view.getTitle();
  }
}
