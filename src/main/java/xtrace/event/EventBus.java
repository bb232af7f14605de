package xtrace.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;

import javax.swing.SwingUtilities;

import xtrace.keywords.Debug;

/**
 * Static publish/subscribe hub. All state is guarded by the EventBus class monitor, and queued
 * events are drained on the Swing event thread.
 */
public class EventBus {
  // every type of event has its own list of subscribers
  private static final HashMap/*Class->LinkedHashSet[Subscriber]*/ subscribersByType = new HashMap();
  // widgets that received events between flushes
  private static final LinkedHashSet/*Widget*/ pendingWidgets = new LinkedHashSet(); // in the order they received events
  // list of published events since last flush
  private static final LinkedList/*Event*/ queuedEvents = new LinkedList();

  //~ Methods ================================================================

  /**
   * Registers all onWidgetEvent-like methods from this object into the bus. Should be called
   * by derived widgets in order to register their events methods onto the bus, so that later they can
   * be dispatched appropriately by the EventBus.
   */
  public static synchronized void register(Widget widget) {
    // check if widget is valid
    if(!Modifier.isPublic(widget.getClass().getModifiers())) {
      // Method.invoke on a public method of a non-public class from another package throws
      // IllegalAccessException, so such widgets are rejected here rather than during dispatch.
      throw new RuntimeException("non-public class containing onWidgetEvent method for widget '"+widget.getName()+"'");
    }
    // scan for 'onWidgetEvent' like methods
    Method[] methods = widget.getClass().getMethods();
    for(int i = 0; i < methods.length; i++) {
      Method method = methods[i];
      if(method.getName().equals("onWidgetEvent")) {
        if(method.getParameterTypes().length != 1) {
          throw new RuntimeException("bad number of parameters for onWidgetEvent method for widget '"+widget.getName()+"'");
        }
        // Subscriptions are keyed by the exact parameter class. Dispatch looks up
        // event.getClass(), so a handler taking a superclass never receives subclass events.
        Class paramType = method.getParameterTypes()[0];
        if(!Event.class.isAssignableFrom(paramType)) {
          throw new RuntimeException("bad event parameter type for onWidgetEvent method for widget '"+widget.getName()+"'");
        }
        // lookup list of subscribers for this type of event
        LinkedHashSet subscribers = (LinkedHashSet)subscribersByType.get(paramType);
        if(subscribers == null) {
          subscribers = new LinkedHashSet();
          subscribersByType.put(paramType,subscribers);
        }
        // install the method
        if(subscribers.add(new Subscriber(widget,method))) {
          // add() returns false when this widget and method are already registered, so registering
          // twice has no effect.
          if(Debug.isEnabled()) {
            Debug.debugLine("registered '"+method+"' for widget '"+widget.getName()+"'");
          }
        }
      }
    }
  }

  /**
   * Dispatches the queued events to their subscribers and remembers the widgets
   * that received them. Does not call 'Widget#onFlush()' for any widget.
   *
   * @return the number of events taken from the queue
   */
  private static int dispatchQueued() {
    // redispatch queued events -- onWidgetEvent methods can trigger new events
    int total = 0;
    // A handler may publish; those events join this queue and are handled by the same loop.
    while(!queuedEvents.isEmpty()) {
      Event event = (Event)queuedEvents.remove(0);
      // lookup methods for this event' class
      Class type = event.getClass();
      LinkedHashSet subscribers = (LinkedHashSet)subscribersByType.get(type);
      if(subscribers != null) {
        // notify each subscriber
        for(Iterator i = subscribers.iterator(); i.hasNext(); ) {
          Subscriber subscriber = (Subscriber)i.next();
          try {
            // Subscribers are notified in registration order. Registering for this event type from
            // inside a handler would change the set being iterated.
            subscriber.handler.invoke(subscriber.widget,new Object[] {event});
            // Only widgets whose handler returned normally are queued for onFlush.
            pendingWidgets.add(subscriber.widget);
          }
          catch(IllegalAccessException e) {
            throw new RuntimeException(" while calling "+subscriber.handler,e);
          }
          catch(InvocationTargetException e) {
            // The handler's own exception is the cause. Any failure ends the drain and leaves the
            // remaining events queued.
            throw new RuntimeException(" while calling "+subscriber.handler,e);
          }
        }
      }
      // Counted even when nobody subscribes, so the caller makes one more pass.
      total++;
    } // for each queued event
    return total;
  }

  /**
   * Flushes pending publications and flush events to the widgets. When a widget is
   * informed that it should flush, it should take action to make the new events
   * visible.
   */
  static synchronized void drainEvents() {
    int dispatched;
    int flushed;
    // Example: a pass that dispatches 3 events to 2 widgets returns 3 and flushes 2; the next pass
    // finds nothing and the loop ends.
    do {
      dispatched = dispatchQueued();
      // copy widgets that received events
      LinkedHashSet widgets = (LinkedHashSet)pendingWidgets.clone();
      pendingWidgets.clear();
      // flush notify loop
      flushed = 0;
      for(Iterator i = widgets.iterator(); i.hasNext(); ) {
        Widget widget = (Widget)i.next();
        widget.onFlush();
        flushed++;
      }
      widgets.clear();
    } while((dispatched+flushed) != 0); // until a pass neither dispatches nor flushes
  }

  /**
   * Queue the event for distribution. If there is no event distribution in progress,
   * it also schedules one on the Swing event thread.
   */
  public static synchronized void publish(Event event) {
    if(Debug.isEnabled()) {
      Debug.debugLine("published event '"+event+"'");
    }
    queuedEvents.add(event);
    // ensures the queue will be eventually drained
    if(!flushScheduled) {
      SwingUtilities.invokeLater(flushTask);
      flushScheduled = true;
    }
    // Callers of waitUntilIdle block from here until the drain task marks the bus idle.
    setIdle(false);
  }

  /**
   * Waits until all published events have been delivered to all subscribers
   * and all subscribers have been flushed.
   */
  public static synchronized void waitUntilIdle() {
    // Rechecked after every wakeup; an interrupt does not end the wait.
    while(!idle) {
      try {
        // wait() releases the class monitor, so the drain task can call setIdle.
        EventBus.class.wait();
      }
      catch(final InterruptedException e) { // quiet
      }
    }
  }

  /**
   * Blocks until the bus is idle, then schedules the specified event to be
   * published.
   */
  public static synchronized void publishWhenIdle(Event event) {
    // The monitor is held across both calls, so no other publish can run between them.
    waitUntilIdle();
    publish(event);
  }

  // task that drains the queue; at most one is scheduled at any time
  static boolean flushScheduled = false;
  private static Runnable flushTask = new DispatchTask();

  private static boolean idle = true;

  static synchronized void setIdle(boolean idle) {
    EventBus.idle = idle;
    // Wakes every waiting thread, and each one rechecks the flag.
    EventBus.class.notifyAll();
  }

}
