/*
 * Interprets the text after a MEA command to define, list, save and remove measurements held by
 * the object list. cmdProcessor does nothing without objects, then picks a branch from the first
 * word of one StringTokenizer. ADD maps a type word to a measurement code, reads a label that may
 * be quoted across several tokens, then reads one, two or three point numbers as that type needs
 * before calling addMea. SAVE, LIST and the listing after a successful ADD go to a new
 * Morpheus_meaUtil each time, while REMOVE and CLEAR change the measurement list in place.
 */
package prirodex;

import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import zallator.Morpheus_GUIdisplay;

import ralvetro.Morpheus_globals;
import ralvetro.Morpheus_sequenceParser;

import rallelin.Morpheus_mea;
import rallelin.Morpheus_objectList;

import obdaDex.Morpheus_meaUtil;

/**
 * Command line interpretation for MEA commands.
 */
public class Morpheus_meaCmdProcessor {

//------------------------------------------------------------------
  Morpheus_globals globals = null;
  /**
   * Taken once from globals in the constructor; all output of this class goes through it.
   */
  Morpheus_GUIdisplay display = null;

//#######################################################################

  /** Creates a new instance of Morpheus_meaCmdProcessor */
  public Morpheus_meaCmdProcessor(Morpheus_globals g) {
    globals = g;
    display = globals.getDisplay();
  }

//------------------------------------------------------------------
  private void noObjectsError() {
    display.error("No objects.");
  }
//------------------------------------------------------------------
  private void noMeaError() {
    display.error("No measurements defined.");
  }

//------------------------------------------------------------------
  private void syntax() {
    display.beep();
    display.text("SYNTAX: MEA cmd" +
        "[LIST|SAVE] [options]");
  }

//------------------------------------------------------------------
  private void listSyntax() {
    display.beep();
    display.text("SYNTAX: MEA LIST [*|i]");
    display.text("  By itself, MEA LIST will list the current ");
    display.text("  measurement definitions. Adding one of the optional");
    display.text("  parameters will list the computed values for all");
    display.text("  objects (*) or the specified object (i).");
    display.text("  Shortcut: MEA L [*|i]");
  }
//------------------------------------------------------------------
  private void saveSyntax() {
    display.beep();
    display.text("SYNTAX: MEA SAVE filename");
    display.text("  MEA SAVE will save measurements for all objects");
    display.text("  in RData format to the specified file.");
    display.text("  Shortcut: MEA S filename");
  }
//------------------------------------------------------------------
  private void addSyntax() {
    display.beep();
    display.text("SYNTAX: MEA ADD type label i [j k]");
    display.text("  MEA ADD will add the specified measurement from the");
    display.text("  object-measurement list.");
    display.text("  \"type\" may be DIST, ANGL, TRIAREA, ARCL, PERI, AREA.");
    display.text("  A label is required, but may be and empty string, \"\"");
    display.text("  Measurement parameters \"i [j k]\" depend upon the measurement.");
    display.text("  See User's Guide for details.");
    display.text("  Shortcut: MEA A type label i [j k]");
  }
//------------------------------------------------------------------
  private void removeSyntax() {
    display.beep();
    display.text("SYNTAX: MEA REMOVE iSeq");
    display.text("  MEA REMOVE will remove the specified measurement(s) from the");
    display.text("  object-measurement list. List the measurements to view their");
    display.text("  indices");
    display.text("  Shortcut: MEA REM iSeq");
  }
//------------------------------------------------------------------
  /**
   * Parses the command string and calls the appropriate methods.
   */
  public void cmdProcessor(String cmdParms) {

    // return if there are no objects
    if (globals.getObjList().getNObjects() < 1) {
      // Every option, CLEAR included, stops here when there are no objects.
      noObjectsError();
      return;
    }

    StringTokenizer st = new StringTokenizer(cmdParms);
    if (!st.hasMoreTokens()) {
      syntax();
      return;
    }

    // get option command
    String cmd = st.nextToken().toUpperCase();

    // Options match only whole words, ignoring case: S or SAVE, L or LIST, A or ADD, REM or
    // REMOVE, CLEAR or CLS.
    if (cmd.equalsIgnoreCase("S") | cmd.equalsIgnoreCase("SAVE")) {
      /** MEA SAVE */
      if (!globals.getObjList().getMeasurements().hasNext()) {
        display.error("No measurements defined.");
        return;
      }
      if (!st.hasMoreTokens()) {
        saveSyntax();
        return;
      }
      // The filename is one token, so it cannot contain spaces. Any token after it shows the SAVE
      // help and nothing is written.
      String oFileName = st.nextToken();
      if (st.hasMoreTokens()) {
        saveSyntax();
      }
      else {
        (new Morpheus_meaUtil(globals)).
            saveAll(oFileName);
      }

    }
    else if (cmd.equalsIgnoreCase("L") | cmd.equalsIgnoreCase("LIST")) {
      /** MEA L */
      if (!globals.getObjList().getMeasurements().hasNext()) {
        display.error("No measurements defined.");
        return;
      }
      // list the measurement definitions
      if (!st.hasMoreTokens()) {
        (new Morpheus_meaUtil(globals)).listDefs();
      }
      else {
        // With an argument, * lists computed values for all objects and an integer lists one
        // object.
        Morpheus_objectList ol = globals.getObjList();
        cmd = st.nextToken();
        // list all measurements, see measurement defs for index syntax
        if (cmd.equalsIgnoreCase("*")) {
          (new Morpheus_meaUtil(globals)).listAll();
        }
        else {
          // list measurements for object index 'i'
          int oIndex;
          try {
            // Any parse failure, such as MEA L x, ends the command with an error message.
            oIndex = Integer.parseInt(cmd);
          }
          catch (Exception e) {
            display.error("Problem parsing index.");
            return;
          }
          // Object indices are 1-based. With 5 objects, MEA L 6 or MEA L 0 prints the range 1-5
          // and lists nothing.
          if (oIndex < 1 | oIndex > ol.getNObjects()) {
            display.error("Index, " + oIndex + ", out of range: 1-" + ol.getNObjects());
          }
          else {
            (new Morpheus_meaUtil(globals)).listI(oIndex);
          }
        }
      }

    }
    else if (cmd.equalsIgnoreCase("A") | cmd.equalsIgnoreCase("ADD")) {
      /** MEA ADD */
      // ADD without parameters
      if (!st.hasMoreTokens()) {addSyntax();return;}
      // The type is matched by prefix, so "DISTANCE" and "DIST" both mean distance. An unknown
      // word leaves meaType at 0 and shows the syntax.
      String typeString = st.nextToken().toUpperCase();

      // 0 marks an unknown measurement type
      int meaType = 0;
      if (typeString.startsWith("DIST")) {
        meaType = Morpheus_mea.MEA_DISTANCE;
      }
      else if (typeString.startsWith("ANGL")) {
        meaType = Morpheus_mea.MEA_ANGLE;
      }
      else if (typeString.startsWith("TRI")) {
        meaType = Morpheus_mea.MEA_TRIAREA;
      }
      else if (typeString.startsWith("ARCL")) {
        meaType = Morpheus_mea.MEA_ARCLENGTH;
      }
      else if (typeString.startsWith("PERI")) {
        meaType = Morpheus_mea.MEA_PERIMETER;
      }
      else if (typeString.startsWith("AREA")) {
        meaType = Morpheus_mea.MEA_AREA;
      }

      // The label and first point are read even when the type is unknown, and only the final else
      // of the addMea chain then shows the help.
      if (!st.hasMoreTokens()) {addSyntax();return;}
      // get label
      String label = st.nextToken();
      // A label opening with a quote but not closing it absorbs later tokens, joined by single
      // spaces, until one ends with a quote. The tokens "left and arm" become the label "left
      // arm", quotes included. If no closing quote is found, the ADD help is shown.
      if(label.startsWith("\"") & !label.endsWith("\"")) {
        // need to find matching end quote
        boolean done = false;
        while( !done & st.hasMoreTokens()) {
          label = label + " " + st.nextToken();
          if(label.endsWith("\"")) {
            done = true;
          }
        }
        if(!done) {
          addSyntax();
          return;
        }
      }
      // Only a label typed as two quote marks becomes empty; every other quoted label keeps its
      // quote characters.
      if(label.equals("\"\"")) {
        label = "";
      }

      // The value -1 stays in any slot that a type does not read, and each addMea call passes only
      // the slots its type uses.
      int p1 = -1;
      int p2 = -1;
      int p3 = -1;
      if (!st.hasMoreTokens()) {addSyntax();return;}
      // get first integer argument
      String pString = st.nextToken();
      try {
        p1 = Integer.valueOf(pString);
      }
      catch (NumberFormatException e) {addSyntax();return;}

      // DIST, ANGL and TRIAREA need a second point. MEA ADD ANGL elbow 3 4 5 reads p1 = 3, p2 = 4
      // and p3 = 5, while ARCL, PERI and AREA read only p1.
      if (meaType == Morpheus_mea.MEA_DISTANCE | meaType == Morpheus_mea.MEA_ANGLE |
          meaType == Morpheus_mea.MEA_TRIAREA) {
        if (!st.hasMoreTokens()) {addSyntax();return;}
        // second integer argument
        pString = st.nextToken();
        try {
          p2 = Integer.valueOf(pString);
        }
        catch (NumberFormatException e) {addSyntax();return;}
      }

      // Only ANGL and TRIAREA read a third point. A missing or non-numeric token shows the ADD
      // help.
      if (meaType == Morpheus_mea.MEA_ANGLE | meaType == Morpheus_mea.MEA_TRIAREA) {
        if (!st.hasMoreTokens()) {addSyntax();return;}
        // third integer argument
        pString = st.nextToken();
        try {
          p3 = Integer.valueOf(pString);
        }
        catch (NumberFormatException e) {addSyntax();return;}
      }
      // good parameters, add it
      if (meaType == Morpheus_mea.MEA_DISTANCE) {
        // A false result from addMea is reported only through the ADD help, and the definitions
        // are then not listed. Tokens after the last needed point are ignored.
        if (!globals.getObjList().addMea(meaType, label, p1, p2)) {
          addSyntax();
          return;
        }
      }
      else if (meaType == Morpheus_mea.MEA_ANGLE) {
        if (!globals.getObjList().addMea(meaType, label, p1, p2, p3)) {
          addSyntax();
          return;
        }
      }
      else if (meaType == Morpheus_mea.MEA_TRIAREA) {
        if (!globals.getObjList().addMea(meaType, label, p1, p2, p3)) {
          addSyntax();
          return;
        }
      }
      else if (meaType == Morpheus_mea.MEA_ARCLENGTH) {
        if (!globals.getObjList().addMea(meaType, label, p1)) {
          addSyntax();
          return;
        }
      }
      else if (meaType == Morpheus_mea.MEA_PERIMETER) {
        if (!globals.getObjList().addMea(meaType, label, p1)) {
          addSyntax();
          return;
        }
      }
      else if (meaType == Morpheus_mea.MEA_AREA) {
        if (!globals.getObjList().addMea(meaType, label, p1)) {
          addSyntax();
          return;
        }
      }
      else {
        addSyntax();
        return;
      }

      // list measurement definitions
      (new Morpheus_meaUtil(globals)).listDefs();
    }
    else if (cmd.equalsIgnoreCase("REM") | cmd.equalsIgnoreCase("REMOVE")) {
      /** MEA REMOVE */
      if (!st.hasMoreTokens()) {removeSyntax();return;}
      // get parameters string
      String iSeq = st.nextToken();
      // Tokens are joined with no separator, so 1, 3 reaches the parser as 1,3.
      while (st.hasMoreTokens()) {
        iSeq = iSeq + st.nextToken();
      }
      LinkedList<Morpheus_mea> ml = globals.getObjList().getMeasurementList();
      Morpheus_sequenceParser msp = new Morpheus_sequenceParser();
      int nMeas = ml.size();
      // A sequence the parser rejects, checked against the current measurement count, shows the
      // REMOVE help and removes nothing.
      if (!Morpheus_sequenceParser.parse(iSeq, nMeas)) {
        // problem, list syntax and return
        removeSyntax();
        return;
      }
      List<Integer> removeList = msp.getSortedUniqueArrayList();
      // remove measurements, last first so earlier indices stay valid
      // remove index begins with 1, linked list starts with 0!
      int n = removeList.size();
      // Entries are removed from the end of removeList so earlier positions do not shift. With [2,
      // 5], slot 4 goes before slot 1. Unlike LINK REMOVE, nothing is listed afterwards.
      for (int i = 0; i < n; i++) {
        int index = removeList.get(n - i - 1);
        display.text("	Removing measurement " + index);
        ml.remove(index - 1);
      }
    }
    else if (cmd.equalsIgnoreCase("CLEAR") | cmd.equalsIgnoreCase("CLS")) {
      // CLEAR ignores any extra tokens and prints no listing.
      display.text("	Clearing all measurements...");
      globals.getObjList().clearMeasurements();
    }
    else {
      //error
      display.error("(MEA) Command not recognized - " + cmdParms);
    }
  }

//------------------------------------------------------------------
//------------------------------------------------------------------
//------------------------------------------------------------------
}
