/*
 * Splash window showing version, input file name and maximum heap size above a scrolling view of
 * the log file, which it opens read-only for tailing. showSplashScreen builds and shows the frame,
 * stores it as the static instance, starts a 500 ms Swing timer running LogTailListener and then
 * signals readiness; runSplash queues SplashCloseTask on the event thread and blocks until that
 * signal. closeSplashScreen disposes the frame and closes the log file.
 */
package xtrace.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.Timer;
import javax.swing.WindowConstants;

import xtrace.OutputFileNames;
import xtrace.Xtrace;
import xtrace.keywords.Debug;

/**
 *   Splash screen : shows the tail of the log file.
 */

public class LogTailFrame extends JFrame {

    final JTextArea logArea;

    final RandomAccessFile logFile;

    long position = 0;

    static LogTailFrame instance = null;

    Timer timer = null;

    public LogTailFrame() {
        super();
        this.setTitle("Xtrace [" + Xtrace.getCopyright() + "] : " + OutputFileNames.getInputFileName());
        final File log = Xtrace.getLogFile();
        final String logFileName = Xtrace.getLogFilePath();
        try {
            // Failure to open the log aborts construction with an unchecked exception that wraps
            // the cause.
            logFile = new RandomAccessFile(log,"r");
        } catch (IOException x) {
            throw new RuntimeException("while opening log file for tailing: ",x);
        }
        final JPanel pane = new JPanel();
        pane.setOpaque(true);
        pane.setLayout(new BoxLayout(pane,BoxLayout.Y_AXIS));

        final JTextArea textArea = new JTextArea();
        textArea.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        textArea.setEditable(false);
        textArea.setBackground(Color.BLACK);
        textArea.setForeground(Color.WHITE);
        textArea.setFont(new Font("Monospaced",Font.PLAIN,12));
        textArea.append(Xtrace.getVersion() + "\n");
        textArea.append("processing " + OutputFileNames.getInputFileName() + "\n");
        // maxMemory is in bytes and is rounded up to whole mebibytes, e.g. 268435456 bytes gives
        // 256 and the line max memory size=256M [ -Xmx256M ].
        final int maxMem = (int)Math.ceil(Runtime.getRuntime().maxMemory()/(1024d*1024d));
        textArea.append("max memory size=" + maxMem + "M [ -Xmx" + maxMem + "M ]" + "\n");
        pane.add(textArea);

        final JLabel label = new JLabel(" tail of log file (" + logFileName + ") :");
        label.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        label.setOpaque(true);
        pane.add(label);

        logArea = new JTextArea(30,100);
        logArea.setEditable(false);
        logArea.setBackground(Color.BLACK);
        logArea.setForeground(Color.WHITE);
        logArea.setFont(new Font("Monospaced",Font.PLAIN,12));
        final JScrollPane sp = new JScrollPane(logArea);
        sp.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        pane.add(sp);

        this.getContentPane().add(pane);
        final Dimension screenSize = getToolkit().getScreenSize();
        this.pack();
        final Rectangle d = getBounds();
        // pack runs first so getBounds returns the real size; the frame is centred horizontally
        // with its top at a twentieth of the spare height, e.g. a 1920x1080 screen and an 800x600
        // frame give (560, 24).
        setLocation((screenSize.width-d.width)/2,(screenSize.height-d.height)/20);
        this.addWindowListener(new ExitWindowListener());
    }

    public static void closeSplashScreen() {
        if (Debug.isEnabled()) Debug.debugLine("closeSplashScreen invoked");
        // Does nothing when no splash is showing; instance is set to null only after the log file
        // closes without error.
        if (instance != null) {
            instance.dispose();
            try {
                instance.logFile.close();
            } catch (IOException x) {
                throw new RuntimeException("while closing log file for tailing: ",x);
            }
            instance = null;
        }
    }

    public static void showSplashScreen() {
        final LogTailFrame frame = new LogTailFrame();
        // The default close action is disabled, leaving any reaction to the close button to the
        // ExitWindowListener added in the constructor.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.setVisible(true);
        LogTailFrame.instance = frame;
        frame.timer = new Timer(500,new LogTailListener(frame));
        if (Debug.isEnabled()) Debug.debugLine("starting SplashScreen log-tail timer");
        frame.timer.start();
        // Signalled last, so a thread blocked in runSplash resumes only once the frame is visible,
        // published as instance and its timer running.
        signalSplashReady();
    }

    // Synchronization to invoke showSplashScreen from the EventDispatchThread,
    // so that caller (this) thread does not do anything Swing before the frame
    // is fully initialized.

    private static boolean splashReady = false;

    private static synchronized void awaitSplashReady() {
        // Re-checks the flag after each wake-up and swallows interrupts, so the caller blocks
        // until signalSplashReady sets it; nothing in this class resets it, so later waits return
        // at once.
        while (!splashReady) try {
            LogTailFrame.class.wait();
        } catch (InterruptedException x) { /* ignore */ }
    }

    private static synchronized void signalSplashReady() {
        splashReady = true;
        LogTailFrame.class.notifyAll();
    }

    public static void runSplash() {
        LookAndFeelSetup.initLookAndFeel();
        // The task runs on the event dispatch thread while this thread blocks until the splash
        // reports ready.
        javax.swing.SwingUtilities.invokeLater(new SplashCloseTask());
        LogTailFrame.awaitSplashReady();
    }

}
