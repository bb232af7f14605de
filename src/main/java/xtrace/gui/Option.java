package xtrace.gui;

/**
 * A single named option with a data type and a default value.
 */
public final class Option {

  /** the name used as identifier for the option */
  String name;

  /** the data type of the option */
  int dataType;

  /** flags of the option; always 1 */
  int flags;

  /** the default value for when option is cleared */
  Object defaultValue;

  /**
   * Create a new Option for given name, dataType and default value.
   * The default value must be a Boolean.
   */
  Option(final String name, final int dataType, final Object defaultValue) {
    this.name = name;
    // Only the Boolean.TRUE and Boolean.FALSE instances pass, because the check compares identity.
    // A separately created Boolean fails it.
    final boolean valid = (defaultValue instanceof Boolean) &&
                          (defaultValue == Boolean.TRUE ||
                           defaultValue == Boolean.FALSE);

    if (!valid) {
      throw new RuntimeException("invalid dataType=1 for defaultValue=" + defaultValue);
    }
    this.dataType = dataType;
    // Flags are always 1 for every option.
    this.flags = 1;
    this.defaultValue = defaultValue;
  }
}
