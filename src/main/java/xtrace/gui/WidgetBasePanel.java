package xtrace.gui;

import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import xtrace.event.Widget;
import xtrace.keywords.Debug;

/**
 * Panel showing content of a widget. 
 * This class supports common handling of mouse events for popups etc.
 */
final class WidgetBasePanel extends ActivePanel {

  final int modelIndex;

  final int column;

  /** The associated {@link Widget} object that is being displayed by this JPanel. */
  final Widget widgetRef;

  BasePopupMenu popupMenu;
  JComponent component;

  WidgetBasePanel(final int modelIndex, final int column, final WidgetMouseListener mouseListener,
                  final Widget widgetRef) {
    this.modelIndex = modelIndex;
    this.column = column;
    this.widgetRef = widgetRef;
    // The listener is installed during construction, so the panel receives mouse events from the
    // start.
    mouseListener.install(this);
  }

  /** {@inheritDoc} */
  @Override
  public final boolean isActive() {
    if (Debug.isEnabled()) {
      Debug.debugLine("WidgetXxxxxBasePanel: onMouseClicked");
    }
    return true;
  }

  /** {@inheritDoc} */
  @Override
  public final boolean onMouse(final MouseEvent e) {
    if (Debug.isEnabled()) {
      Debug.debugLine("WidgetXxxxxBasePanel: onMousePopupMenu");
    }
    // Without a popup menu the event still counts as handled.
    if (this.popupMenu != null) {
      this.popupMenu.showFor(this, e);
    }
    return true;
  }

  /** {@inheritDoc} */
  @Override
  public final boolean isLocked() {
    // Always locked and always in need of refresh.
    return true;
  }

  /** {@inheritDoc} */
  @Override
  public final boolean needsRefresh() {
    return true;
  }
}
