package xtrace.event;

/**
 * Flush task that calls 'drainEvents'.
 */
final class DispatchTask implements Runnable {
  /**
   * Runs on the Swing event thread; the bus is marked idle only after draining ends.
   */
  public final void run() {
    EventBus.drainEvents();
    EventBus.flushScheduled = false;
    EventBus.setIdle(true);
  }
}
