/*
 * Tests for the main window, driven through `Session`, which points the home folder at a fresh
 * temporary folder. The configuration file is therefore written and read there, and `run` returns
 * only the listing text that the dispatched command lines add. They cover the start-up text, the
 * Java version probe, DEFINE substitution, the TIME and LOG commands and saving the configuration
 * on close.
 */
package ralvetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class Morpheus_mainTest {

    @Test
    public void startShowsAboutText() throws Exception {
        Session s = new Session();
        String text = s.main.listing.getText();
        assertTrue(text.contains(Morpheus_main.TITLE + " " + Morpheus_main.VERSION));
        assertTrue(text.contains("Revision : " + Morpheus_main.VERSION));
        assertTrue(text.contains("JAVA Version : " + System.getProperty("java.version")));
        assertTrue(text.contains("Host OS: " + System.getProperty("os.name")));
        assertEquals(Morpheus_main.TITLE + " " + Morpheus_main.VERSION, s.main.frame.getTitle());
    }

    @Test
    public void probeAcceptsNewerVersionStrings() {
        assertTrue(new Morpheus_environmentProbe().javaGood);
        String version = System.getProperty("java.version");
        // A bare major version with no dots must still pass the probe. The real value is restored
        // in `finally` so later tests see the true property even if the assertion fails.
        System.setProperty("java.version", "21");
        try {
            assertTrue(new Morpheus_environmentProbe().javaGood);
        } finally {
            System.setProperty("java.version", version);
        }
    }

    @Test
    public void defineExpandsLaterLines() throws Exception {
        Session s = new Session();
        // Once defined, `$n$` is replaced in later lines, so "TIME $n$" runs as "TIME now".
        // Defining it again replaces the value.
        assertTrue(s.run("DEFINE $n$ now").contains("$n$ = now"));
        assertTrue(s.run("DEFINE LIST").contains("$n$ = now"));
        assertTrue(s.run("TIME $n$").contains("Current time:"));
        assertTrue(s.run("DEFINE $n$ start").contains("$n$ = start"));
        assertTrue(s.run("DEFINE CLEAR").contains("Clearing list"));
        assertTrue(s.run("DEFINE LIST").contains("No variables defined."));
        assertTrue(s.run("DEFINE bad").contains("ERROR: Syntax - DEFINE"));
    }

    @Test
    public void timeCommands() throws Exception {
        Session s = new Session();
        assertTrue(s.run("TIME START").contains("TimeKeeper started:"));
        assertTrue(s.run("TIME CHECK").contains("Elapsed time:"));
        // Stopping must not report the keeper as uninitialised, but a check made after the stop
        // must.
        String stop = s.run("TIME STOP");
        assertTrue(stop.contains("TimeKeeper stopped:") && !stop.contains("not initialized"));
        assertTrue(s.run("TIME CHECK").contains("not initialized"));
        assertTrue(s.run("TIME NOW").contains("Current time:"));
        assertTrue(s.run("TIME LATER").contains("ERROR: Unrecognized parameter"));
    }

    @Test
    public void logKeepsTheOutputOfCommands() throws Exception {
        Session s = new Session();
        assertTrue(s.run("LOG STOP").contains("ERROR: Not logging."));
        // Only the output produced between LOG START and LOG STOP is written to the file, so the
        // definition of `$b$` made after the stop is absent from it.
        s.run("LOG START out.log", "DEFINE $a$ 1", "TIME NOW", "LOG STOP", "DEFINE $b$ 2");
        String log = s.read("out.log");
        assertTrue(log.contains("$a$ = 1"));
        assertTrue(log.contains("Current time:"));
        assertFalse(log.contains("$b$"));
    }

    @Test
    public void logStartWithAFolderWritesThereAndMakesItCurrent() throws Exception {
        Session s = new Session();
        File sub = new File(s.dir, "x");
        sub.mkdir();
        s.write("x/name.dat", "DIM 2\nOBJ \"a\" P \"\" 0 0\n");
        // Starting a log inside folder x also makes x the current folder, so the later READ finds
        // x/name.dat and loads its one object.
        s.run("LOG START " + new File(sub, "run.log"), "TIME NOW", "LOG STOP", "READ name.dat");
        assertTrue(s.read("x/run.log").contains("Current time:"));
        assertEquals(1, s.globals.getObjList().getNObjects());
    }

    @Test
    public void logToAMissingFolderIsRefusedAndTheListingGoesOn() throws Exception {
        Session s = new Session();
        // A log path in a folder that does not exist is refused, logging stays off, and later
        // commands still reach the listing.
        assertTrue(s.run("LOG START nosuchdir/out.log").contains("ERROR: Cannot open log file"));
        assertFalse(s.globals.getDisplay().getIsLogging());
        assertTrue(s.run("TIME NOW").contains("Current time:"));
    }

    @Test
    public void unknownCommandIsReported() throws Exception {
        Session s = new Session();
        // An unknown command is echoed whole in the error, and dispatching goes on afterwards.
        assertTrue(s.run("FROB 1 2").contains("ERROR: Command not recognized - FROB 1 2"));
        assertTrue(s.run("TIME NOW").contains("Current time:"));
    }

    @Test
    public void configurationIsSavedOnCloseAndReadAtStart() throws Exception {
        Session s = new Session();
        s.globals.setListingFontSize(17);
        s.main.splitPane.setDividerLocation(0.5);
        // Closing saves the font size, the current folder and the divider position to the
        // configuration file in the home folder. A second `Morpheus_main` reads them back at
        // start.
        s.main.close();
        assertTrue(s.read(Morpheus_config.cfgFileName).contains("FONTSIZE 17"));

        Morpheus_main again = new Morpheus_main();
        assertEquals(17, again.listing.getFont().getSize());
        assertEquals(s.dir, again.globals.getCurrentDirectory());
        assertEquals(0.5, again.globals.getSplitPaneDividerLocation(), 0.01);
    }
}
