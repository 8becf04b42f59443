/*
 * Builds the window and wires the command field so that each entered line goes through one path:
 * echo, expansion of user definitions, routing by the first word, then a shared clean-up. Handlers
 * share state only through globals, which holds the object list, the temporary data and the flags
 * that decide whether the plot is redrawn. After each command the listing gets a separator, the
 * object label list is rebuilt and the plot is redrawn once if a command flagged it. READ, APPEND
 * and IMPORT feed a file's stored command lines back through dispatch, so those lines run exactly
 * as typed ones would.
 */
package ralvetro;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ListIterator;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import zallator.Morpheus_GUIdisplay;

import rallelin.Morpheus_object;

import dorvalia.Morpheus_fileIO_morpheus;
import dorvalia.Morpheus_fileIO_morphologika;

import obdaDex.Morpheus_curveSampler;
import obdaDex.Morpheus_curveSamplingDialog;
import obdaDex.Morpheus_utils;

import prirodex.Morpheus_labelCmdProcessor;
import prirodex.Morpheus_lnkCmdProcessor;
import prirodex.Morpheus_meaCmdProcessor;
import prirodex.Morpheus_missingDataProcessor;
import prirodex.Morpheus_ptCmdProcessor;
import prirodex.Morpheus_statsCmdProcessor;
import prirodex.Morpheus_timeProcessor;

import morpheus_analyses.Morpheus_analyses;

import quavilin.MVis_Panel;

/**
 * The program's start: the main window (object list, listing, command field) and the dispatcher
 * that routes each typed line to its command handler.
 */
public class Morpheus_main {

    /**
     * Shown in the window title and start-up text, and passed to globals.
     */
    public static final String TITLE = "Morphometrics";
    public static final String VERSION = "1.0";

    final JFrame frame;
    final JTextArea listing = new JTextArea();
    final JTextField commandField = new JTextField();
    final JSplitPane splitPane;
    /**
     * Backs the list on the left; refreshObjectList rebuilds it from the object list after every
     * command.
     */
    final DefaultListModel<String> objectLabels = new DefaultListModel<String>();
    final Morpheus_GUIdisplay display;
    final Morpheus_globals globals;

    // The command handlers, built once.
    private final prirodex.Morpheus_objCmdProcessor objCmd;
    private final Morpheus_labelCmdProcessor labelCmd;
    private final Morpheus_lnkCmdProcessor lnkCmd;
    private final Morpheus_meaCmdProcessor meaCmd;
    private final Morpheus_timeProcessor timeProc = new Morpheus_timeProcessor();
    private final Morpheus_analyses analyses;
    private final Morpheus_statsCmdProcessor statsCmd;
    /**
     * Created on the first PLOT that gets past its checks and reused afterwards; while it is null,
     * dispatch skips redrawing.
     */
    MVis_Panel plotPanel = null;

    public Morpheus_main() {
        // The probes' results are copied into globals below, where PLOT later checks hasJava3D.
        Morpheus_environmentProbe probe = new Morpheus_environmentProbe();
        Morpheus_environmentProbe3D probe3D = new Morpheus_environmentProbe3D();

        frame = new JFrame(TITLE + " " + VERSION);
        listing.setEditable(false);
        // display must exist before globals, which takes it, and before any text is written.
        display = new Morpheus_GUIdisplay(frame, frame.getContentPane(), listing);
        globals = new Morpheus_globals(frame, TITLE, VERSION, display);
        globals.setOS(probe.osType, probe.osNameString);
        globals.setHasJava3D(probe3D.getJava3D());
        globals.setJOGLVersionString(probe3D.getJOGLVersion() == null ? "not detected" : probe3D.getJOGLVersion());
        // The configuration is loaded before the font size and divider location below are read
        // from globals.
        new Morpheus_config().getConfig(globals);

        listing.setFont(new Font(Font.MONOSPACED, Font.PLAIN, globals.getListingFontSize()));
        JPanel right = new JPanel(new BorderLayout());
        right.add(new JScrollPane(listing), BorderLayout.CENTER);
        right.add(commandField, BorderLayout.SOUTH);
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(new JList<String>(objectLabels)), right);
        frame.getContentPane().add(splitPane);
        // The frame is packed, sized and validated first so the split pane has a real width when
        // the divider is placed from the stored proportion.
        frame.pack();
        frame.setSize(1000, 700);
        frame.validate();
        splitPane.setDividerLocation(globals.getSplitPaneDividerLocation());

        display.text("\t" + TITLE + " " + VERSION);
        display.text(globals.getHelpAboutString(true));
        display.text(globals.getCmdSeparator());

        // Handlers are built after globals, which each one takes; statsCmd also takes analyses, so
        // it comes after it.
        objCmd = new prirodex.Morpheus_objCmdProcessor(globals);
        labelCmd = new Morpheus_labelCmdProcessor(globals);
        lnkCmd = new Morpheus_lnkCmdProcessor(globals);
        meaCmd = new Morpheus_meaCmdProcessor(globals);
        analyses = new Morpheus_analyses(globals);
        statsCmd = new Morpheus_statsCmdProcessor(globals, analyses);

        // The text is read and cleared before dispatch, so the field is empty for the next line.
        commandField.addActionListener(e -> {
            String line = commandField.getText();
            commandField.setText("");
            dispatch(line);
        });
        // With the default close turned off, windowClosing runs close to save the configuration
        // and then ends the program itself.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                close();
                System.exit(0);
            }
        });
    }

    public static void main(String[] args) {
        // The window is built and shown on the Swing event thread.
        SwingUtilities.invokeLater(() -> new Morpheus_main().frame.setVisible(true));
    }

    /**
     * Ends logging and saves the configuration, with the divider's current proportion.
     */
    void close() {
        // Logging is ended before saving; an IOException from logOff is ignored and saving goes
        // on.
        try {
            if (display.getIsLogging()) display.logOff();
        } catch (IOException e) {
        }
        // Stored as a proportion of the usable width: a width of 1010, divider size 10 and
        // location 300 give 300 / 1000 = 0.3. The width check avoids dividing by zero before
        // layout.
        int width = splitPane.getWidth() - splitPane.getDividerSize();
        if (width > 0) globals.setSplitPaneDividerLocation(splitPane.getDividerLocation() / (double) width);
        new Morpheus_config().saveConfig(globals);
    }

    /**
     * Runs one command line: echo, $var$ expansion (not on DEFINE lines), routing by the first
     * word, separator, then the object list and plot updates.
     */
    public void dispatch(String line) {
        // Blank lines are dropped without echo or separator.
        line = line.trim();
        if (line.length() == 0) return;
        // The line is echoed as typed, before any expansion.
        display.text(line);
        String word = line.split("\\s+", 2)[0].toUpperCase();
        // DEFINE lines skip expansion, so a definition's own text is stored literally.
        if (!word.equals("DEFINE")) {
            Morpheus_defines defs = globals.getUserDefs();
            for (int i = 0; i < defs.getNDefs(); i++) {
                // Each variable is replaced everywhere in turn, so a later definition also applies
                // to text brought in by an earlier one.
                line = line.replace(defs.getDefI(i).getVar(), defs.getDefI(i).getDef());
            }
            // Recomputed because a variable may expand into the command word itself.
            word = line.split("\\s+", 2)[0].toUpperCase();
        }
        // The arguments are whatever follows the first word of the expanded line.
        String rest = line.substring(line.split("\\s+", 2)[0].length()).trim();
        display.setWaitCursor();
        // A RuntimeException from any handler is shown as an error, so the cursor reset, separator
        // and list refresh below still run.
        try {
            route(word, rest, line);
        } catch (RuntimeException e) {
            display.error(e.toString());
        }
        display.resetCursor();
        display.text(globals.getCmdSeparator());
        display.forceBottom();
        refreshObjectList();
        // Redrawn only when a command flagged it and a plot window exists; the flag is then
        // cleared.
        if (globals.plotNeedsInit() && plotPanel != null) {
            plotPanel.getPlotter().initGroupSymbols();
            plotPanel.plot(0);
            globals.clearPlotNeedsInit();
        }
    }

    private void route(String word, String rest, String line) {
        if (word.equals("DEFINE")) {
            globals.getUserDefs().process(rest);
        } else if (word.equals("LOG")) {
            String[] parts = rest.split("\\s+", 2);
            // For LOG START, a file name with a folder moves the current directory there and only
            // the bare name is passed on.
            if (parts.length == 2 && parts[0].equalsIgnoreCase("START")) rest = parts[0] + " " + fileName(parts[1]);
            // The last argument is true only in the ASK file mode.
            display.log(rest, globals.getCurrentDirectory() + File.separator, globals.getFilemode() == Morpheus_eFilemode.ASK);
        } else if (word.equals("TIME")) {
            timeProc.process(display, globals.getTimeKeeper(), rest);
        } else if (word.equals("OBJECT")) {
            objCmd.cmdProcessor(rest);
        } else if (word.equals("LABEL")) {
            labelCmd.processLabelCommand(rest);
        } else if (word.equals("LINK")) {
            lnkCmd.cmdProcessor(rest);
        } else if (word.equals("MEA")) {
            meaCmd.cmdProcessor(rest);
        } else if (word.equals("POINT")) {
            // The plot and list flags are raised only when the handler reports a change.
            if (Morpheus_ptCmdProcessor.processCommand(display, globals.getObjList(), rest)) coordinatesChanged();
        } else if (word.equals("MISSINGDATA")) {
            if (Morpheus_missingDataProcessor.processMissingCmd(globals, rest)) coordinatesChanged();
        } else if (word.equals("STATS")) {
            statsCmd.cmdProcessor(rest);
        } else if (word.equals("SUPERIMPOSITION") || word.equals("SUPER")) {
            analyses.getSuperimposition().cmdProcessor(rest);
        } else if (word.equals("GROUP")) {
            if (Morpheus_utils.group(globals, globals.getObjList(), rest.split("\\s+"))) globals.setPlotNeedsInit();
        } else if (word.equals("READ") || word.equals("APPEND") || word.equals("IMPORT")) {
            // When checkTempData returns false, nothing is read and no flags are set.
            if (!globals.checkTempData()) return;
            String fn = fileName(rest);
            boolean read;
            if (word.equals("IMPORT")) read = new Morpheus_fileIO_morphologika(globals).readMorphologikaDataFile(fn);
            else if (word.equals("READ")) read = new Morpheus_fileIO_morpheus(globals).readMorpheusDataFile(fn);
            else read = new Morpheus_fileIO_morpheus(globals).appendMorpheusDataFile(fn);
            // A successful read replays the file's stored command lines through dispatch, each
            // echoed and separated like a typed line; getCommands hands back a copy, so commands
            // that change the list do not disturb this loop.
            if (read) {
                for (String command : globals.getObjList().getCommands()) dispatch(command);
            }
            // Set after every attempt, even a failed read.
            globals.setPlotNeedsInit();
            globals.setListDirty(true);
        } else if (word.equals("WRITE")) {
            new Morpheus_fileIO_morpheus(globals).writeMorpheusDataFile(fileName(rest));
        } else if (word.equals("WRITECS")) {
            new Morpheus_fileIO_morpheus(globals).writeMorpheusCentroidSizeFile(fileName(rest));
        } else if (word.equals("WRITEGROUPS")) {
            new Morpheus_fileIO_morpheus(globals).writeMorpheusGroupingFile(fileName(rest), true);
        } else if (word.equals("EXPORT")) {
            new Morpheus_fileIO_morphologika(globals).writeMorphologikaDataFile(fileName(rest));
        } else if (word.equals("MERGE") && rest.length() > 0) {
            if (Morpheus_utils.fileMerge(globals, globals.getObjList(), fileName(rest))) coordinatesChanged();
        } else if (word.equals("MERGE")) {
            // Bare MERGE adds the temporary list from SAMPLE, which is cleared only when the merge
            // succeeds.
            if (globals.getTempObjList() == null) {
                display.error("No temporary data to merge.");
            } else if (!Morpheus_utils.mergeObjLists(globals.getObjList(), globals.getTempObjList())) {
                display.error("Object counts differ; nothing merged.");
            } else {
                globals.clearTempObjList();
                coordinatesChanged();
            }
        } else if (word.equals("SAMPLE")) {
            if (!globals.checkTempData()) return;
            // The dialog's choices are read right after setVisible returns; nothing is sampled
            // unless it reports OK.
            Morpheus_curveSamplingDialog dialog = new Morpheus_curveSamplingDialog(frame);
            dialog.setVisible(true);
            if (dialog.getIsOK()) sample(dialog.getCurveID(), dialog.getNPoints(), dialog.getIsOpenCurve(), line);
        } else if (word.equals("PLOT")) {
            if (!globals.hasJava3D) {
                display.error("Java3D not detected; no plot.");
            } else if (globals.getObjList().getNObjects() < 1) {
                display.error("No objects.");
            } else {
                // Built once and reused; each PLOT shows the window, brings it to the front and
                // redraws it.
                if (plotPanel == null) plotPanel = new MVis_Panel(frame, globals);
                plotPanel.getPlotWindow().setVisible(true);
                plotPanel.getPlotWindow().toFront();
                plotPanel.plot(0);
                globals.clearPlotNeedsInit();
            }
        } else {
            // The whole expanded line is shown, not just the first word.
            display.error("Command not recognized - " + line);
        }
    }

    /**
     * Samples a curve (by index, or by label when the id is not a number) of every object into
     * the temporary list, which MERGE adds to the objects.
     */
    void sample(String id, int n, boolean open, String line) {
        Morpheus_curveSampler sampler = new Morpheus_curveSampler(display, globals.getObjList());
        String type = open ? "OPEN" : "CLOSED";
        // An id of an optional minus sign and digits, such as "2" or "-1", goes to the index
        // overload; anything else, such as "outline", is treated as a label.
        if (id.trim().matches("-?\\d+")) sampler.sample(Integer.parseInt(id.trim()), n, type);
        else sampler.sample(id.trim(), n, type);
        // The command line is kept with the temporary list, alongside the sampled objects.
        globals.setTempObjList(sampler.getTempObjList());
        globals.setTempObjListCommand(line);
        globals.setPlotNeedsInit();
    }

    /**
     * After a command that changed coordinates outside the list: the plot and the object list
     * are redone and the list's grand mean is recomputed when next needed.
     */
    private void coordinatesChanged() {
        globals.setPlotNeedsInit();
        globals.setListDirty(true);
        // Dropping the cached mean makes the next code that needs it recompute it.
        globals.getObjList().setGrandMeanObject(null);
    }

    /**
     * A name with a folder sets the current directory, as a file dialog would; the bare name is
     * passed on.
     */
    private String fileName(String fn) {
        // Example: "data/a.txt" with current directory D sets the current directory to D/data and
        // returns "a.txt"; an absolute path sets its own folder; a bare "a.txt" is returned
        // unchanged and leaves the directory as it is.
        File f = new File(fn);
        if (f.getParent() == null) return fn;
        if (!f.isAbsolute()) f = new File(globals.getCurrentDirectory(), fn);
        globals.setCurrentDirectory(f.getParentFile());
        return f.getName();
    }

    private void refreshObjectList() {
        // Rebuilt from scratch after every command, whether or not the dirty flag was set, and the
        // flag is then cleared.
        objectLabels.clear();
        for (ListIterator<Morpheus_object> oli = globals.getObjList().getObjects(); oli.hasNext(); ) {
            objectLabels.addElement(oli.next().getLabel());
        }
        globals.setListDirty(false);
    }
}
