package xtrace.gui;

import xtrace.keywords.Debug;

/**
 * Listener for model changes of a PanelScrollPane. It remembers the model index of the panel
 * at the viewport's y-coordinate and the offset into that panel, removes all the panels and
 * then goes back to that model index.
 */
final class ViewportChangeListener implements PanelVisitor {

  private PanelScrollPane owner;

  ViewportChangeListener(final PanelScrollPane owner) {
    this.owner = owner;
  }

  /** {@inheritDoc} */
  @Override
  public final void visit(final LinePanelBuilder changedModel) {
    if (Debug.isEnabled()) {
      Debug.debugLine("======= received model change event");
    }
    // Only the owner's own model may report changes here.
    if(changedModel != owner.model) {
      throw new RuntimeException("illegal changedModel=" + changedModel);
    }

    final int viewportY = this.owner.getViewportY();
    int modelIndexAt0;
    int offset;

    // get panel at viewportY and its mapped modelIndex
    final int viewIndex = this.owner.getPanelIndexAtY(viewportY);
    if (viewIndex >= 0) {
      modelIndexAt0 = this.owner.getModelIndexAt(viewIndex);
      // Offset is how far the viewport top lies below the panel's top; viewport y 130 and panel y
      // 100 give 30.
      offset = viewportY - this.owner.getPanelAt(viewIndex).getY();
    }
    else {
      modelIndexAt0 = -1;
      offset = -1;
    }
    if (Debug.isEnabled()) {
      Debug.debugLine("modelIndexAt0=" + modelIndexAt0 + " offset=" + offset);
    }

    // Positions are read before this call, because the lookups above depend on the panels being
    // present.
    this.owner.removeAllPanels();
    if (modelIndexAt0 < 0) {
      // no panel at viewportY, so go to the first line with zero offset
      if (Debug.isEnabled()) {
        Debug.debugLine("found no panel at viewportY !");
      }
      this.owner.goToModelIndex(0, 0);
    }
    else {
      // keep the offset only if the model index is still valid and has a panel
      this.owner.goToModelIndex(modelIndexAt0,
          (modelIndexAt0 >= this.owner.model.getLineCount() ||
              PanelScrollPane.newPanelFor(this.owner, modelIndexAt0) == null
              ? -1 : offset) >= 0 ? -offset : 0);
    }
  }
}
