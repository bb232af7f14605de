/*
 * Runnable that builds and displays the license dialog through LicenseDialog.createAndShow().
 */
package xtrace.gui;

final class DialogResetRunnable implements Runnable {
  @Override
  public final void run() {
    LicenseDialog.createAndShow();
  }
}
