package xtrace.gui;

import static org.junit.Assert.assertEquals;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import xtrace.event.Event;
import xtrace.event.EventBus;
import xtrace.event.Widget;

/**
 * The bus the panes are joined by. In a class of its own: a bus left busy would stall every other
 * test that waits for it.
 */
public class EventBusTest {

  public static final class FailEvent extends Event { }

  /** a widget whose handler throws on the first event it gets */
  public static final class FailingWidget extends Widget {
    int calls = 0;
    public FailingWidget() { super("widget.failing"); }
    public void onWidgetEvent(FailEvent e) { if (calls++ == 0) throw new IllegalStateException("first event"); }
    public void onFlush() { }
    protected JPanel createPanel() { return new JPanel(); }
    public String getTitle() { return "failing"; }
    public void writeTo(IndentedWriter out, int row) { }
  }

  @Test(timeout = 60000)
  public void eventsAfterAHandlerThrewAreStillDelivered() throws Exception {
    FailingWidget failing = new FailingWidget();
    EventBus.publish(new FailEvent());
    EventBus.waitUntilIdle();
    EventBus.publish(new FailEvent());
    EventBus.waitUntilIdle();
    SwingUtilities.invokeAndWait(() -> { });
    assertEquals(2, failing.calls);
  }
}
