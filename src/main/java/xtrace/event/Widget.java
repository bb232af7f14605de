package xtrace.event;

import javax.swing.JPanel;

import xtrace.gui.StmtTextSource;
import xtrace.gui.TabPanel;

public abstract class Widget implements StmtTextSource {
  private String name; // widget name

  public String getName() {
    return name;
  }

  ///////////////////////////////////////////////////////////////////////////////
  // Interface a widget must provide.
  ///////////////////////////////////////////////////////////////////////////////

  private TabPanel tabPane = null; // attached tab pane - if any
  /**
   * Stays -1 until attachToTab is called.
   */
  private int tabIndex = -1; // index of widget tab in tab pane

  /**
   * Called by the EventBus when a batch of events really needs to be
   * displayed on screen.
   */
  public abstract void onFlush();

  /**
   * Creates a named widget and registers it on the EventBus.
   */
  public Widget(String name) {
    super();
    this.name = name;
    // Runs before subclass constructors, while getClass() already reports the concrete subclass
    // whose public onWidgetEvent methods are scanned.
    EventBus.register(this);
  }

  protected abstract JPanel createPanel();

  // last created panel
  public JPanel panel = null;

  public final JPanel getPanel() {
    // Each call builds a new panel and replaces the one kept in 'panel'.
    panel = createPanel();
    return panel;
  }

  public void attachToTab(TabPanel tabPane, int tabIndex) {
    this.tabPane = tabPane;
    this.tabIndex = tabIndex;
  }

  private void checkTabbed() {
    if(tabPane == null) {
      throw new RuntimeException("widget '" + getName() + "' is not inside a tabbed pane");
    }
    if(tabIndex < 0) {
      throw new RuntimeException("widget '" + getName() + "' has invalid tabIndex=" + tabIndex);
    }
  }

  /**
   * "Selects" the tab.
   */
  public void selectTab() {
    checkTabbed();
    tabPane.setSelectedIndex(tabIndex);
  }

  /**
   * Enables or disables the tab.
   */
  public void setEnabled(boolean value) {
    // A widget that was never attached is skipped silently here, while selectTab throws for it.
    if(tabPane != null) {
      checkTabbed();
      tabPane.setEnabledAt(tabIndex, value);
    }
  }
}
