package xtrace.gui;

import java.awt.Color;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * This class is used to "wrap" a widget panel. It optionally highlights a border target
 * with a cyan border instead of a black one.
 */
final class WidgetPanelWrapper extends ActivePanel {

  private final WidgetBasePanel widget;
  private final JPanel borderTarget;
  /**
   * The borders are shared by all wrappers. Both are 1 pixel wide, so highlighting never changes
   * the layout size.
   */
  private static final Border blackBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, Color.BLACK); 
  private static final Border cyanBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, Color.CYAN); 

  /**
   * Creates a wrapper for the given widget panel.
   *
   * @param widget the wrapped widget panel
   * @param borderTarget panel that gets the highlighting border, may be null
   */
  WidgetPanelWrapper(final WidgetBasePanel widget, final ActivePanel borderTarget) {
    this.widget = widget;
    this.borderTarget = borderTarget;

    // With a null borderTarget no border is set, and setHighlighted() does nothing.
    if (this.borderTarget != null) {
      // wrap in a border to allow highlighting of the widget
      borderTarget.setBorder(blackBorder);
    }
    this.add(widget);
  }

  /** {@inheritDoc} */
  @Override
  public final boolean isActive() {
    // The wrapper does not answer any of the ActivePanel callbacks; each one throws.
    throw new UnsupportedOperationException("in WidgetXxxxxBasePanelWrapper");
  }

  /** {@inheritDoc} */
  @Override
  public final boolean onMouse(MouseEvent e) {
    throw new UnsupportedOperationException("in WidgetXxxxxBasePanelWrapper");
  }

  /** {@inheritDoc} */
  @Override
  public final boolean isLocked() {
    throw new UnsupportedOperationException("in WidgetXxxxxBasePanelWrapper");
  }

  /** {@inheritDoc} */
  @Override
  public final boolean needsRefresh() {
    throw new UnsupportedOperationException("in WidgetXxxxxBasePanelWrapper");
  }

  /**
   * if specified as true, then the border target gets a cyan border, else a black one
   */
  public final void setHighlighted(final boolean value) {
    	if (borderTarget == null)
    		return;
    	else
    		borderTarget.setBorder(value ? cyanBorder : blackBorder);
  }

  public final void setComponent(final JComponent component) {
    // Replaces the component stored on the wrapped widget. Nothing here adds it to a layout.
    this.widget.component = component;
  }
}
