/*
 * Runnable that calls LogTailFrame.showSplashScreen when run.
 */
package xtrace.gui;

final class SplashCloseTask implements Runnable {

    /* (non-Javadoc) @see java.lang.Runnable#run() */
    @Override
    public final void run() {
        LogTailFrame.showSplashScreen();
    }
}
