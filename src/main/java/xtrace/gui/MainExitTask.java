/*
 * Runnable whose only job is to create and show the ParametersDialog when run.
 */
package xtrace.gui;

final class MainExitTask implements Runnable {

    @Override
    public final void run() {
        ParametersDialog.createAndShow();
    }
}
