package xtrace.gui;

/**
 * Used for labels with underlined text that indicate a link that can be clicked.
 */
abstract class LinkLabel extends CommentLabel {

  private final int linkStart;
  private final int linkEnd;
  protected final String linkTarget;

  LinkLabel(final String prefix, final String linkText, final String suffix, final int linkStart,
            final int linkEnd, final String linkTarget) {
    // The three parts are inserted into the HTML as given, and only linkText is underlined.
    super("<html>" + prefix + "<u>" + linkText + "</u>" + suffix + "</html>");
    this.linkStart = linkStart;
    this.linkEnd = linkEnd;
    this.linkTarget = linkTarget;
  }

  /** {@inheritDoc} */
  @Override
  public final boolean isActive() {
    // Every call runs onLinkClicked() with the stored link range and reports true.
    this.onLinkClicked(this.linkStart, this.linkEnd);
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
   * Receives the linkStart and linkEnd passed to the constructor.
   */
  protected abstract void onLinkClicked(final int xstart, final int xend);
}
