package prirodex;

import java.util.ListIterator;
import java.util.StringTokenizer;

import morpheus_analyses.Morpheus_analyses;

import zallator.Morpheus_GUIdisplay;

import ralvetro.Morpheus_globals;

import rallelin.Morpheus_object;
import rallelin.Morpheus_objectList;
import rallelin.Morpheus_point;

import obdaDex.Morpheus_utils;

/*------------------------------------------------------------------
  Missing data imputation.
  ------------------------------------------------------------------*/
public class Morpheus_missingDataProcessor {

//------------------------------------------------------------------
  static Morpheus_GUIdisplay display = null;
  
//------------------------------------------------------------------
  public static boolean imputeMeanSubstitution(Morpheus_globals g, boolean useGPA) {

    Morpheus_globals globals = g;
    // The static display field is replaced on every call, so the helpers below use the display of
    // the most recent caller.
    display = globals.getDisplay();

    Morpheus_objectList objList = globals.getObjList();
    Morpheus_analyses analyses = null;

    // dimensionallity
    int nDim = objList.getDim();

    // Check that objects and the missing data string are defined
    if (objList.getNObjects() == 0) {
      display.error("No objects.");
      return false;
    }
    // A null missing-data string means no value has been declared as missing, so nothing could be
    // recognised to impute.
    if (objList.getMissing() == null) {
      // missing data string not set
      display.error("Missing data string not set.");
      return false;
    }

    // check for missing data by points
    if (!objList.checkPointPattern()) {
      // message in called function
      return false;
    }

    if (useGPA) {
      display.text("");
      // superimpose, this could fail?
      analyses = new Morpheus_analyses(globals);
      // With GPA, the superimposition runs before the grand mean is taken, so the means come from
      // superimposed coordinates. The original coordinates are restored at the end.
      analyses.getSuperimposition().cmdProcessor("GPA");

    }

    // A stored grand mean is reused. It is computed only when none exists.
    Morpheus_object grandMeanObj = objList.getGrandMeanObject();
    if (grandMeanObj == null) {
      grandMeanObj = Morpheus_utils.computeGrandMeanObj(globals, objList);
    }
    if (grandMeanObj == null) {
      display.error("Problem getting data mean.");
      if (useGPA) analyses.getSuperimposition().cmdProcessor("RESTORE ALL");
      return false;
    }

    boolean needsRemarkHeader = true;

    ListIterator<Morpheus_object> oi = objList.getObjects();
    int objCount = 0;
    boolean objectsWithMissing = false;
    while (oi.hasNext()) {
      String remarkString = "";
      Morpheus_object o = oi.next();
      objCount++;
      // for each object, look for a pointwise missing data pattern
      ListIterator<Morpheus_point> pi = o.getPoints();
      // The mean object's points are walked in step with this object's points. This pairs point k
      // of the object with point k of the mean.
      ListIterator<Morpheus_point> mpi = grandMeanObj.getPoints();
      int pointCount = 0;
      int nMissing = 0;
      while (pi.hasNext()) {
        Morpheus_point p = pi.next();
        Morpheus_point mp = mpi.next();
        pointCount++;
        // for each point of this object...
        if (p.isMissing() && !mp.isMissing()) {
          // Missing point, and grand mean point is not missing
          // i.e. point to be imputed is not also missing in the mean
          objectsWithMissing = true;
          nMissing++;
          // TODO: break up a long list over several lines
          remarkString = remarkString + pointCount + " ";

          // The two header lines are printed and remarked once, and only when the first imputable
          // point is found.
          if (needsRemarkHeader) {
            // First header
            String s = "Missing Data";
            display.text("	");
            display.text("	" + s);
            // add remark for header, first char asterix
            objList.addRemark("*" + s);
            // mean substitution header
            s = "Simple Mean Substitution";
            display.text("	" + s);
            objList.addRemark("*" + s);
            needsRemarkHeader = false;
          }

          // replace missing coordinates with the grand mean object coordinates
          double[] coords = p.getCoordinates();
          double[] meanCoords = mp.getCoordinates();
          // Only the first nDim coordinates are copied from the matching mean point.
          for (int i = 0; i < nDim; i++) {
            coords[i] = meanCoords[i];
          }
          // set object point to not missing
          p.setIsMissing(false);
        }
      } // points
      // output
      if (remarkString.length() > 0) {
        // add remark, first char asterix
        String s = "Obj" + objCount + ": point";
        if (nMissing > 1) {
          s = s + "s";
        }
        s = s + " " + remarkString.trim();
        display.text("		" + s);
        objList.addRemark("*	" + s);
      }
    } // objects

    if (!objectsWithMissing) {
      // The method still returns true when nothing was imputed.
      display.text("\n	No imputable missing data found.");
    }

    if (useGPA) {
      display.text("");
      // restore the original coordinates
      analyses.getSuperimposition().cmdProcessor("RESTORE ALL");
    }

    return true;
  }
//------------------------------------------------------------------
  //------------------------------------------------------------------
  private static void missingDataSyntax() {
    display.beep();
    display.text("SYNTAX: MISSINGDATA what" +
        " [IMPUTE] how [SIMPLEMEANSUB|GPAMEANSUB]");
  }
//------------------------------------------------------------------
  /** Parses 'missing' commands, externally dealt with because of
   * references to GPA functionality.
   * @param g the globals
   * @param cmdString the parameters following the MISSINGDATA command
   * @return false on a syntax error or failed imputation, true otherwise
   */
  public static boolean processMissingCmd(Morpheus_globals g, String cmdString) {

    display = g.getDisplay();
    StringTokenizer st = new StringTokenizer(cmdString);

    if (!st.hasMoreTokens()) {
      missingDataSyntax();
      return false;
    }

    String s = st.nextToken().toUpperCase();

    if (s.startsWith("IMP")) {
      // MISSINGDATA IMPUTE
      if (!st.hasMoreTokens()) {
        missingDataSyntax();
        return false;
      }
      // MISSINGDATA IMPUTE [how]
      s = st.nextToken().toUpperCase();

      // The method word is accepted as the full name (matched by prefix) or as the exact short
      // form SMS.
      if (s.startsWith("SIMPLEMEANSUB") | s.equals("SMS")) {
        // MISSINGDATA IMPUTE SIMPLEMEANSUB
        return imputeMeanSubstitution(g, false);
      }
      else if (s.startsWith("GPAMEANSUB") | s.equals("GPAMS") | s.equals("GMS")) {
        // MISSINGDATA IMPUTE GPAMEANSUB
        return imputeMeanSubstitution(g, true);
      }
      // After IMPUTE, an unrecognised method word is a syntax error.
      missingDataSyntax();
      return false;
    }
    
    // Any first word not starting with IMP returns false without a message.
    return false;
    
  }

//------------------------------------------------------------------
//------------------------------------------------------------------

}
