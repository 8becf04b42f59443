/*
 * Interprets the text after a LINK command and edits the object list's links, each of which pairs
 * two point numbers. cmdProcessor does nothing until at least one object exists, then picks a
 * branch from the first word and reads further arguments from the same StringTokenizer. ADD and
 * REMOVE end by calling cmdProcessor again with LIST, so the user sees the new numbered list, and
 * those 1-based numbers are the ones REMOVE accepts. Missing or malformed arguments print a help
 * block and change nothing.
 */
package prirodex;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.StringTokenizer;

import zallator.Morpheus_GUIdisplay;

import ralvetro.Morpheus_globals;
import ralvetro.Morpheus_sequenceParser;

import rallelin.Morpheus_link;

/**
 * Command line interpretation for LINK commands.
 */
public class Morpheus_lnkCmdProcessor {

//------------------------------------------------------------------
  Morpheus_globals globals = null;
  /**
   * Taken once from globals in the constructor; every message and help line of this class goes
   * through it.
   */
  Morpheus_GUIdisplay display = null;

//#######################################################################

  /** Creates a new instance of Morpheus_lnkCmdProcessor */
  public Morpheus_lnkCmdProcessor(Morpheus_globals g) {
    globals = g;
    display = globals.getDisplay();
  }

//------------------------------------------------------------------
  private void noObjectsError() {
    display.error("No objects.");
  }
//------------------------------------------------------------------
  private void noLinksError() {
    display.error("No links defined.");
  }

//------------------------------------------------------------------
  private void syntax() {
    display.beep();
    display.text("SYNTAX: LINK cmd" +
        "[LIST|ADD|REMOVE|CLEAR] [options]");
  }

//------------------------------------------------------------------
  private void listSyntax() {
    display.beep();
    display.text("SYNTAX: LINK LIST");
    display.text("  Lists the currently defined linnks.");
    display.text("  Shortcut: LINK L");
  }
//------------------------------------------------------------------
  private void addSyntax() {
    display.beep();
    display.text("SYNTAX: LINK ADD i j");
    display.text("  LINK ADD will add a graphical link between points i and j.");
    display.text("  Shortcut: LINK A i j");
  }
//------------------------------------------------------------------
  private void removeSyntax() {
    display.beep();
    display.text("SYNTAX: LINK REMOVE iSeq");
    display.text("  LINK REMOVE will remove the specified measurement(s) from the");
    display.text("  graphical link list.");
    display.text("  Shortcut: LINK R iSeq");
  }
//------------------------------------------------------------------
  /**
   * Parses the command string and calls the appropriate methods.
   */
  public void cmdProcessor(String cmdParms) {

    // return if there are no objects
    if (globals.getObjList().getNObjects() < 1) {
      // Every option, even LIST and CLEAR, stops here when the object list holds no objects.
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

    // Options match only whole words, ignoring case: L or LIST, A or ADD, REM or REMOVE, CLEAR or
    // CLS. A prefix such as LIS falls through to the unrecognised-command branch.
    if (cmd.equalsIgnoreCase("L") | cmd.equalsIgnoreCase("LIST")) {
      /** LINK L */
      display.text("	Links...");
      ListIterator<Morpheus_link> li = globals.getObjList().getLinks();
      // Numbering starts at 1 so the printed numbers are the indices LINK REMOVE expects.
      int count = 1;
      while (li.hasNext()) {
        Morpheus_link l = li.next();
        String s = "		" + count + ". " + l.i + " 	" + l.j;
        display.text(s);
        count++;
      }

    }
    else if (cmd.equalsIgnoreCase("A") | cmd.equalsIgnoreCase("ADD")) {
      /** LINK ADD */
      // ADD without parameters
      if (!st.hasMoreTokens()) {addSyntax();return;}
      // Both point numbers must parse as integers. A missing or non-numeric token shows the ADD
      // help and leaves the links unchanged, while LINK A 3 7 gives p1 = 3 and p2 = 7. Tokens
      // after the second number are ignored.
      int p1 = -1;
      int p2 = -1;
      if (!st.hasMoreTokens()) {addSyntax();return;}
      // get first integer argument
      String pString = st.nextToken();
      try {
        p1 = Integer.valueOf(pString);
      }
      catch (NumberFormatException e) {addSyntax();return;}

      if (!st.hasMoreTokens()) {addSyntax();return;}
      // second integer argument
      pString = st.nextToken();
      try {
        p2 = Integer.valueOf(pString);
      }
      catch (NumberFormatException e) {addSyntax();return;}

      // good parameters, add it
      globals.getObjList().addLink(p1, p2);
      // The recursive LIST call prints the updated list, and it passes the object check again
      // because nothing here removes objects.
      display.text("	Adding link...");
      // list links
      cmdProcessor("LIST");
    }
    else if (cmd.equalsIgnoreCase("REM") | cmd.equalsIgnoreCase("REMOVE")) {
      /** LINK REMOVE */
      if (!st.hasMoreTokens()) {removeSyntax();return;}
      // get parameters string
      String iSeq = st.nextToken();
      // Remaining tokens are joined with no separator, so input typed as 1, 3 reaches the parser
      // as the single string 1,3.
      while (st.hasMoreTokens()) {
        iSeq = iSeq + st.nextToken();
      }
      LinkedList<Morpheus_link> ll = globals.getObjList().getLinkList();
      Morpheus_sequenceParser msp = new Morpheus_sequenceParser();
      // The current link count is handed to the parser along with the sequence.
      int nMeas = ll.size();
      // A sequence the parser rejects shows the REMOVE help and removes nothing.
      if (!Morpheus_sequenceParser.parse(iSeq, nMeas)) {
        // problem, list syntax and return
        removeSyntax();
        return;
      }
      List<Integer> removeList = msp.getSortedUniqueArrayList();
      // remove links, last first so earlier indices stay valid
      // remove index begins with 1, linked list starts with 0!
      int n = removeList.size();
      // Entries are taken from the end of removeList, and each 1-based number is reduced by one
      // for the zero-based list. With [2, 5], link 5 (slot 4) goes before link 2 (slot 1).
      // Removing link 2 first would shift link 5 into slot 3 and delete the wrong entry.
      for (int i = 0; i < n; i++) {
        int index = removeList.get(n - i - 1);
        display.text("	Removing link " + index);
        ll.remove(index - 1);
      }
      cmdProcessor("LIST");
    }
    else if (cmd.equalsIgnoreCase("CLEAR") | cmd.equalsIgnoreCase("CLS")) {
      // CLEAR reads no arguments, ignores any extra tokens and prints no list afterwards.
      display.text("	Clearing all links...");
      globals.getObjList().clearLinks();
    }
    else {
      //error
      display.error("(LINK) Command not recognized - " + cmdParms);
    }
  }

//------------------------------------------------------------------
//------------------------------------------------------------------
//------------------------------------------------------------------
}
