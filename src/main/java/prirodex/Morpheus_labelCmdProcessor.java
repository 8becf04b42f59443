package prirodex;

import java.util.StringTokenizer;

import zallator.Morpheus_GUIdisplay;

import ralvetro.Morpheus_globals;

/**
 * Preforms validation and interpretation of a 'label'
 * command
 *
 * LABEL GROUPS...
 * LABEL USERVAR i newLabel
 * LABEL POINT i newLabel [OBJECT objectNumber|*]
 */
public class Morpheus_labelCmdProcessor {

//------------------------------------------------------------------

  private Morpheus_globals globals = null;
  private Morpheus_GUIdisplay display = null;

//------------------------------------------------------------------

  public Morpheus_labelCmdProcessor(Morpheus_globals g) {
    globals = g;
    display = globals.getDisplay();
  }

//------------------------------------------------------------------
  /**
   *
   * SYNTAX: LABEL GROUPS labels...
   * SYNTAX: LABEL USERVAR i label
   * SYNTAX: LABEL POINT i label [OBJECT objectNumber|*]
   *
   * @param cmdParms the parameters following the LABEL command
   * @return true if the label was set, false on error
   */
  public boolean processLabelCommand(String cmdParms) {

    // A blank string is rejected here, because nextToken below needs at least one token to read
    // the option word.
    if (cmdParms.trim().length() == 0) {
      return error("No parameters.");
    }

    StringTokenizer st = new StringTokenizer(cmdParms.trim());

    // The option word is upper-cased, so option matching ignores case.
    String what = st.nextToken().toUpperCase();

    // Any first word that starts with G selects this option. For example, "GRP" counts the same as
    // "GROUPS".
    if (what.startsWith("G")| what.startsWith("GROUPS")) {
      // GROUPS option
      int nLabels = st.countTokens();
      // Each remaining token becomes one group label, in order. With no further tokens, an empty
      // array is passed on.
      String[] labelArray = new String[nLabels];
      for (int i = 0; i < nLabels; i++) {
        labelArray[i] = st.nextToken();
      }
      globals.getObjList().labelGroups(labelArray);
      globals.setPlotNeedsInit();
    }
    else if (what.startsWith("U")| what.startsWith("USERVAR")) {
      // USERVAR option
      int index;
      if (! st.hasMoreTokens()) {
        return error("Uservar index not specified.");
      }
      try {
        // The index is 1-based as typed. Zero is rejected here, while negative values are passed
        // on to labelUserVar unchecked.
        index = Integer.valueOf(st.nextToken());
        if (index == 0) {
          return error("Invalid uservar index");
        }
      }
      catch (NumberFormatException e) {
        return error("Invalid uservar index");
      }
      // get label
      if (!st.hasMoreTokens()) {
        return error("Uservar label not specified.");
      }
      // An empty delimiter set returns the rest of the line as one token, so a uservar label may
      // contain spaces. For example, "LABEL USERVAR 2 body length" gives "body length". The trim
      // drops the leading blank.
      String newLabel = st.nextToken("").trim();
      // save label string
      if(! globals.getObjList().labelUserVar(index - 1, newLabel)) {
        return onFailure();
      }
      // display message
      display.newline();
      text(" USERVAR " + index + " label set to '" + newLabel + "' for all objects.");
    }
    else if (what.startsWith("P")| what.startsWith("POINT")) {
      // POINT option
      // get point index
      int index;
      if (! st.hasMoreTokens()) {
        return error("Point index not specified.");
      }
      try {
        index = Integer.valueOf(st.nextToken());
        if (index == 0) {
          return error("Invalid point index");
        }
      }
      catch (NumberFormatException e) {
        return error("Invalid point index");
      }
      // get label
      if (!st.hasMoreTokens()) {
        return error("Point label not specified.");
      }
      // A point label is a single token, unlike a uservar label. Any later tokens are read as the
      // OBJECT clause.
      String newLabel = st.nextToken();
      // check for object index (i.e. point label for an object)
      int objIndex = getObjIndex(st);
      if (objIndex < 0) {
        // syntax/parm error
        return syntaxMessage();
      }
      // save label string
      if(! globals.getObjList().labelPoint(index - 1, newLabel, objIndex)) {
        return onFailure();
      }
      // display message
      String s = " Point " + index + " label set to '" + newLabel + "' for ";
      if (objIndex == 0) {
        s = s + "all objects";
      }
      else {
        // objIndex is specified, set label for this object
        s = s + "object " + objIndex;
      }
      display.newline();
      text(" " + s);
    }
    else {
      return error("Unrecognized label option.");
    }

    // Every option that reaches this point marks the list dirty and forces a plot re-init.
    globals.setListDirty(true);
    globals.setPlotNeedsInit();
    
    return true;
  }

//------------------------------------------------------------------

  private void text(String s) {
    display.text(s);
  }

  private boolean error(String s) {

    // This always returns false, so callers can write "return error(...)" to fail in one line.
    display.error(s + "\n        See documentation for syntax.");
    return onFailure();
  }

  private boolean onFailure() {
    // A blank line and then the command separator are printed after every failure.
    text("");
    text(globals.getCmdSeparator());
    return false;
  }

//------------------------------------------------------------------
  /**
   * Pases object index from the string tokenizer.
   * @return -1 for parsing or other error,  0 for '*', or positive object number index
   */
  private int getObjIndex(StringTokenizer st) {

    // The returned value is -1 on any parse error, 0 for all objects, or the object number as
    // typed.
    int badIndex = -1;

    if (! st.hasMoreTokens()) {
      // Without an OBJECT clause, the label applies to all objects.
      return 0;
    }
    String oString = st.nextToken().toUpperCase();
    // Any word starting with O is accepted as the OBJECT keyword. Any other word is a syntax
    // error.
    if (oString.startsWith("O") | oString.equals("OBJECT")) {
      if (!st.hasMoreTokens()) {
        return badIndex;
      }
      int objIndex;
      String objIndexToken = st.nextToken();
      if (objIndexToken.equals("*")) {
        return 0;
      }
      try {
        // Negative numbers are returned unchanged, and the caller treats them as a syntax error
        // because they are below zero.
        objIndex = Integer.valueOf(objIndexToken);
        if (objIndex == 0) {
          display.error("Invalid object index");
          return badIndex;
        }
        return objIndex;
      }
      catch (NumberFormatException e) {
        display.error("Invalid object index");
        return badIndex;
      }
    }
    return badIndex;
  }
//------------------------------------------------------------------

  public boolean syntaxMessage() {
    // Unlike error(), this prints no command separator.
    display.error("See documentation for syntax.");
    return false;
  }
//------------------------------------------------------------------

}
