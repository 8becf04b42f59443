package talrevo;

import java.util.ListIterator;
import java.util.StringTokenizer;

import zallator.Morpheus_GUIdisplay;

import ralvetro.Morpheus_globals;

import rallelin.Morpheus_object;
import rallelin.Morpheus_objectList;
import rallelin.Morpheus_point;
import rallelin.Morpheus_transformationParameters;

import obdaDex.Morpheus_utils;

import morpheus_stats.Morpheus_PCA;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.SingularValueDecomposition;

/**
 *  Part of the Morpheus package.<br>
 * 
 *  This class is used to perform various tasks related to the superimposition of
 *  the object list.  Typically, these tasks use Procrustes techniques.
 *
 */
public final class Morpheus_superimposition {
    private boolean spew = true;
    private Morpheus_globals globals = null;
    private Morpheus_GUIdisplay display = null;
    private Morpheus_objectList objList = null;
    
    // Procrustes options
    int defaultInitialReferenceI = 1; // Morpheus obj pointer to first obj
    /**
     * The index is 1-based ("first obj"), but GPA and OPA always seed from getObjectI(0), and no
     * SET option changes this value.
     */
    int initialReferenceI = defaultInitialReferenceI; 
    double defaultPaCritical = 0.0001; // convergence threshold for the SS change
    double paCritical = defaultPaCritical; 
    /**
     * SET PACRITICAL and SET MAXITERATIONS print a warning and leave these values unchanged.
     */
    int defaultMaxIter = 10;
    int maxIter = defaultMaxIter;
    boolean defaultAllowReflections = true;
    boolean allowReflections = defaultAllowReflections;
    boolean defaultStrictFitting = false;
    boolean strictFitting = defaultStrictFitting;

    // Final orientation options
    int finalOrientationNone = 0;
    int finalOrientationPCA = 1;
    int defaultFinalOrientation = finalOrientationNone; // no final orientation
    int finalOrientation = defaultFinalOrientation;


    private String header = null; // report headers

    // internal class variables
    Morpheus_object refObj = null;
    /**
     * These are shared scratch arrays that loadMxs refills. Each caller must read them before the
     * next loadMxs call.
     */
    double [][] refMxData = null;
    double [][] objMxData = null;
    
    /**
     * lsNorm sets this to the centroid size of the matrix it last normalized. It must be read
     * right after that call, before the next lsNorm overwrites it.
     */
    double scaleFactor = 1.0;
    double procrustesSS = 0.0;
    /**
     * This holds the reference's own normalization, which strict fitting undoes on all objects.
     */
    private Morpheus_transformationParameters refParameters = null;
    private Morpheus_transformationParameters objParameters = null;
    /**
     * This holds one entry per object, in list order, and accumulates each object's normalization
     * and fits through updateParameters.
     */
    private Morpheus_transformationParameters [] superimpositionParameters = null;

    /**
     * CONSTRUCTOR
     * 
     * @param globals [INPUT] - globals
     * @param display [INPUT] - display object
     * @param header [INPUT] - report header
     * @param objList [INPUT OUTPUT] - object list
     */
    public Morpheus_superimposition(Morpheus_globals globals, 
                                   Morpheus_GUIdisplay display,  
                                   String header,
                                   Morpheus_objectList objList) {
		this.globals = globals;
		this.display = display;
                this.header = header;
                this.objList = objList;
                // Options are re-read from the default fields, so changing a default field is
                // enough to change what a new instance and SET RESTORE start with.
                setOptions2Default();
                }


    /**
     * SETUP THE DEFAULT OPTION SETTINGS
     * 
     *  This method sets options to their default settings.
     * 
     */
    public void setOptions2Default(){
        initialReferenceI = defaultInitialReferenceI;
        paCritical = defaultPaCritical;
        maxIter = defaultMaxIter;
        allowReflections = defaultAllowReflections;
        strictFitting = defaultStrictFitting;
        finalOrientation = defaultFinalOrientation;
        }

    /**
     * LIST PROCRUSTES OPTIONS
     * 
     */
    public void listProcrustesOptions() {
		display.newline();
                display.text("Procrustes options...\n");
		display.text("    intialReferenceI = " + initialReferenceI + " [i,random]");
                display.text("    allowReflections = " + allowReflections + " [" + true + "," + false + "]");
		display.text("          paCritical = " + paCritical);
		display.text("       maxIterations = " + maxIter);
                display.text("       strictFitting = " + strictFitting + " [" + true + "," + false + "]");
                }
    
    /**
     * LIST GENERAL OPTIONS
     * 
     */
    public void listGeneralOptions(){
      display.newline();
      display.text("General options...\n");
      String foString;
      // Any value other than finalOrientationNone is listed as pca.
      if (finalOrientation == finalOrientationNone){
            foString = "none";
      } else {
            foString = "pca";
      }
      display.text("  finalOrientation = " + foString + " [none,pca]");
      }


    /**
     *  LIST OPTIONS
     * 
     *  This method lists Morpheus_superimposition options.
     * 
     */
    public void listOptions(){
        listProcrustesOptions();
        listGeneralOptions();
        }


    /**
     * SHOW CURRENT ALLOW REFLECTIONS OPTION
     */
    public void showCurrentAllowReflections(){
        String s = "FALSE";
        if (allowReflections) {
            s = "TRUE";
        }
        display.text("\tallowReflections is " + s);
    }


    /**
     * SET ALLOW REFLECTIONS
     * 
     * @param val [INPUT]
     */
    public void setAllowReflections(boolean val){
        allowReflections = val;
        String s = "TRUE";
        if (!allowReflections){
            s = "FALSE";
        }
        display.text("\tallowReflections set to " + s);
    }
    
    
    /**
     * SHOW CURRENT STRICT FITTING OPTION
     */
    public void showCurrentStrictFitting(){
        String s = "FALSE";
        if (strictFitting) {
            s = "TRUE";
        }
        display.text("\tstrictFitting is " + s);
    }


    /**
     * SET STRICT FITTING
     * 
     * @param val [INPUT]
     */
    public void setStrictFitting(boolean val){
        strictFitting = val;
        String s = "TRUE";
        if (!strictFitting){
            s = "FALSE";
        }
        display.text("\tstrictFitting set to " + s);
    }
    
    
    /**
     *  SET SUPERIMPOSITION OPTIONS
     * 
     *  This method sets Morpheus_superimposition options.
     * 
     */
    private boolean setOptions(StringTokenizer st) {
	// The caller has already confirmed that at least one token remains, so nextToken does not
	// throw here.
	String what = st.nextToken().toUpperCase();
	if (what.equals("ALLOWREFLECTIONS")) {
            if (!st.hasMoreTokens()) {
                showCurrentAllowReflections();
                return true;
            }
            // StringTokenizer never returns an empty token, so charAt(0) below always has a
            // character.
            what = st.nextToken().trim().toUpperCase();
            // Only the first letter is read, so "T", "true" or "Tx" all count as true. Any other
            // letter shows the syntax.
            char val = what.charAt(0);
            // Setting the value already held only reports it, so "set to" appears only on a real
            // change.
            if (val == 'T') {// TRUE
                if (allowReflections) {
                    showCurrentAllowReflections();
                } else {
                    setAllowReflections(true);
                }
            } else if (val == 'F') {// FALSE
                if (allowReflections) {
                    setAllowReflections(false);
                } else {
                    showCurrentAllowReflections();
                }
            } else {
                setSyntax();
            }


	} else if (what.equals("STRICTFITTING") | what.equals("STRICT")) {
            if (!st.hasMoreTokens()) {
                showCurrentStrictFitting();
                return true;
            }
            what = st.nextToken().trim().toUpperCase();
            char val = what.charAt(0);
            if (val == 'T') {// TRUE
                if (strictFitting) {
                    showCurrentStrictFitting();
                } else {
                    setStrictFitting(true);
                }
            } else if (val == 'F') {// FALSE
                if (strictFitting) {
                    setStrictFitting(false);
                } else {
                    showCurrentStrictFitting();
                }
            } else {
                setSyntax();
            }


	} else if (what.equals("INITIALREFERENCEI")) {
                // set initialI = rand | number
            display.warning("(SUPERIMPOSITION) Setting " + what  + " not yet implemented.");
            display.text(" Contact the author if you wish to encourage the implementation of this feature.");
	} else if (what.equals("PACRITICAL")) {
		// set paCritical double
                // set paCritical default double
            display.warning("(SUPERIMPOSITION) Setting " + what  + " not yet implemented.");
            display.text(" Contact the author if you wish to encourage the implementation of this feature.");
	} else if (what.equals("MAXITERATIONS")) {
		// set maxIterations number
		// setMaxIterations number
            display.warning("(SUPERIMPOSITION) Setting " + what  + " not yet implemented.");
            display.text(" Contact the author if you wish to encourage the implementation of this feature.");
	} else if (what.equals("FINALORIENTATION")) {
		// set FinalOrientation = ["None" | "PCA"]
		// e.g. in PCA, compute final point PCA-based rotation
            display.warning("(SUPERIMPOSITION) Setting " + what  + " not yet implemented.");
            display.text(" Contact the author if you wish to encourage the implementation of this feature.");
        } else if(what.equals("RESTORE")){
                // set restore
            setOptions2Default();
            display.text("Restoring options to default values...");
            listOptions();
	} else {
	    display.newline();
	    display.error("(SUPERIMPOSITION) Unrecognized set parameter - " + what);
	}
	return true;
    }

    /**
     *  LIST COMMAND SYNTAX
     */
    private void listSyntax() {
        display.beep();
		display.text("SYNTAX: LIST what_to_list");
    }
    
    /**
     *  SET COMMAND SYNTAX
     */
    private void setSyntax() {
        display.beep();
        display.text("SYNTAX: SET what_to_set new_value");
        listOptions();
    }
    
    /**
     * RESTORE COMMAND SYNTAX
     */
    private void restoreSyntax() {
        display.beep();
	display.text("SYNTAX: SUPERIMPOSITION RESTORE what_to_restore (ALL|ROTATION|SCALE|TRANSLATION)");
    }

    
    /**
     *  COMMAND PROCESSOR
     * 
     *  This is the Morpheus_superimposition command line parser.
     * 
     *  @param cmdParms [INPUT] - String containing the command parameters, if any.
     *  @return boolean indicating successful completion
     */
    public boolean cmdProcessor(String cmdParms) {
	// The method returns false only when checkPointPattern fails or BSC meets a dimension other
	// than 2 or 3. Unknown commands, syntax errors and an empty list return true after a message.
	StringTokenizer st = new StringTokenizer(cmdParms);
	if (!st.hasMoreTokens()) {
	    display.error("(SUPERIMPOSITION) Nothing to do.");
	    return true;
	}
	String cmd = st.nextToken().toUpperCase();
	if (cmd.equalsIgnoreCase("LIST")) {
	    listOptions();
	} else if(cmd.equalsIgnoreCase("SET")){
            // setOptions reads a token without checking, so this guard must stay ahead of it.
            if(!st.hasMoreTokens()){
                setSyntax();
                return true;
            }
            setOptions(st);
	} else if(cmd.equalsIgnoreCase("RESTORE")){
            if(!st.hasMoreTokens()){
                restoreSyntax();
                return true;
            }
            // Restoring reverses the stored transforms. The order for ALL is scale, then rotation,
            // then translation.
            if(globals.getObjList().getNObjects()>0){
                String what = st.nextToken();
                if(what.equalsIgnoreCase("ALL")){
                    display.text(" Restoring...");
                    display.text(" \tScale...");
                    objList.restoreScale();
                    display.text(" \tRotation...");
                    objList.restoreRotation();
                    display.text(" \tTranslation...");
                    objList.restoreTranslation();
                    globals.setPlotNeedsInit();
                } else if(what.equalsIgnoreCase("SCALE")){
                    display.text(" Restoring scale...");
                    objList.restoreScale();
                    globals.setPlotNeedsInit();
                } else if(what.equalsIgnoreCase("ROTATION")){
                    display.text(" Restoring rotation...");
                    objList.restoreRotation();
                    globals.setPlotNeedsInit();
                } else if(what.equalsIgnoreCase("TRANSLATION")){
                    display.text(" Restoring translation...");
                    objList.restoreTranslation();
                    globals.setPlotNeedsInit();
                } else {
                    display.newline();
                    display.error("(SUPERIMPOSITION) Unrecognized restore parameter - " + cmdParms);
                    return true;                
                }
                
            } else {
                display.error("No objects");
		    }
	} else if (cmd.equalsIgnoreCase("BSC")) {
            if (globals.getObjList().getNObjects()>0){
                // Any command that reshapes objects first checks that the point pattern is
                // consistent, and returns false if not.
                if(!objList.checkPointPattern()){
                    return false;
                }
                if (!st.hasMoreTokens()) {
                    bscSyntax();
                    return true;
                }
                // The Bookstein path is picked by the list's dimension. Anything other than 2 or 3
                // stops with false.
                if(objList.getDim() == 2){
                    bookstein2d(st);
                } else if (objList.getDim() == 3){
                    bookstein3d(st);
                } else {
                    display.error("Bookstein coordinates only supported for 2,3D data.");
                    return false;
                }
            globals.setPlotNeedsInit();
            } else {
                display.error("No objects");
                    }
	} else if(cmd.equalsIgnoreCase("GPA")) {
            if (globals.getObjList().getNObjects()>0){
                if(!objList.checkPointPattern()){
                    return false;
                }
                // The first object's points, copied, seed the reference. basicGPA normalizes this
                // copy and replaces it under GPA, leaving object 0 untouched by the reference
                // step.
                refObj = Morpheus_object.newInstance_PointsOnly( objList.getObjectI(0));
                basicGPA(refObj,objList,true);
                globals.setPlotNeedsInit();
            } else {
                display.error("No objects");
                    }
	} else if(cmd.equalsIgnoreCase("OPA")) {
            if (globals.getObjList().getNObjects()>0){
                if(!objList.checkPointPattern()){
                    return false;
                }
                refObj = Morpheus_object.newInstance_PointsOnly( objList.getObjectI(0));
                basicGPA(refObj,objList,false);
                globals.setPlotNeedsInit();
            } else {
                display.error("No objects");
                    }
	} else if (cmd.equalsIgnoreCase("PCA")){
            if (globals.getObjList().getNObjects()>0){
                if(!objList.checkPointPattern()){
                    return false;
                }
                objPtPCA();
                globals.setPlotNeedsInit();
            } else {
                display.error("No objects");
                    }

        } else {
	    display.newline();
	    display.error("(SUPERIMPOSITION) Command not recognized - " + cmdParms);
	}
	return true;
    }

    /**
     *  COMPUTE THE PROCRUSTES STATISTICS
     *  
     *  This routine computes the Procrustes distance for the object list, with
     *  respect to the reference obj passed in the argument list
     * 
     *  @param heading [INPUT] - a heading to be printed
     *  @param refObj [INPUT] - the reference obj
     *  @param objList [INPUT] - the obj list
     *  @return boolean indicating successful completion
     */
    public boolean getProcrustesStats(String heading, Morpheus_object refObj, Morpheus_objectList objList){
		
		ListIterator<Morpheus_object> objListIter = objList.getObjects();
		int nRefPts = refObj.getNPrimaryPoints();
		int objCount = 0;
		int ptCount = 0;
		int nDim = objList.getDim();
		// SS totals squared coordinate differences over every object and every pair present in
		// both, with no averaging. Example: ref (0,0) against obj (3,4) adds 25.
		double SS = 0;
                
		while (objListIter.hasNext()) {
                        double objSS = 0.0;
                        int objPtCount = 0; 
			Morpheus_object o = objListIter.next();
			objCount++;
			int nObjPts = o.getNPrimaryPoints();
			// Lists with different primary counts are rejected before any pairing. Pairing is by
			// position, so the primary flags must also match point by point (checked below).
			if (nRefPts != nObjPts) {
				display.error("Object " + objCount + " point count ("
						+ nObjPts + ") does not match Reference point count ("
						+ nRefPts + ").");
				return false;
			}
			ListIterator<Morpheus_point> refPtIter = refObj.getPoints();
			ListIterator<Morpheus_point> objPtIter = o.getPoints();

			// Both hasNext calls are side-effect free, so the non-short-circuit & still stops at
			// the shorter list.
			while (refPtIter.hasNext() & objPtIter.hasNext()) {
				Morpheus_point refPt = refPtIter.next();
				Morpheus_point objPt = objPtIter.next();

				// corresponding points must be primary in both
				// the reference and the object
				if (refPt.isPrimary() | objPt.isPrimary()) {
					ptCount++;
					// PRIMARY POINTS ONLY

					if (!(refPt.isPrimary() & objPt.isPrimary())) {
						if (refPt.isPrimary()) {
							display.error("Reference point "
									+ ptCount
									+ " is PRIMARY, but is SECONDARY"
									+ " in Object " + objCount);
						} else {
							display.error("Object " + objCount + " point "
									+ ptCount
									+ " is PRIMARY, but is SECONDARY"
									+ " in Reference");
						}

						return false;
					}

					// Pairs with a missing point on either side add nothing to SS, but they still
					// count in ptCount.
					if (!(refPt.isMissing() | objPt.isMissing())) {
						objPtCount++;
						double[] refCoords = refPt.getCoordinates();
						double[] objCoords = objPt.getCoordinates();
						for (int i = 0; i < nDim; i++) {
							double s = objCoords[i] - refCoords[i];
							objSS += (s*s);
						}
					}
				}
			}
                    SS += objSS;
		}
		
		// print out the statistics
		display.text("\t" + heading);
                // ptCount counts primary pairs, including missing ones, so "No valid points"
                // appears only when no primary points exist at all.
                if (ptCount>0){
                    display.text("\t\tTotal points = " + ptCount);
                    display.text("\t\tTotal Procrustes d2 = " + globals.format(SS));
                } else {
                    display.text("\t\tNo valid points.");
                    }
		
		// The total is kept in a field because basicGPA reads it as the convergence measure after
		// each call.
		procrustesSS = SS;
		return true;
	}

    /**
     * PROCRUSTES ANALYSIS
     * 
     *  This method performs either ordinary procrustes analysis or generalized procrustes
     *  analysis depending on whether or not the isGPA flag is set. When isGPA is true, an
     *  iterative procrustes algorithm is applied.  When only two objects are
     *  involved, OPA (and GPA) are equivalent.
     * 
     *  @param refObj [INPUT] - the reference Morpheus_object
     *  @param objList [INPUT OUTPUT] - the object list
     *  @param isGPA [INPUT] - flag to use GPA or OPA
     *  @return boolean indicating successful completion
     */
	public boolean basicGPA(Morpheus_object refObj, Morpheus_objectList objList, boolean isGPA) {

		// Here refObj names the parameter, not the field. Reassigning it under GPA leaves the
		// field holding the copy made in cmdProcessor.
		Morpheus_object o;
                
                String s = " PROCRUSTES ANALYSIS";
                if (isGPA){
                    s = "GENERALIZED" + s;
                } else {
                    s = "ORDINARY" + s;
                }

                display.text(s);
		display.newline();
		
                int nObjs = objList.getNObjects();
                int nDim = objList.getDim();
                
                // Parameters are rebuilt on every call, so entry i always belongs to getObjectI(i)
                // of this run, and earlier runs are not carried over.
                refParameters = new Morpheus_transformationParameters(nDim);//Reference obj translation 
                superimpositionParameters = new Morpheus_transformationParameters[nObjs];
                for(int i=0; i<nObjs;i++){
                    superimpositionParameters[i] = new Morpheus_transformationParameters(nDim);
                }
		getProcrustesStats("Initial Procrustes statistics...", refObj,
				objList);

                // get a scaled and translated copy of the reference source object data
                if(!loadMxs(refObj, refObj))
                    return false;
                // Stop if the reference has no present primary points. lsNorm reads mx[0] and
                // would fail on an empty matrix.
                if(refMxData.length <=0)
                    return false;
                // Passing the same object twice to loadMxs makes refMxData a copy of its own
                // present primary points. Only that array is normalized here.
                if(!lsNorm(refMxData, refParameters))
                    return false;
                // Translation comes before scaling so that scaling happens about the origin and
                // leaves the centroid there. Example: (2,0),(4,0) translate by −3 to (−1,0),(1,0),
                // then scale by 0.707. Scaling first would move the centroid to 4.24, and the −3
                // shift would miss it.
                if(!refObj.translate(refParameters.translation))
                    return false;
                if(!refObj.scale(refParameters.scale))
                    return false;
                
		// get a translated and scaled copy of each object
		for (int i=0; i<nObjs;i++) { 
                    o = objList.getObjectI(i);
                    // loadMxs(o,o) loads only this object's present primary points, so objMxData
                    // can be shorter than the point list.
                    if(!loadMxs(o,o))
                        return false;
                    // An object with no present primary points is not normalized, but it stays in
                    // the list and is still visited in the fit loop.
                    if(objMxData.length > 0){
                        if(!lsNorm(objMxData,superimpositionParameters[i])){
                            return false;
                        }
                        // lsNorm leaves the centroid size in scaleFactor; dividing by the scale
                        // already recorded keeps it in the units the data were read in.
                        o.setCentroidSize(scaleFactor/o.getScale());
                        // This uses the same translate-then-scale order as the reference, for the
                        // same reason.
                        if(!objList.translateObject(o, 
                            superimpositionParameters[i].translation))
                            return false;
                        if(!objList.scaleObject(o,
                            superimpositionParameters[i].scale))
                            return false;
                        }
		}
		
		// report statistics 
                getProcrustesStats("Normalized Procrustes statistics...",refObj,objList);
		
		// Compute the procrustes superimpositions
                // get the current SS to test for convergence
                double previousSS = procrustesSS;
		boolean done = false;
		int iter = 0;
		while(!done){
                    iter ++;
                    // iterate through the objects
                    for (int i=0;i<nObjs;i++) {
                        o = objList.getObjectI(i);
                        if(!loadMxs(refObj,o))
                            return false;
                        // fit reference / objMxData
                        Morpheus_transformationParameters parms = 
                                new Morpheus_transformationParameters(nDim);
                        int nCommonPoints = refMxData.length;
                        // The fit is a subset when fewer points are shared than either object has
                        // present. In that case the common points may not share the centroid and
                        // scale set by lsNorm, so fitSubset re-centres and rescales them.
                        boolean isSubset = 
                            (nCommonPoints < refObj.getNPrimaryPoints()
                                    - refObj.getNMissingPrimaryPoints())
                            | (nCommonPoints < o.getNPrimaryPoints()
                                - o.getNMissingPrimaryPoints());
                        if(isSubset){
                            // At least nDim common points are needed for a full-rank
                            // cross-product; with fewer, the object is left unchanged for this
                            // pass.
                            if(nCommonPoints > nDim - 1){
                                // at least as many common points as dimensions
                                display.text("\t*** Missing data detected. Fitting common subset.");
                                fitSubset(refMxData,objMxData,parms);
                                objList.translateObject(o, parms.translation);
                                objList.scaleObject(o, parms.scale);
                                objList.rotateObject(o, parms.rotation);
                            } else {
                                display.text("\t*** No common points. Skipping.");
                                }
                        } else {
                            //fit all points
                        rot2Ref(new Array2DRowRealMatrix(refMxData),
                                new Array2DRowRealMatrix(objMxData),parms);
                        objList.rotateObject(o, parms.rotation);
                        }
                        // The change is folded into the object's running parameters even when the
                        // fit was skipped, since parms stays at its defaults in that case.
                        updateParameters(superimpositionParameters[i],parms);
                        }				
                    // test for convergence
                    if(isGPA){
                        // Under GPA the reference becomes the grand mean of the fitted objects,
                        // and the next pass fits to that mean. OPA stops after one pass against
                        // the first object.
                        refObj = Morpheus_utils.computeGrandMeanObj(globals,objList);
                    } else {
                        done = true;
                        }
                    getProcrustesStats("Iteration " + iter
                                    + " Procrustes statistics...", 
                            refObj, objList);
                    double currentSS = this.procrustesSS;
                    // Convergence means the total SS dropped by less than paCritical. An increase
                    // also counts as converged, because the difference is then negative.
                    if (previousSS - currentSS < paCritical){
                        done = true;
                    } else {
                        previousSS = currentSS;
                        }
                    // Without this limit a slow but steady drop in SS could loop forever; maxIter
                    // defaults to 10.
                    if(!done&iter==maxIter){
                        done = true;
                        display.text("\tMaximum iteration (" + maxIter + ") exceeded without convergence.");
                        }
		}
		// final data report / cleanup		
                if(strictFitting){
                    display.text("\tStrict fitting: inverting reference transform...");
                    // With strict fitting, the reference's own normalization is undone on every
                    // object, so the results return to the first object's original position and
                    // size.
                    Morpheus_utils.backTransformAll(globals,objList,refParameters);
                    }
                
                // Under GPA the final statistics compare against the last grand mean. Under OPA
                // they compare against the normalized copy of object 0.
                getProcrustesStats("Final Procrustes statistics...", refObj, objList);
		
		return true;
	}

    /**
     * FIT SUBSET OF POINTS
     * 
     * This method attempts to find a registration for those points common to the
     * reference and the object instance data. This is simply the translation, scale,
     * and rotation parameters where both the ref and obj vectors are rotated
     * about 0,0,0 by H. Missing points are allowed.
     * 
     * @param refMxData [INPUT] - reference points
     * @param objMxData [INPUT] - object instance points
     * @param parms [OUTPUT] - transformation parameters
     */
     private void fitSubset(double[][] refMxData, double[][] objMxData, Morpheus_transformationParameters parms){
        // for the subset of points in all objects ...
          // compute the translation vector
              int n = refMxData.length;
              // ones_n is a 1 × n row of ones. Multiplied into an n × p matrix it gives column
              // sums, so dividing by n gives the centroid. Example: x values 0, 3 and 6 sum to 9,
              // giving a mean of 3.
              RealMatrix ones_n = new Array2DRowRealMatrix(1,n);
              for(int i=0;i<n;i++){
                  ones_n.setEntry(0, i, 1);
                  }
              RealMatrix refMx = new Array2DRowRealMatrix(refMxData);
              RealMatrix objMx = new Array2DRowRealMatrix(objMxData);
              //translate both reference and object matrices to centroid
              RealMatrix refMeanMx = ones_n.multiply(refMx).scalarMultiply( 1.0 / n);
              RealMatrix objMeanMx = ones_n.multiply(objMx).scalarMultiply(1.0/n);
              // onesᵀ·mean repeats the centroid on every row, so every point is centred in one
              // subtraction.
              refMx = refMx.subtract(ones_n.transpose().multiply(refMeanMx));
              objMx = objMx.subtract(ones_n.transpose().multiply(objMeanMx));
              // The trace of XᵀX is the sum of squared centred coordinates, so its square root is
              // the centroid size.
              double refSize = Math.sqrt(refMx.transpose().multiply(refMx).getTrace());
              double objSize = Math.sqrt(objMx.transpose().multiply(objMx).getTrace());
              //normalize configurations
              parms.scale = refSize/objSize;
              refMx = refMx.scalarMultiply(1.0/refSize);
              objMx = objMx.scalarMultiply(1.0/objSize);
              
              //compute optimal rotation
              this.rot2Ref(refMx, objMx, parms);
              
              // compute full translation vector
              parms.translation = refMeanMx.getData()[0];
              // The translation is a 1 x p row. It is rotated by Hᵀ and divided by scale so that
              // the reference centroid is expressed in the object's unscaled frame before the
              // object centroid is subtracted.
              RealMatrix t = new Array2DRowRealMatrix(parms.translation).transpose();// !!! column to row
              RealMatrix H = new Array2DRowRealMatrix(parms.rotation);
              t = t.multiply(H.transpose());
              t = t.scalarMultiply(1.0/parms.scale);
              // Result = refMean·Hᵀ/scale − objMean. translateObject, scaleObject and rotateObject
              // are then applied in that order, so this vector must be in pre-scale units.
              parms.translation = t.subtract(objMeanMx).getData()[0]; // !!! row to column

     }

    /**
     * COMPUTE OPTIMAL ROTATION (of obj wrt ref)
     * 
     * @param refMx [INPUT] - the n x p reference points matrix
     * @param objMx [INPUT] - the corresponding n x p obj matrix
     * @param parms  [OUTPUT] - the new rotation for the obj 
     */
    private void rot2Ref(RealMatrix refMx, RealMatrix objMx, Morpheus_transformationParameters parms){
         // compute the optimal rotation to get from hat{X_i} to hat{Tx}
         RealMatrix X0tX1 = refMx.transpose().multiply(objMx);
         // When obj already matches a full-rank ref, refᵀ·ref is symmetric with U equal to V, so H
         // comes out as the identity.
         SingularValueDecomposition SVD = new SingularValueDecomposition(X0tX1);
                RealMatrix U = SVD.getU();
                RealMatrix Sigma = SVD.getS();
                RealMatrix V = SVD.getV();
                int nDim = refMx.getColumnDimension();
                RealMatrix S = new Array2DRowRealMatrix(nDim,nDim);
                // start with the identity matrix
                for(int i=0; i<nDim; i++){
                    for(int j=0;j<nDim;j++){
                        if(i==j){
                            S.setEntry(i, j, 1.0);
                        } else {
                            S.setEntry(i, j, 0.0);
                        }
                    }
                }
                // flip the sign for negative singular values
                for(int i=0;i<nDim;i++){
                        // Singular values from SingularValueDecomposition are never negative, so
                        // this test never fires and S stays the identity here. A sign flip happens
                        // only in the reflection branch below.
                        if(Sigma.getEntry(i, i)<0.0){
                            S.setEntry(i, i, -1.0);
                        }
                        }
                // H = V·S·Uᵀ from the SVD of refᵀ·obj gives the rotation that carries obj onto
                // ref. S starts as the identity, so the result has determinant +1 or -1 and may be
                // a reflection.
                RealMatrix H = V.multiply(S.multiply(U.transpose()));
                LUDecomposition LUD = new LUDecomposition(H);
                if(!allowReflections){
                    // The determinant of an orthogonal H is +1 or -1, so a negative value marks a
                    // reflection. This check runs only when allowReflections is false; otherwise H
                    // is kept as is.
                    boolean reflection = (LUD.getDeterminant() < 0.0);
                    if(reflection){
                        // The intent in removing a reflection is to remove
                        // the effect of that rotation with the smallest
                        // singular value
                        int index = 0;
                        // The scan starts at Double.MAX_VALUE, so some index is always picked.
                        // Negating that one entry of S turns the determinant back to +1 at the
                        // least cost to fit, because the smallest singular value adds least to the
                        // trace.
                        double smallestSingularValue = Double.MAX_VALUE;
                        for(int i=0;i<nDim;i++){
                            if(Sigma.getEntry(i, i) < smallestSingularValue){
                                smallestSingularValue = Sigma.getEntry(i, i);
                                index = i;
                                }
                            }
                        S.setEntry(index, index,
                                -S.getEntry(index, index));
                        H = V.multiply(S.multiply(U.transpose()));
                        }
                }
                // The rotation is stored as a plain 2-D array. rotateObject and updateParameters
                // read it back in the same row-major layout.
                parms.rotation = H.getData();
        }

    /**
     * UPDATE PARAMETERS
     * 
     *  This method updates the super position parameters.
     * 
     * @param parameters [OUTPUT]
     * @param newParms [INPUT]
     */
    private void updateParameters(Morpheus_transformationParameters parameters, Morpheus_transformationParameters newParms){
        // Scales compose by multiplication. Example: 0.5 followed by 2 gives 1.
        parameters.scale = parameters.scale * newParms.scale;
        RealMatrix t = new Array2DRowRealMatrix(parameters.translation).transpose(); // I am holding the t in the old data store as a col vector
        RealMatrix newT = new Array2DRowRealMatrix(newParms.translation).transpose();
        RealMatrix H = new Array2DRowRealMatrix(parameters.rotation);
        RealMatrix newH = new Array2DRowRealMatrix(newParms.rotation);
        // Translations are added without rotating or scaling the new one first, and rotations
        // compose as old·new. This matches the order in which the fit loop applies them.
        parameters.translation = t.add(newT).getData()[0];
        parameters.rotation = H.multiply(newH).getData();
    }

     /**
     * LS NORMALIZATION
     * 
     * This method computes a least squares normalization of a matrix in which both locations and size
     * are normalized.  The parameters class instance passed in argument list is updated w/ the
     * transformation parameters. The matrix itself is not changed.
     * 
     * @param mx [INPUT] - matrix of data to be normalized
     * @param p [OUTPUT] - parameters used to transform
     * @returns boolean
     */
    private boolean lsNorm(double [][] mx, Morpheus_transformationParameters p){
        // Callers must pass at least one row, because mx[0] is read for the dimension count.
        int nPts = mx.length;
        int nDim = mx[0].length;
        int i;
        int j;
        // The negated coordinates are summed into p.translation in place, so the result is the
        // negated centroid only if p.translation starts at zero.
        double [] tMx = p.translation;
        double SS = 0.0;
        double x = 0.0;
        
        // subtract off constant means and get mean SS
        for(i=0; i<nPts; i++){
            for(j=0;j<nDim;j++){
                x = mx[i][j];
                tMx[j] = tMx[j]-x;
                SS = SS + x*x;
                }
            }
        
        // convert translation factor to means and get mean squared
        // and update translation matrix
        scaleFactor = SS;
        // scaleFactor briefly holds the raw sum of squares. SS is reset so the loop below can
        // total the squared mean.
        SS = 0;
        for(j=0;j<nDim;j++){
            // Dividing by nPts gives the negated centroid, which is the translation that moves the
            // centroid to the origin.
            tMx[j] = tMx[j]/nPts;
            x = tMx[j];
            SS = SS + x*x;
            }
        
        // Compute scale factor for size normalization
         scaleFactor = Math.sqrt(scaleFactor - nPts*SS);

        // adjust scale parameters for no scale != 1
        if(scaleFactor > 0){
            p.scale = 1/scaleFactor;
        } else{
            // When all points coincide the size is zero, and p.scale is set to 0 instead of
            // dividing by zero.
            p.scale = 0.0;
        }
        
        return true;
    }
    
    /**
     * TRANSLATE MATRIX
     * 
     * @param mx [INPUT OUTPUT] - the matrix to be translated
     * @param tMx [INPUT] - the translation vector
     * @returns boolean
     */
        private boolean translateMx(double [][]mx,double [] tMx){
        int nRows = mx.length;
        int nCols= mx[0].length;
        int i;
        int j;
        
        for(i=0;i<nRows;i++){
            for(j=0;j<nCols;j++){
                mx[i][j] = mx[i][j]+tMx[j];
            }
        }
        return true;
        }
        
     /**
      * LOAD DATA MATRICES
      * 
      * @param refObj [INPUT] -  The Morpheus_object storing refereence (X_0)
      * @param obj [INPUT]  - The Morpheus_object to load (X_i)
      * @return boolean
      */
        private boolean loadMxs(Morpheus_object refObj, Morpheus_object obj){
            
            // There are two passes over the same lists. The first counts pairs that are primary
            // and present in both, and the second fills arrays sized to exactly that count, so row
            // k of refMxData and of objMxData is always the same point.
            ListIterator<Morpheus_point> refPLI = refObj.getPoints();
            ListIterator<Morpheus_point> objPLI = obj.getPoints();
            Morpheus_point rp;
            Morpheus_point op;
            double [] refCoords;
            double [] objCoords;

            // get the number of common points
            int loadN = 0;
            // A non-short-circuit & is used, but both sides are side-effect free, so it behaves
            // like &&. Iteration stops at the shorter point list.
            while(refPLI.hasNext()&objPLI.hasNext()) {
                rp = refPLI.next();
                op = objPLI.next();
                
                if(rp.isPrimary() && op.isPrimary()){
                    // PRIMARY POINTS ONLY 
                    if(!rp.isMissing() && !op.isMissing()){
                        loadN++;
                    }
                }
            }

            // set up the data arrays
            refMxData = new double[loadN][refObj.getNDim()];
            objMxData = new double[loadN][obj.getNDim()];

            // load the arrays
            refPLI = refObj.getPoints();
            objPLI = obj.getPoints();
        
            int nDim = refObj.getNDim();
            int pointI = 0;
            while(refPLI.hasNext()&objPLI.hasNext()) {
                rp = refPLI.next();
                op = objPLI.next();
            
                if(rp.isPrimary() && op.isPrimary()){
                    // PRIMARY POINTS ONLY 
                    if(!rp.isMissing() && !op.isMissing()){
                        refCoords = rp.getCoordinates();
                        objCoords = op.getCoordinates();
                        for(int i=0;i<nDim;i++){
                            refMxData[pointI][i] = refCoords[i];
                            objMxData[pointI][i] = objCoords[i];
                            }
                        pointI++;
                    }
                }
            }
        
            return true;
        }
          
/**
 * GET STRICT FITTING FLAG
 * @return boolean
 */
public boolean getStrictFitting(){
              return strictFitting;
        }
    
    /**
     * SHOW MATRIX
     * @param s [INPUT] - a header to be written to the interface
     * @param x [INPUT] - matrix of data to be displayed
     */
    private void showMx(String s, double [][] x){
	display.newline();
	display.text(s);
    int r = x.length;
    int c = x[0].length;
    for(int i=0;i<r;i++){
	s = "";
	for (int j=0;j<c;j++){
	    s = s + globals.format(x[i][j]) + " ";
	}
	display.text(s);
    }
    display.newline();
    }
    
    /**
     * BSC COMMAND SYNTAX
     */
        private void bscSyntax() {
        display.beep();
        display.text("SYNTAX: SUPER BSC i j [k]");
        display.text("Where i and j (and k for 3D) are the baseline/plane point indices.");
    }

    /**
     * BOOKSTEIN COORDINATE REGISTRATION IN 2D
     * 
     * This method drives the Bookstein registration method. A baseline must be specified, by
     * which all objects will be transformed and referenced.
     * 
     * @param st [INPUT] - contains the baseline point indices
     */
    private void bookstein2d(StringTokenizer st){
        display.text("Bookstein shape-coordinate registration...");
        display.newline();
        // Bookstein registration has no reference object, so the stats compare each object with
        // the grand mean computed at that moment.
        getProcrustesStats("Initial SS...",Morpheus_utils.computeGrandMeanObj(globals, objList), objList);
        // The first index is guaranteed, since cmdProcessor shows bscSyntax when no token follows
        // BSC.
        String iString = st.nextToken();
        // When j is missing, the syntax is shown before any object changes.
        if(!st.hasMoreTokens()){
           display.newline();
           bscSyntax();
           return;
        }
        String jString = st.nextToken();
        try {
                int i,j;
                i = Integer.parseInt(iString);
                j = Integer.parseInt(jString);
                // The list is marked dirty before apply2D runs, so a later parse of the integers
                // cannot leave it unmarked. A non-integer index shows the syntax and skips the
                // final stats.
                globals.setListDirty(true);
                Morpheus_bookstein.apply2D(globals,objList,i,j);
        } catch(NumberFormatException ee){
                display.newline();
                bscSyntax();
                return;
        }
        getProcrustesStats("Final SS...",Morpheus_utils.computeGrandMeanObj(globals, objList), objList);
    }

    /**
     * BOOKSTEIN COORDINATE REGISTRATION IN 3D
     * 
     * This method drives the Bookstein registration method. A baseline must be specified, by
     * which all objects will be transformed and referenced.
     * 
     * @param st [INPUT] - contains the baseline/plane point indices
     */
       private void bookstein3d(StringTokenizer st){
 
        display.text("Bookstein shape-coordinate registration...");
        display.newline();
        getProcrustesStats("Initial SS...",Morpheus_utils.computeGrandMeanObj(globals, objList), objList);
        
        String iString = st.nextToken();
        if(!st.hasMoreTokens()){
           display.newline();
           bscSyntax();
           return;
        }
        String jString = st.nextToken();
        // A 3D registration needs three indices. With fewer, the syntax is shown before any object
        // changes.
        if(!st.hasMoreTokens()){
           display.newline();
           bscSyntax();
           return;
        }
        String kString = st.nextToken();
        try {
            int i,j,k;
            i = Integer.parseInt(iString);
            j = Integer.parseInt(jString);
            k = Integer.parseInt(kString);
            // The list is marked dirty before apply3D runs, so a later parse of the integers
            // cannot leave it unmarked. A non-integer index shows the syntax and skips the final
            // stats.
            globals.setListDirty(true);
            Morpheus_bookstein.apply3D(globals,objList,i,j,k);
        } catch(NumberFormatException ee){
            display.newline();
            bscSyntax();
            return;
        }
        // The mean is recomputed after registration, so the final SS is measured against the new
        // configuration.
        getProcrustesStats("Final SS...",Morpheus_utils.computeGrandMeanObj(globals, objList), objList);
    }

    /**
     * PRINCIPAL COMPONENTS ANALYSIS  OF THE POINT PATTERN
     * 
     *  For each obj, this method centers the points, performs a PCA of the point pattern,
     *  then rotates the object by the eigenvector matrix.
     * 
     */
    private void objPtPCA(){
        ListIterator<Morpheus_object> oli = objList.getObjects();
        // PCA needs every primary point present; the covariance is built from the full primary
        // matrix.
        if(objList.hasMissingPrimaryPoints()){
            display.error("Missing primary points not allowed.");
            return;
        }
        display.text("Point principal component alignment...");
        display.newline();

        getProcrustesStats("Initial SS...",Morpheus_utils.computeGrandMeanObj(globals, objList), objList);        
        display.newline();

        // The list is marked dirty before any object is translated or rotated.
        globals.setListDirty(true);

        // set up the PCA
        int nDim = objList.getDim();
        // One PCA instance is reused, so each object's eigenvectors are read right after its own
        // computeCovEigenAnalysis.
        Morpheus_PCA mPCA = new Morpheus_PCA(globals);

        // iterate through the objects
        oli = objList.getObjects();
        int oCount = 0;
        while(oli.hasNext()){
            oCount ++;
            Morpheus_object o = oli.next();
            //translate so centroid is 0,0
            double [] oMeanVec = o.getPtMeanVector();
            for(int i=0;i<nDim;i++){
                // The mean is negated so that translating by it puts the centroid at the origin.
                // Centring first makes XᵀX the cross-product about the centroid.
                oMeanVec[i] = -1.0 * oMeanVec[i];
                }
            objList.translateObject(o, oMeanVec);
            // compute the Cov / CP matrix
            RealMatrix X = new Array2DRowRealMatrix(o.getPriPtMatrix());
            // This is not divided by n − 1. A positive factor changes the eigenvalues but not the
            // eigenvectors, so the rotation matches one taken from the covariance.
            RealMatrix S = X.transpose().multiply(X);
            // compute eigenanalysis
            mPCA.computeCovEigenAnalysis(S.getData());
            double [][] eigenVectors = mPCA.getEigenVectors().getData();
            // apply the rotation
            display.text("\tRotating object " + oCount);
            // Rotating by the eigenvector matrix lines the object's principal axes up with the
            // coordinate axes; each object is aligned on its own, not to a reference.
            objList.rotateObject(o, eigenVectors );
        }

        display.newline();
        getProcrustesStats("Final SS...",Morpheus_utils.computeGrandMeanObj(globals, objList), objList);        
        
    }

}
