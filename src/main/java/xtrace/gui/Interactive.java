/*
 * Contract for widgets that report active, locked and refresh state and accept mouse events.
 */
package xtrace.gui;

import java.awt.event.MouseEvent;

interface Interactive {

  public boolean isActive();

  public boolean onMouse(MouseEvent me);

  public boolean isLocked();

  public boolean needsRefresh();

}
