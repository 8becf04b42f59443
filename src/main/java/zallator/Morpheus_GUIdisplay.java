/*
 * Routes program output to a Swing text area, optionally copies every line to a log file, and
 * provides error, warning and yes/no dialog helpers around the main frame. text is the central
 * path: it writes to the open log first, then, unless silent running is on, appends to the text
 * area and trims the oldest text once the area passes maxDisplayLines. log parses LOG START/STOP
 * and hands off to logOn and logOff, which share isLogging, logFile and logFileWriter;
 * logFileWriter is non-null only while isLogging is true.
 */
package zallator;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

/**
 * Morpheus text window display class
 */
public class Morpheus_GUIdisplay {

    // GUI components for display and confirmations -
    protected JFrame mainFrame = null;
    protected Container mainProgramPane = null;
    private JTextArea listingArea = null;

    // Size of main display... once it holds more than maxDisplayLines, the oldest lines get trimmed.
    int maxDisplayLines = 10000;
    /**
     * Silences the text area and beep() but not the log file, so output still reaches an open log.
     */
    private boolean silentRunning = false;	// Suppress display output

    private boolean isLogging = false;
    private File logFile = null;
    private BufferedWriter logFileWriter = null;

    public Morpheus_GUIdisplay(JFrame mf, Container mpp, JTextArea jta) {
        mainFrame = mf;
        mainProgramPane = mpp;
        listingArea = jta;
    }

    /**
     * Writes to the log even during silent running; a failed log write is reported through
     * java.util.logging and does not stop the text area update.
     */
    public boolean text(String displayString) {
        if (isLogging) {
            try {
                logFileWriter.write(displayString);
                logFileWriter.newLine();
            } catch (java.io.IOException ex) {
                Logger.getLogger(Morpheus_GUIdisplay.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        if (silentRunning) {
            return true;
        }
        // Trim the oldest lines once the display grows too long
        if (listingArea.getLineCount() > maxDisplayLines) {
            try {
                listingArea.append(" Lines: " + listingArea.getLineCount() + " ");
                listingArea.append("  Trim: " + maxDisplayLines / 2 + " ");
                listingArea.append("Offset: " + listingArea.getLineEndOffset(2) + "\n");
                // Deletes from the start of the text through the end of line index maxDisplayLines
                // / 10; with the default of 10000 this removes the first 1001 lines. Errors from
                // the offset lookup are ignored, and the append below still runs.
                listingArea.replaceRange(null, 0, listingArea.getLineEndOffset(maxDisplayLines / 10));
            } catch (Exception e) {
            }
        }
        listingArea.append(displayString);
        listingArea.append("\n");
        // Always returns true
        return true;
    }

    /**
     * Calls the toolkit directly, so it beeps even during silent running, unlike beep().
     */
    public boolean error(String errorString) {
        text("\tERROR: " + errorString);
        Toolkit.getDefaultToolkit().beep();
        // Returns false (along with beeping), in case of error
        return false;
    }

    public void warning(String errorString) {
        text("");
        text(" WARNING: " + errorString);
        beep();
    }

    public void beep() {
        if (silentRunning) {
            return;
        }
        Toolkit.getDefaultToolkit().beep();
    }

    public void clear() {
        listingArea.setText("");
    }

    public boolean queryYesNo(String title, String msg) {
        // The frame's cursor is saved, switched to the arrow for the dialog and then restored, so
        // a caller's wait cursor survives the question. Only the YES button returns true; NO or
        // closing the dialog gives false.
        Cursor currentCursor = mainFrame.getCursor();
        mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        int tempResult = javax.swing.JOptionPane.showConfirmDialog(
                mainProgramPane, msg, title, javax.swing.JOptionPane.YES_NO_OPTION);
        mainFrame.setCursor(currentCursor);
        return (JOptionPane.YES_OPTION == tempResult);
    }

    public void forceBottom() {
        listingArea.setCaretPosition(listingArea.getDocument().getLength());
    }

    public void setWaitCursor() {
        mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public void resetCursor() {
        mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    public void newline() {
        if (silentRunning) {
            return;
        }
        listingArea.append("\n");
    }

    public void setSilentRunning(boolean trueFalse) {
        silentRunning = trueFalse;
    }

    // ****** start logging to a file; this is like a "save display" on demand
    public void logSyntax() {
        beep();
        text("SYNTAX: LOG START fn");
        text("        LOG STOP");
    }

    /**
     * parms is the text after LOG: START out.txt splits into command START and file name out.txt,
     * while stop alone gives STOP. The log path is curDir + fn joined directly, so curDir must
     * already end with a separator. IOExceptions from logOn and logOff are logged, not passed on.
     */
    public void log(String parms, String curDir, boolean askToOverwrite) {
        if (parms.length() == 0) {
            logSyntax();
            return;
        }
        String fn = "";
        String cmd;
        if (parms.indexOf(" ") < 0) {
            cmd = parms.toUpperCase();
        } else {
            cmd = parms.substring(0, parms.indexOf(" ")).toUpperCase();
            fn = parms.substring(parms.indexOf(" ")).trim();
        }
        if (cmd.equals("START")) {
            if (isLogging) {	// Already open for writing?
                error("Already logging to " + logFile.toString());
                return;
            } else {
                try {
                    logOn(curDir + fn, askToOverwrite);
                } catch (IOException ex) {
                    Logger.getLogger(Morpheus_GUIdisplay.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        } else if (cmd.equals("STOP")) {
            try {
                logOff();
            } catch (IOException ex) {
                Logger.getLogger(Morpheus_GUIdisplay.class.getName()).log(Level.SEVERE, null, ex);
            }
        } else {
            logSyntax();
        }
    }

    /**
     * A declined overwrite returns without starting the log. isLogging is set only after the
     * writer opens, so the START line is the first line written to the new log.
     */
    public void logOn(String fn, boolean askToOverwrite) throws java.io.IOException {
        logFile = new File(fn);
        if (logFile.exists()) { 	// Does file exist already?
            if (askToOverwrite) {
                if (!queryYesNo("File Exists", (fn + " exists. Overwrite?"))) {
                    text("\n\tSaving to existing file \"" + fn + "\" cancelled.");
                    return;
                }
            }
            text("\n\tOverwriting existing file \"" + fn + "\"\n"); // Overwrite is now the plan
        }
        try {
            // append false truncates any existing file.
            logFileWriter = new BufferedWriter(new FileWriter(logFile, false));
        } catch (Exception ex) {
            error("Cannot open log file \"" + fn + "\"");
            logFile = null;
            return;
        }
        isLogging = true;
        text("\tSTART logging to " + fn);
    }

    public void logOff() throws java.io.IOException {
        if (!isLogging) {
            error("Not logging.");
            return;
        }
        // This line is written before the writer closes, so the STOP message is the last entry in
        // the log.
        text("\n\tSTOP logging to " + logFile.toString());
        if (logFileWriter != null) {
            logFileWriter.close();
        }
        logFileWriter = null;
        logFile = null;
        isLogging = false;
    }

    public boolean getIsLogging() {
        return isLogging;
    }

}
