package xtrace.gui;

/**
 * A mutable holder of an int value.
 */
public final class IntBox {

  int value;

  /**
   * Package-private constructor; callers read and write value directly.
   */
  IntBox(final int initial) {
    this.value = initial;
  }
}
