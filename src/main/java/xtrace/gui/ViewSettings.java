/*
 * Cloneable settings holder that declares one public option field, which starts at 1.
 */
package xtrace.gui;

final class ViewSettings extends CloneableBase {
  public int option = 1;
}
