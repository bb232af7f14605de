/*
 * Tracks every ActionMenuItem inside the popup's menu tree and, when the popup is shown, points
 * each of them at the WidgetBasePanel that the click belongs to. The click's component is either
 * that panel itself or one of its descendants, found by walking up the parent chain.
 */
package xtrace.gui;

import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

import xtrace.keywords.Debug;

/**
 * Base class of popup menus displayed for widget panels. This class supports common
 * handling of mouse events for those popups.
 */
abstract class BasePopupMenu extends JPopupMenu {

  /**
   * Raw set of the ActionMenuItem elements found by collectMenuItems; a set, so an item reached
   * twice is stored once.
   */
  private final HashSet menuItems = new HashSet();

  /**
   * Depth-first walk over the sub-elements, recursing into each one, including the ActionMenuItems
   * themselves. Only items collected here get their owner set by showFor, so it must run after the
   * menu is built.
   */
  protected final void collectMenuItems(final MenuElement menu) {
    final MenuElement[] subMenus = menu.getSubElements();

    for (int index = 0; index < subMenus.length; ++index) {
      if (subMenus[index] instanceof ActionMenuItem) {
        this.menuItems.add(subMenus[index]);
      }
      this.collectMenuItems(subMenus[index]);
    }
  }

  public final void showFor(final JComponent component, final MouseEvent e) {
    final WidgetBasePanel target;
    final JComponent invoker = component;

    // Climb the parent chain until a WidgetBasePanel is found.
    if (!(component instanceof WidgetBasePanel)) {
      Container component1 = invoker.getParent();
      for (;;) {
        if (component1 == null) {
          // Reaching the top of the hierarchy without a WidgetBasePanel is treated as an error.
          throw new RuntimeException("cannot get base panel of invoker " + invoker);
        }
        else if (component1 instanceof WidgetBasePanel) {
          target = (WidgetBasePanel)component1;
          break;
        }
        component1 = component1.getParent();
      }
    }
    else {
      target = (WidgetBasePanel)invoker;
    }

    // let the menu items know the panel they act on
    for (final Iterator it = this.menuItems.iterator(); it.hasNext();) {
      ((ActionMenuItem)it.next()).owner = target;
    }
    if (Debug.isEnabled()) {
      Debug.debugLine("showing popup from " + component.getClass() + " modelIndex=" + target.modelIndex);
    }
    // The position comes from the event's own component and coordinates, which may differ from the
    // component argument.
    super.show(e.getComponent(), e.getX(), e.getY());
  }
}
