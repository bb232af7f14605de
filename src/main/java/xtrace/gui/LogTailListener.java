/*
 * Timer callback that copies text appended to the splash screen's log file into its text area. On
 * each tick it compares the file length with the last read position, seeks there, appends every
 * line read and saves the new file pointer, so earlier text is not appended again. Once
 * LogTailFrame.instance is null, it stops the timer instead of reading.
 */
package xtrace.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import xtrace.keywords.Debug;

final class LogTailListener implements ActionListener {

    private LogTailFrame splash;

    LogTailListener(final LogTailFrame splashScreen) {
        this.splash = splashScreen;
    }

    /* (non-Javadoc) @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent) */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        if (LogTailFrame.instance==null) {
            this.splash.timer.stop();
            if (Debug.isEnabled()) { Debug.debugLine("SplashScreen log-tail timer stopped."); }
            return;
        }

        try {
            // Nothing is read when the file has not grown past the saved position.
            if (this.splash.logFile.length()>this.splash.position) {
                this.splash.logFile.seek(this.splash.position);

                for (String line=null; (line=this.splash.logFile.readLine())!=null; ) {
                    this.splash.logArea.append(line);
                    this.splash.logArea.append("\n");
                }

                // Saved so that the next tick resumes right after the text already shown.
                this.splash.position = this.splash.logFile.getFilePointer();
            }
        } catch (final IOException e2) {
            throw new RuntimeException("while reading tail of log file: ",e2);
        }
    }
}
