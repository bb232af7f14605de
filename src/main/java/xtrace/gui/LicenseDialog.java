/*
 * Shows the license text, read as UTF-8 HTML from the class-path resource
 * xtrace/xtrace_license.html, in a scrollable dialog with an accept and a decline button.
 * showLicense blocks its calling thread: it sets up the look and feel, queues DialogResetRunnable
 * on the Swing event thread, then waits on the class monitor until markAccepted sets the shared
 * static accepted flag and notifies. createAndShow builds and displays a dialog whose default
 * close operation does nothing.
 */
package xtrace.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class LicenseDialog extends JDialog
{
    private final JPanel buttonPanel;
    /**
     * Shared by every instance and guarded by the class lock; only markAccepted changes it, and
     * only to true, so once it is set, later calls to showLicense return without waiting.
     */
    private static boolean accepted = false;
    
    public LicenseDialog()
    {
        setTitle("xtrace tool License Agreement (EULA)");
        
        final String filename = "xtrace/xtrace_license.html";
        final InputStream input = getClass().getClassLoader().getResourceAsStream( filename );
        // getResourceAsStream returns null for a missing resource, so a missing license file makes
        // construction fail with a RuntimeException.
        if ( input == null ) {
            throw new RuntimeException("cannot find license text file '" + filename + "'" );
        }
        // this is a HTML file
        
        final BufferedReader reader; 
        try {
            reader = new BufferedReader( new InputStreamReader( input, "UTF-8" ) );
        } catch( UnsupportedEncodingException ex ) {
            throw new RuntimeException( "while opening license text file '" + filename + "': " + ex.getMessage() );
        }
        
        final StringBuilder sb = new StringBuilder();
        while(true) {
            final String line;
            try {
                line = reader.readLine();
            } catch( IOException ex ) {
                throw new RuntimeException( "while reading license text file '" + filename + "': " + ex.getMessage() );
            }
            if ( line == null ) break;
            sb.append(line);
        }
        try {
            reader.close();
        } catch( IOException ex ) {
            throw new RuntimeException( "while closing license text file '" + filename + "' :" + ex.getMessage() );
        }
        
        final JEditorPane htmlComponent = new JEditorPane("text/html", "<html>"+sb.toString()+"</html>");
        htmlComponent.setEditable( false );
        htmlComponent.setBackground(Color.WHITE);
        htmlComponent.setOpaque( true );
        final JScrollPane htmlScrollPane = new JScrollPane(htmlComponent);
        getContentPane().add( htmlScrollPane, BorderLayout.CENTER );
        htmlScrollPane.getViewport().setViewPosition(new Point(0, 0));

        buttonPanel = new JPanel();
        JButton acceptButton = new JButton ("Accept License Agreement");
        final JButton declineButton = new JButton( "Decline (abort)");
        
        acceptButton.addActionListener( new CloseDialogListener(this) );
        declineButton.addActionListener( new ExitListener() );
        
        buttonPanel.add( acceptButton );
        buttonPanel.add( declineButton );
        getContentPane().add( buttonPanel, BorderLayout.SOUTH );

        final Dimension screenSize = getToolkit().getScreenSize();
        // Preferred size is 90 percent of the screen in each direction, rounded down.
        setPreferredSize( new Dimension( (int) Math.floor(0.9 * screenSize.width), (int) Math.floor(0.9 * screenSize.height) ) );
        pack();
        final Rectangle size = getBounds();
        // Centers horizontally and sets the top gap to a twentieth of the leftover height; e.g. on
        // a 1000x800 screen a 900x720 dialog lands at (50, 4).
        setLocation( (screenSize.width - size.width) / 2, (screenSize.height - size.height) / 20 );
        // createAndShow sets DO_NOTHING_ON_CLOSE, so any reaction to closing the window is left to
        // this listener.
        addWindowListener( new WindowCloseExitListener() );
    }
    
    private static synchronized void awaitAccepted() {
        // The flag is rechecked after every wake-up, so an interrupt or a spurious wake-up just
        // waits again.
        while (! accepted) {
            // wait() temporarily releases the lock on the LicenseDialog class
            // until markAccepted() notifies
            try {
                LicenseDialog.class.wait(); 
            } catch( InterruptedException ex ) {}
        }
    }
    
    static synchronized void markAccepted() {
        accepted = true;
        LicenseDialog.class.notifyAll();
    }

    /**
     * does not return if the user does not accept the license;
     * waits for user feedback
     */
    public static void showLicense()
    {
        LookAndFeelSetup.initLookAndFeel();
        SwingUtilities.invokeLater( new DialogResetRunnable() );
        // Blocks the caller; if this ran on the Swing event thread, it would keep the queued
        // runnable from running while it waits.
        awaitAccepted();
    }

    static void createAndShow()
    {
        final LicenseDialog dialog = new LicenseDialog();
        dialog.setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
        dialog.pack();
        dialog.setVisible( true );
    }

}
