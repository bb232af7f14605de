package xtrace.gui;

/**
 * Used for labels with underlined text that indicate a link that can be clicked.
 */
abstract class LinkLabel extends CommentLabel {

  private final int targetIndex;
  private final int secondaryIndex;
  protected final String linkTarget;

  LinkLabel(final String prefix, final String linkText, final String suffix, final int targetIndex,
            final int secondaryIndex, final String linkTarget) {
    // The three parts are inserted into the HTML as given, and only linkText is underlined.
    super("<html>" + prefix + "<u>" + linkText + "</u>" + suffix + "</html>");
    this.targetIndex = targetIndex;
    this.secondaryIndex = secondaryIndex;
    this.linkTarget = linkTarget;
  }

  /** {@inheritDoc} */
  @Override
  public final boolean isActive() {
    // Every call runs onLinkClicked() with the stored indexes and reports true.
    this.onLinkClicked(this.targetIndex, this.secondaryIndex);
    return true;
  }

  /** {@inheritDoc} */
  @Override
  public final boolean isLocked() {
    return false;
  }

  /** {@inheritDoc} */
  @Override
  public final boolean needsRefresh() {
    return false;
  }

  /**
   * Receives the targetIndex and secondaryIndex passed to the constructor.
   */
  protected abstract void onLinkClicked(final int targetIndex, final int secondaryIndex);
}
