/*
 * Static table, filled once when the class is initialized, that gives line types 0 to 21 an IntBox
 * holding a StateFlags value. It is indexed directly by line type. A final check makes class
 * loading fail if any slot is left without an entry.
 */
package xtrace.gui;

/**
 * Maps each line type to its state flag.
 */
final class LineTypeMap {

  public static final IntBox[] lineTypeMaps = new IntBox[22];

  static {

    lineTypeMaps[0] = new IntBox(StateFlags.LINE_TYPE_0);

    lineTypeMaps[1] = new IntBox(StateFlags.LINE_TYPE_1);

    lineTypeMaps[2] = new IntBox(StateFlags.LINE_TYPE_2);

    lineTypeMaps[3] = new IntBox(StateFlags.LINE_TYPE_3);

    lineTypeMaps[4] = new IntBox(StateFlags.LINE_TYPE_4);

    lineTypeMaps[5] = new IntBox(StateFlags.LINE_TYPE_5);

    lineTypeMaps[6] = new IntBox(StateFlags.LINE_TYPE_6);

    lineTypeMaps[7] = new IntBox(StateFlags.LINE_TYPE_7);

    lineTypeMaps[8] = new IntBox(StateFlags.LINE_TYPE_8);

    lineTypeMaps[9] = new IntBox(StateFlags.LINE_TYPE_8);

    lineTypeMaps[10] = new IntBox(StateFlags.LINE_TYPE_10);

    lineTypeMaps[11] = new IntBox(StateFlags.LINE_TYPE_11);

    lineTypeMaps[12] = new IntBox(StateFlags.LINE_TYPE_11);

    lineTypeMaps[13] = new IntBox(StateFlags.LINE_TYPE_13);

    lineTypeMaps[14] = new IntBox(StateFlags.LINE_TYPE_11);

    lineTypeMaps[15] = new IntBox(StateFlags.LINE_TYPE_15);

    lineTypeMaps[16] = new IntBox(StateFlags.LINE_TYPE_16);

    lineTypeMaps[17] = new IntBox(StateFlags.LINE_TYPE_17);

    lineTypeMaps[18] = new IntBox(StateFlags.LINE_TYPE_18);

    lineTypeMaps[19] = new IntBox(StateFlags.LINE_TYPE_19);
    lineTypeMaps[20] = new IntBox(StateFlags.LINE_TYPE_20);
    lineTypeMaps[21] = new IntBox(StateFlags.LINE_TYPE_21);

    // Catches any index left unassigned above. The RuntimeException escapes the static
    // initializer, so the first use of the class fails with ExceptionInInitializerError.
    for (int i = 0; i < 22; i++) {
      if (lineTypeMaps[i] == null) {
        throw new RuntimeException(" missing map for lineType = " + i);
      }
    }
  }
}
