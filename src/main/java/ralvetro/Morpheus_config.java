/*
 * Reads and writes a small plain-text settings file in the user's home directory, one KEY value
 * line per setting, and moves the last directory, listing font size and split-pane divider
 * position between that file and the shared Morpheus_globals object. getConfig applies only
 * recognised keys that have usable values and leaves all other settings at the globals' current
 * values. saveConfig rewrites the whole file in the same format and quotes the directory so that
 * dequote can strip the quotes on the next read. Both methods swallow I/O errors, so a missing or
 * unwritable file never reaches the caller.
 */
package ralvetro;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class Morpheus_config {

    /**
     * File name only; both methods put user.home and the platform separator in front of it.
     */
    static String cfgFileName = "morpheus.configuration";

    public void getConfig(Morpheus_globals globals) {
        BufferedReader inFileBuf = null;	// Single buffered reader for input file
        String filename = System.getProperty("user.home") + File.separator;    // /home/userID/
        filename += cfgFileName;
        FileReader inFile;
        try {
            inFile = new FileReader(new File(filename));
        } catch (FileNotFoundException e) {
            return;		// File not found -- silent return (no config found)
        }
        // Any exception while reading ends the loop silently; settings already applied from
        // earlier lines stay in effect.
        try {
            inFileBuf = new BufferedReader(inFile);		// input file buffer
            String configString;
            while ((configString = inFileBuf.readLine()) != null) {
                configString = configString.trim();
                // The key is the text before the first space, upper-cased so keys match regardless
                // of case; e.g. fontsize 14 gives key FONTSIZE and, after the trim below,
                // parameter 14.
                String configCmd = configString.substring(0, configString.indexOf(" ")).toUpperCase();
                String configParm = configString.substring(configString.indexOf(" ")).trim();
                // Removes surrounding quotes, so LASTDIR "/home/u/src" yields /home/u/src.
                configParm = dequote(configParm);
                if (configCmd.length() > 0) {
                    if (configCmd.equals("LASTDIR")) {
                        if (configParm.length() > 0) {
                            globals.setCurrentDirectory(new File(configParm));
                        }
                    }
                    if (configCmd.equals("FONTSIZE")) {
                        if (configParm.length() > 0) {
                            int number = globals.getListingFontSize();
                            boolean isANumber;
                            try {
                                // A non-numeric value leaves isANumber false, so the globals keep
                                // their current size and the setter is never called.
                                number = Integer.parseInt(configParm);
                                isANumber = true;
                            } catch (Exception e) {
                                isANumber = false;
                            }
                            if (isANumber) {
                                globals.setListingFontSize(number);
                            }
                        }
                    }
                    if (configCmd.equals("SPLITPANEDIVIDERLOCATION")) {
                        if (configParm.length() > 0) {
                            // Prefilled with the default location; it is applied only if
                            // Double.parseDouble succeeds, following the same pattern as FONTSIZE.
                            double location = globals.getDefaultSplitPaneDividerLocation();
                            boolean isANumber;
                            try {
                                location = Double.parseDouble(configParm);
                                isANumber = true;
                            } catch (Exception e) {
                                isANumber = false;
                            }
                            if (isANumber) {
                                globals.setSplitPaneDividerLocation(location);
                            }
                        }
                    }
                }
            }
        } catch (Exception ee) {
        } finally {
            try {
                inFileBuf.close();
            } catch (IOException ex) {
            }
        }
    }

    public void saveConfig(Morpheus_globals globals) {
        // The writer is opened with append false, so the file is replaced on every save; the three
        // keys written here are exactly the ones getConfig recognises. Any failure, including an
        // unwritable home directory, is silently dropped.
        try (BufferedWriter outFileWriter = new BufferedWriter(new FileWriter(
                    new File(System.getProperty("user.home")
                            + File.separator
                            + cfgFileName), false))) {	// Overwrite existing
            outFileWriter.write("LASTDIR \"" + globals.getCurrentDirectory() + "\"");    // Write out: LASTDIR "path"
            outFileWriter.newLine();
            outFileWriter.write("FONTSIZE " + globals.getListingFontSize());    // Write out: FONTSIZE nn
            outFileWriter.newLine();
            outFileWriter.write("SPLITPANEDIVIDERLOCATION " + globals.getSplitPaneDividerLocation());    // Write out: SPLITPANEDIVIDERLOCATION d.ddddd
            outFileWriter.newLine();
        } catch (Exception ex) {
        }
    }

    /**
     * Removes one leading quote and, only when that leading quote was present, one trailing quote;
     * an unquoted value is returned unchanged.
     */
    private String dequote(String s) {
        double x = 3;
        if (s.startsWith("\"")) {
            s = s.substring(1);
            if (s.endsWith("\"")) {
                s = s.substring(0, (s.length() - 1));
            }
        }
        return s;
    }
}
