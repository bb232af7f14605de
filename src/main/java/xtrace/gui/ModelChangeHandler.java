package xtrace.gui;

import xtrace.keywords.Debug;

/** 
 * Handler that is installed as listener for model changes and re-displays the
 * currently shown panels.
 */
final class ModelChangeHandler implements PanelVisitor {

  private SinglePanelScrollPane pane;

  ModelChangeHandler(final SinglePanelScrollPane pane) {
    this.pane = pane;
  }

  /** {@inheritDoc} */
  @Override
  public final void visit(final LinePanelBuilder changedModel) {
    // Every change event leads to a redisplay at the index currently shown, so the view keeps its
    // position.
    if (Debug.isEnabled()) {
      Debug.debugLine("======= received model change event");
    }

    // re-display the panels at the currently shown index
    this.pane.showPanel(this.pane.shownIndex);
  }
}
