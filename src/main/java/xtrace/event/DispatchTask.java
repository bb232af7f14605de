package xtrace.event;

/**
 * Flush task that calls 'drainEvents'.
 */
final class DispatchTask implements Runnable {
  /**
   * Runs on the Swing event thread; the bus is marked idle only after draining ends, also when a
   * handler throws. The bus monitor is held until then, so no publish falls between the two.
   */
  public final void run() {
    synchronized (EventBus.class) {
      try {
        EventBus.drainEvents();
      } finally {
        EventBus.flushScheduled = false;
        EventBus.setIdle(true);
      }
    }
  }
}
