/*
 * Reads and writes a tagged text format for landmark objects and their links, polygons,
 * measurements, user variables, images, surfaces, points and curves. Reading opens the file in the
 * current directory and hands a BufferedReader to readBufferedReader, which pulls one tag at a
 * time from a Morpheus_streamReader and passes each record to objList. The parse depends on shared
 * fields: objActive tracks whether an OBJECT is open, isMissing and coordinateArray carry values
 * from the token helpers into objList, and curveIsComplete tells the curve loops whether a curve
 * ended cleanly. The writers emit global tags before object blocks, so DIM, MISSING and VERSION
 * are known by the time a reader reaches the objects.
 */
package dorvalia;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.ListIterator;
import java.util.StringTokenizer;

import ralvetro.Morpheus_eFilemode;
import ralvetro.Morpheus_globals;

import rallelin.Morpheus_curve;
import rallelin.Morpheus_image;
import rallelin.Morpheus_link;
import rallelin.Morpheus_mea;
import rallelin.Morpheus_object;
import rallelin.Morpheus_point;
import rallelin.Morpheus_poly;
import rallelin.Morpheus_surface;
import rallelin.Morpheus_transformationMarker;
import rallelin.Morpheus_userVar;

import obdaDex.Morpheus_imageUtils;
import obdaDex.Morpheus_surfaceUtils;

/**
 * Format-specific reader and writer; the stream reader, token values, objList, display and globals
 * it uses come from Morpheus_fileIO.
 */
public class Morpheus_fileIO_morpheus extends Morpheus_fileIO {
    /**
     * Constant flags passed to addPoint and addCurve: isPrimary (true) marks P and CURVE records,
     * isSecondary (false) marks SP and C2 records.
     */
    private static boolean isPrimary = true,
	isSecondary = !isPrimary;
    /**
     * getCurvePt sets this false at the start of each point and true only when a non-numeric token
     * starts a point; the curve loops use it to tell a clean end from a read failure.
     */
    private boolean curveIsComplete;          //Set when a curve's point list ends cleanly
    
    /**
     * Checked by readMorpheusDataFile to skip clearing the list and to add load remarks instead;
     * true only during appendMorpheusDataFile.
     */
    private boolean            isAppend = false;
    
    public Morpheus_fileIO_morpheus(Morpheus_globals g) {
	super(g);
    }
    /**
     * Adds a file's objects to the current list instead of replacing them by raising isAppend
     * around the normal read; the flag is lowered again whether or not the read succeeds.
     */
    public boolean appendMorpheusDataFile(String fn) {
	isAppend = true;
	boolean result =  readMorpheusDataFile(fn);
	isAppend = false;
	return result;
    }
    /**
     * Resolves fn against the current directory, parses it into objList and lists the result;
     * returns false on a missing file or any parse error, leaving whatever was added before the
     * error in the list.
     */
    public boolean readMorpheusDataFile(String fn) {
	if (objList == null) 
	    return error("loadMorpheusDataFile - No object list. Impossible condition. Contact author.");
	// A plain read replaces the whole list; an append keeps the existing objects and the existing
	// data source name.
	if (!isAppend) {
	    objList.clear();
	}
	// Count taken before parsing so an append can report how many objects it added.
	int originalObjectN = objList.getNObjects();
	// Stored in the shared filename field, which the parser's error messages quote.
	filename = globals.getCurrentDirectory() + File.separator + fn;
	if (!isAppend) {
	    objList.setDataSourceName(filename);
	}
	// Sized to the current dimension as a default; a DIM tag in the file reallocates it.
	coordinateArray = new double[objList.getDim()];
	
	// Only a missing file is reported here; read errors surface through readBufferedReader's
	// return value.
	try {
	    inFile = new FileReader(new File(filename));
	}
	catch (FileNotFoundException e) {
	    // Reports fn and the directory separately, not the joined path.
	    return error("File \"" + fn + "\" not found in \"" + globals.getCurrentDirectory()+"\"");
	}
	inFileBuf = new BufferedReader(inFile);
	// The reader is closed whatever the parse result, and a failure to close is ignored.
	boolean read = readBufferedReader(inFileBuf);
	try { inFileBuf.close(); } catch (IOException e) {}
	// On a failed parse the list is not displayed and no remarks are added.
	if (!read) return false;
	// Two list-level remarks record the load, for example 10 objects before and 13 after in 2D
	// gives "* 3 2D loaded from <path>" followed by a timestamp line.
	if (isAppend) {
	    int newObjectN = objList.getNObjects() - originalObjectN;
	    objList.addRemark("* "+newObjectN+" "+objList.getDim()+"D loaded from "+filename);
	    objList.addRemark("* "+DateFormat.getDateTimeInstance().format(new Date()));
	}
	// A blank line precedes the object listing.
	text("");
	objList.listData();
	return true;
    }
    /**
     * Consumes the stream one tag at a time until end of file, dispatching on the upper-cased tag;
     * each argument is read by a typed helper that reports its own error, and each failed objList
     * call returns through errorLocationInfo, so parsing stops at the first problem.
     */
    public boolean readBufferedReader(BufferedReader  inFileBuf) { 
        msr = new Morpheus_streamReader(inFileBuf);
        // Only 3 changes how IMAGE and SURFACE records are parsed, so VERSION must precede them; 0
        // means no VERSION tag seen yet.
        int formatVersion = 0;
        // Starts closed, so P, SP and ENDOBJ before any OBJECT are rejected.
        objActive = false;
        
        while (!msr.endOfFile()) {
            
            // Parse string token
            if (!msr.readToken()) return error("Problem reading string token");
            // A token read just as the end of file is reached is dropped by the next check and not
            // treated as a tag.
            strVal = msr.strVal;
            
            // Break if you reach the end of the file
            if (!msr.endOfFile()) {
                
                // Process tag (CAPITALIZE EVERYTHING)
                String tag = strVal.toUpperCase();
                
                // Remark
                if (tag.equals("REM")) {
                    // The rest of the line becomes the remark; inside an open object it is
                    // attached to that object, otherwise to the list as a whole.
                    if (!getRestOfLineToken()) return false;
                    if (objActive) {
                        if (!objList.addObjRemark(strVal)) return errorLocationInfo();
                    } else {
                        if (!objList.addRemark(strVal)) return errorLocationInfo();
                    }
                }
				
                // Dimensions (2D or 3D)
                else if (tag.equals("DIM") | tag.equals("D")) {
                    // Only refused while an object is open, that is between OBJECT and ENDOBJ.
                    if (!getIntToken()) return false;
                    
                    // Set dimensions (if no objects loaded already)
                    if (objActive) return error("Cannot set dim after starting to load objects.");
                    // A DIM rejected by setDim stops the read before coordinateArray is resized.
                    if (!objList.setDim(intVal)) return errorLocationInfo();
                    
                    // Allocate a temporary coordinate array of size nDim (nDim is an
                    // an instance variable - used by more than one reading routine).
                    coordinateArray = new double[objList.getDim()];
                }
                
                // Version specifier
                else if (tag.equals("VERSION")) {
                    // Kept in the local formatVersion, so it only affects records read later in
                    // this same stream.
                    if (!getIntToken()) return false;
                    formatVersion = intVal;
                }
                
                // Missing specifier
                else if (tag.equals("MISSING")) {
                    // Every later checkMissing call compares against this value, so MISSING has to
                    // appear before any data that uses the marker.
                    if (!getStringToken()) return false;
                    if (!objList.setMissing(strVal)) return errorLocationInfo();
                }
				
				
                // COMMAND (special remark)
                else if (tag.equals("COMMAND") | tag.equals("CMD")) {
                    // The whole remaining line is stored as a command, possibly rewritten below.
                    if (!getRestOfLineToken()) return false;
                    // If a LABEL GROUPS command is coming from an old-format data file, change it to a new format command.
                    StringTokenizer st = new StringTokenizer(strVal);
                    // An empty command line is stored unchanged.
                    if (st.hasMoreTokens()) {
                        String s = st.nextToken();
                        // Only a first word "label" with at least one more word is considered for
                        // conversion.
                        if (s.equalsIgnoreCase("label") & st.hasMoreTokens()) {
                            s = st.nextToken();
                            // A second word of G or GROUPS is already in the new form and is left
                            // alone.
                            if (!(s.equalsIgnoreCase("G") | s.equalsIgnoreCase("GROUPS")) ) {
                                display.newline();
                                display.text(" WARNING: Converting old-format, embedded LABEL command.");
                                // Inserts GROUPS after LABEL and rejoins the words with single
                                // spaces, for example "label A B" becomes "LABEL GROUPS A B " with
                                // a trailing space.
                                strVal = "LABEL GROUPS " + s + " ";
                                while (st.hasMoreTokens()) strVal +=  st.nextToken() + " ";
                            }
                        }
                    }
                    // Stored at list level whether or not an object is open.
                    if (!objList.addCommand(strVal)) return errorLocationInfo();
                }
                
                // Link (between landmarks of the same object)
                else if (tag.equals("LINK") | tag.equals("LNK")) {
                    // Two landmark indices; any range check is left to addLink, whose failure is
                    // reported with location.
                    if (!getIntToken()) return false;
                    int i = intVal;
                    if (!getIntToken()) return false;
                    int j = intVal;
                    // The link is stored on the list, not on any open object.
                    if (!objList.addLink(i,j)) return errorLocationInfo();
                }
                
                // Polygon (mesh, of 3 iLandmark indexes)
                else if (tag.equals("POLY") | tag.equals("POLYGON")) {
                    // Three landmark indices forming one polygon face, stored on the list.
                    if (!getIntToken()) return false;
                    int i = intVal;
                    if (!getIntToken()) return false;
                    int j = intVal;
                    if (!getIntToken()) return false;
                    int k = intVal;
                    // A rejected face ends the read with the location of the bad record.
                    if (!objList.addPoly(i,j,k)) return errorLocationInfo();
                }
				
                // Measurement (including custom measurements)
                else if (tag.equals("DISTANCE") | tag.equals("DIST")) {
                    // Each measurement starts with a quoted label, held in strVal while the
                    // integer indices that follow are read into intVal; the label is then taken
                    // from strVal at addMea.
                    if (!getQuotedToken()) return false;
                    if (!getIntToken()) return false;
                    int i = intVal;
                    if (!getIntToken()) return false;
                    int j = intVal;
                    
                    // Add the measurement to the object list
                    if (!objList.addMea(Morpheus_mea.MEA_DISTANCE, strVal, i, j)) return errorLocationInfo();
                }
                else if (tag.equals("ANGLE") | tag.equals("ANGL")) {
                    // An angle takes three landmark indices after its label.
                    if (!getQuotedToken()) return false;
                    
                    if (!getIntToken()) return false;
                    int i = intVal;
                    
                    if (!getIntToken()) return false;
                    int j = intVal;
                    
                    if (!getIntToken()) return false;
                    int k = intVal;
                    
                    // Index order i, j, k is passed unchanged to addMea.
                    if (!objList.addMea(Morpheus_mea.MEA_ANGLE, strVal, i, j, k)) return errorLocationInfo();
                }
                else if (tag.equals("TRIAREA")) {
                    // A triangle area also takes three indices, with the same layout as ANGLE.
                    if (!getQuotedToken()) return false;
                    
                    if (!getIntToken()) return false;
                    int i = intVal;
                    
                    if (!getIntToken()) return false;
                    int j = intVal;
                    
                    if (!getIntToken()) return false;
                    int k = intVal;
                    
                    // A failed addMea ends the read with location information.
                    if (!objList.addMea(Morpheus_mea.MEA_TRIAREA, strVal, i, j, k)) return errorLocationInfo();
                }
                else if (tag.equals("PERIMETER") | tag.equals("PERI")) {
                    // PERIMETER, ARCLENGTH and AREA each take one index after the label.
                    if (!getQuotedToken()) return false;
                    
                    if (!getIntToken()) return false;
                    int i = intVal;
                    
                    // Add the measurement to the object list
                    if (!objList.addMea(Morpheus_mea.MEA_PERIMETER, strVal, i)) return errorLocationInfo();
                }
                // ARCLENGTH
                else if (tag.equals("ARCLENGTH") | tag.equals("ARCL")) {
                    // Same single-index layout as PERIMETER, stored with the arc-length type.
                    if (!getQuotedToken()) return false;
                    
                    if (!getIntToken()) return false;
                    int i = intVal;
                    
                    // Add the measurement to the object list
                    if (!objList.addMea(Morpheus_mea.MEA_ARCLENGTH, strVal, i)) return errorLocationInfo();
                }
                // AREA
                else if (tag.equals("AREA")) {
                    // Same single-index layout, stored with the area type.
                    if (!getQuotedToken()) return false;
                    
                    if (!getIntToken()) return false;
                    int i = intVal;
                    
                    if (!objList.addMea(Morpheus_mea.MEA_AREA, strVal, i)) return errorLocationInfo();
                }
                
                // Object (new object)
                else if (tag.equals("OBJECT") | tag.equals("OBJ") | tag.equals("O")) {
                    
                    // Get object label
                    if (!getQuotedToken()) return false;
                    // The label as written is kept; the normalized form is used only for the
                    // missing check.
                    String label = strVal;
                    
                    // A numeric label is normalized before it is compared with the missing string
                    try {
                        // A label that parses as a number is rewritten in Double.toString form, so
                        // "5" is checked as "5.0" and "1e3" as "1000.0".
                        double x = Double.valueOf(strVal);
                        // Non-numeric labels throw and keep their text for the check.
                        strVal = Double.toString(x);
                    } catch (NumberFormatException e) {}
                    
                    // Check for missing string
					isMissing = objList.checkMissing(strVal);
                    // The writers put the mark after the label of a missing object.
                    if (!msr.readToken()) return error("Problem reading string token");
                    // A token after the label that matches the missing marker also flags the
                    // object; any other token is pushed back so the loop reads it as the next tag.
                    if (objList.checkMissing(msr.strVal)) isMissing = true;
                    else msr.pushBack();
                    
                    // Check for object active (previous object not properly terminated)
                    if (objActive) {
                        // An OBJECT while another is open closes the previous one without an
                        // error.
                        objActive = false; 
                    }
                    
                    // If no label, use a default label
                    if (label.length() == 0) label = "Obj"+(objList.getNObjects()+1);
                    
                    // Add the object
                    if (!objList.addObject(label, isMissing)) return errorLocationInfo();
                    // Opens the object; points, curves, user variables, images and surfaces now go
                    // to it until ENDOBJ or the next OBJECT.
                    objActive = true;
                }
				
                
                // Point (landmark, including many pseudo and quasi forms)
                else if  (tag.equals("P") | tag.equals("P1")) {
                    // Reads the point label, then its coordinates into coordinateArray through
                    // getPt.
                    if (!getQuotedToken()) return false;
                    // The coordinates are consumed before the open-object check, so the error
                    // below comes after the whole record is read.
                    if (!getPt()) return false;
                    // A point outside an object is an error and ends the read.
                    if (!objActive) {
                        error("No object to which to add point");
                        return errorLocationInfo();
                    }
                    // Passes the label, the current isMissing value and the shared coordinate
                    // array, with isPrimary marking a primary point.
                    if (!objList.addPoint(strVal, isMissing, isPrimary, coordinateArray)) return errorLocationInfo();
                }
                
                // Secondary Point (secondary landmark, including semilandmarks)
                else if (tag.equals("SP") | tag.equals("P2")) {
                    // Same layout as P, but stored with isSecondary.
                    curveIsComplete = false;            //reset flag for detecting unclosed point
                    if (!getQuotedToken()) return false;
                    if (!getPt()) return false;
                    if (!objActive) {
                        error("No object to which to add point");
                        return errorLocationInfo();
                    }
                    if (!objList.addPoint(strVal, isMissing, isSecondary, coordinateArray)) return errorLocationInfo();
                }
				
                // Curves
                else if (tag.equals("C") | tag.equals("CURVE")) {
                    // Collects whether any point of this curve was missing, since getCurvePt
                    // resets isMissing for each point.
                    boolean holdIsMissing = false;
                    if (!getQuotedToken()) return false;
                    // The curve is created first; each point read below is appended to this
                    // current curve.
                    if (!objList.addCurve(strVal, isPrimary)) return errorLocationInfo();
                    
                    // Get each point, adding it to the curve
                    while (getCurvePt()) {
                        // getCurvePt overwrites coordinateArray for every point, so it is handed
                        // to addCurvePoint at once.
                        if (!objList.addCurvePoint(coordinateArray)) return errorLocationInfo();
                        // One missing point is enough to mark the whole curve.
                        if (isMissing) holdIsMissing = true;
                    }
                    // The loop also stops when a point is cut short partway; curveIsComplete stays
                    // false then and the read fails.
                    if (!curveIsComplete) return errorLocationInfo();
                    
                    // Flag the curve as missing if it had missing points in it
                    if (holdIsMissing) objList.setCurrentCurveIsMissing(true);
                }
                
                // Secondary Curve
                else if (tag.equals("C2") | tag.equals("SECCRV")) {
                    // Same parse as CURVE, with the curve created as secondary.
                    boolean holdIsMissing = false;
                    if (!getQuotedToken()) return false;
                    // isSecondary marks the curve as secondary in objList.
                    if (!objList.addCurve(strVal, isSecondary)) return errorLocationInfo();
                    
                    // Get each point, adding it to the curve
                    while (getCurvePt()) {
                        if (!objList.addCurvePoint(coordinateArray)) return errorLocationInfo();
                        if (isMissing) holdIsMissing = true;
                    }
                    // A curve that stopped on a bad coordinate ends the read.
                    if (!curveIsComplete) return errorLocationInfo();
                    
                    // Flag the curve as missing if it had missing points in it
                    if (holdIsMissing) objList.setCurrentCurveIsMissing(true);
                }
				
				
                
                
                // User defined (data) variables
                else if (tag.equals("UI") | tag.equals("USERINT")) {
                    // Get user variable label
                    if (!getQuotedToken()) return false;
                    
                    // Get integer value
                    if (!getIntToken()) return false;
                    // addUserInt receives the isMissing field as it stands, which holds whatever
                    // the last OBJECT, point or curve read set.
                    int i = intVal;
                    
                    // Add the user variable to the object
                    if (!objList.addUserInt(strVal, i, isMissing)) return errorLocationInfo();
                }
                else if (tag.equals("UC") | tag.equals("USERCHAR")) {
                    // Get user variable label
                    if (!getQuotedToken()) return false;
                    // The label is kept aside because the value read next replaces strVal.
                    String varName = strVal;
                    
                    // Get string value (error if string is longer than a char)
                    if (!getStringToken()) return false;
                    // The value must be one character unless it equals the missing marker, so "A"
                    // is accepted and "AB" is rejected with the line number.
                    if ((strVal.length() != 1) && !objList.checkMissing(strVal)) return error("USERCHAR \""+varName+"\" not a single character around line " + msr.lineno() + " in " + filename + ".");
                    
                    // Add the user variable to the object
                    if (!objList.addUserChar(varName, strVal, objList.checkMissing(strVal))) return errorLocationInfo();
                }
                else if (tag.equals("UT") | tag.equals("USERTEXT")) {
                    // Get user variable label
                    if (!getQuotedToken()) return false;
                    // The variable name is saved before the quoted text value replaces strVal.
                    String varName = strVal;
                    
                    // Get string value
                    if (!getQuotedToken()) return false;
                    
                    // Add the user variable to the object
                    if (!objList.addUserText(varName, strVal, objList.checkMissing(strVal))) return errorLocationInfo();
                }
                else if (tag.equals("UD") | tag.equals("USERDBL")) {
                    // Get user variable label
                    if (!getQuotedToken()) return false;
                    
                    // Get double value
                    if (!getDoubleToken()) return false;
                    
                    // Add the user variable to the object
                    if (!objList.addUserDouble(strVal, dblVal, isMissing)) return errorLocationInfo();
                }
                
                
                // Image parameters (old-format, parameters listed before image)
                else if (tag.equals("IMAGEPARMS") | tag.equals("IPARMS")) {
                    // Old-style image parameters: a quoted label, then scale, x and y translation
                    // and an angle, in that order.
                    if (!getQuotedToken()) return false;
                    String varName = strVal;
                    
                    if (!getDoubleToken()) return false;
                    double scale = dblVal;
                    
                    if (!getDoubleToken()) return false;
                    double tx = dblVal;
                    
                    if (!getDoubleToken()) return false;
                    double ty = dblVal;
                    
                    if (!getDoubleToken()) return false;
                    double theta = dblVal;
                    
                    // Passed to objList as read; this is the record the old-format writer emits
                    // after each image tag.
                    if (!objList.addInitialImageParms(varName, scale, tx, ty, theta)) return errorLocationInfo();
                }
                
                // Image (new IMAGE format, or old-format BMP/TIF/TIFF/UNSUPPORTED tags)
                else if (tag.equals("IMAGE") | tag.equals("BMP") | tag.equals("TIFF") | tag.equals("TIF") | tag.equals("UNSUPPORTED")) {
                    // Inside this block filename is the image file, hiding the data-file path used
                    // by error messages elsewhere.
                    String filename;
                    // Stays 1 for the version 3 and old-format tags, which read no scale.
                    double imageScale = 1;
                    double[] imageMin = new double[2];
                    double[] imageSize = new double[2];
                    // Left null when version 3 reads a transformation matrix instead.
                    double[] imageTranslation = null;
                    double[][] imageRotation = null;
                    int dim = objList.getDim();
                    // (dim+1) rows of dim values, filled only for version 3.
                    double[][] transformMatrix = new double[dim + 1][dim];
                    
                    // The quoted token is the image label, read for every image tag.
                    if (!getQuotedToken()) return false;
                    // IMAGE carries its own transformation and quoted filename; the older tags
                    // carry only a filename.
                    if (tag.equals("IMAGE")) {
                        // Version 3 lists the transformation coords, one row per line
                        if (formatVersion == 3) {
                            // For dim 2 this reads 6 numbers as 3 rows of 2.
                            int nRows = dim + 1;
                            for (int nR = 0; nR < nRows; nR++) {
                                for (int dm = 0; dm < dim; dm++) {
                                    if (!getDoubleToken()) return false;
                                    transformMatrix[nR][dm] = dblVal;
                                }
                            }
                        }
                        // Older versions list translation, scale and rotation
                        else {
                            // Get image parms
                            imageTranslation = new double[objList.getDim()];
                            // For dim 2 the older layout reads 2 translation values, 1 scale and a
                            // 2 by 2 rotation, 7 numbers in all, before the filename.
                            imageRotation = new double[objList.getDim()][objList.getDim()];
                            for (int i=0; i<objList.getDim(); i++) {
                                if (!getDoubleToken()) return false;
                                imageTranslation[i] = dblVal;
                            }
                            if (!getDoubleToken()) return false;
                            // The scale sits between the translation and the rotation values.
                            imageScale = dblVal;
                            for (int i=0; i<objList.getDim(); i++) {
                                for (int j=0; j<objList.getDim(); j++) {
                                    if (!getDoubleToken()) return false;
                                    imageRotation[i][j] = dblVal;
                                }
                            }
                        }
                        
                        // Get filename
                        if (!getQuotedToken()) return false;
                        // The image filename follows all transformation values.
                        filename = strVal;
                    }
                    else {
                        // Old-format tags specify only the filename; the image gets an identity transformation
                        if (!getRestOfLineToken()) return false;
                        // The rest of the line is the filename, as the old-format writer emits it
                        // without quotes.
                        filename = strVal;
                        // Old-format images always get a 2D zero translation and a 2 by 2 identity
                        // rotation, with scale 1.
                        imageTranslation = new double[2];
                        imageTranslation[0] = 0;
                        imageTranslation[1] = 0;
                        imageRotation = new double[2][2];
                        imageRotation[0][0] = 1;
                        imageRotation[0][1] = 0;
                        imageRotation[1][0] = 0;
                        imageRotation[1][1] = 1;
                    }
					// When initialization is delayed the image file is not opened here and its
					// extent is recorded as zero.
					if (!globals.delayImageInitialization) {
						if (!Morpheus_imageUtils.checkImage(globals, filename, imageMin, imageSize)) 
							return errorLocationInfo();
					}
					else {
						// Both extent arrays have two entries, so this covers all of them.
						for (int i=0; i<2; i++) {
							imageMin[i] = 0;
							imageSize[i] = 0;
						}
					}
                    // The last argument records whether the image was checked now;
                    // Morpheus_imageUtils.imageError is passed along with the extent.
                    if (!objList.addImage(filename, Morpheus_imageUtils.imageError, imageMin, imageSize, !globals.delayImageInitialization))
						return errorLocationInfo();

                    // The parameters follow addImage and use the same layout that was read: a
                    // matrix for version 3, scale, translation and rotation otherwise.
                    if (formatVersion == 3) {
                        if (!objList.setInitialImageParms(transformMatrix)) return errorLocationInfo();
                    }
                    else {
                        if (!objList.setInitialImageParms(imageScale, imageTranslation, imageRotation)) return errorLocationInfo();
                    }
                }
                
                // Surface (3D model with its transformation and filename)
                else if (tag.equals("SURFACE") | tag.equals("SURF")) {
                    // Inside this block filename is the surface file.
                    String filename;
                    
                    // The quoted token is the surface label.
                    if (!getQuotedToken()) return false;
                    
                    // Surfaces are always read as 3D, whatever DIM says.
                    final int nDim = 3;
                    final int nPolyParms = 3;
                    double[] imageMin = new double[nDim];
                    double[] imageSize = new double[nDim];
                    // Collects the surface transformation from either layout before it is handed
                    // to objList.
                    Morpheus_transformationMarker transformMarker = new Morpheus_transformationMarker(nDim);
                    // Three integers, passed to checkSurface and then to addSurface.
                    int[] polygonPtBounds = new int[nPolyParms];
                    // Version 3 reads a 4 by 3 matrix, 12 numbers; the older layout reads 3
                    // translation values, a scale and a 3 by 3 rotation, 13 numbers.
                    if (formatVersion == 3) {
                        double[][] transformMatrix = new double[nDim + 1][nDim];
                        int nRows = nDim + 1;
                        for (int nR = 0; nR < nRows; nR++) {
                            for (int dm = 0; dm < nDim; dm++) {
                                if (!getDoubleToken()) return false;
                                transformMatrix[nR][dm] = dblVal;
                            }
                        }
                        // The whole matrix replaces the marker's transformation.
                        transformMarker.setMarker(transformMatrix);
                    }
                    else {
                        // Get image parms
                        double[] t = new double[nDim];
                        // Translation, scale and rotation are applied to the marker in the order
                        // they appear in the file.
                        for (int dm=0; dm<nDim; dm++) {
                            if (!getDoubleToken()) return false;
                            t[dm] = dblVal;
                        }
                        // The first three values after the label are the translation.
                        transformMarker.translate(t);  // Pass the translation to the marker
                        
                        if (!getDoubleToken()) return false;
                        transformMarker.scale(dblVal);  // Pass the scale to the current transform marker.
                        
                        // The rotation's nine values are read row by row.
                        double[][] H = new double[nDim][nDim];
                        for (int i=0; i<nDim; i++) {
                            for (int j=0; j<nDim; j++) {
                                if (!getDoubleToken()) return false;
                                H[i][j] = dblVal;
                            }
                        }
                        transformMarker.rotate(H); // Pass the rotation to the current transform marker.
                    }
                    
                    // Get filename
                    if (!getQuotedToken()) return false;
                    // The quoted filename follows the transformation values.
                    filename = strVal;
                    
					// When not delayed, checkSurface receives a freshly built marker next to the
					// one just read and fills the extent and bound arrays.
					if (!globals.delayImageInitialization) {
						if (!Morpheus_surfaceUtils.checkSurface(globals, filename, new Morpheus_transformationMarker(nDim), transformMarker, imageMin, imageSize, polygonPtBounds)) 
							return errorLocationInfo();
					}
					else {
						for (int i=0; i<2; i++) {
							imageMin[i] = 0;
							imageSize[i] = 0;
						}
					}
                    // The extent and bounds go to objList as filled, or as zeros when loading is
                    // delayed.
                    if (!objList.addSurface(filename, Morpheus_imageUtils.imageError, imageMin, imageSize, polygonPtBounds, !globals.delayImageInitialization))
						return errorLocationInfo();
                    
                    // Runs only once addSurface has succeeded, with the marker built from the
                    // file.
                    if (!objList.setInitialSurfaceParms(transformMarker)) return errorLocationInfo();
                }
                
                
                // End of object
                else if (tag.equals("ENDOBJ")) {
                    // ENDOBJ with no open object is an error.
                    if (!objActive) {
                        error("No active object");
                        return errorLocationInfo();
                    }
                    
                    // Closes the object; later object-level records are rejected until the next
                    // OBJECT.
                    objActive = false;
                }
                
                // Unrecognized tag
                else {
                    // Any other tag stops the read; objects added before it stay in the list.
                    return error("Unrecognized tag \"" + strVal + "\" around line " + msr.lineno() + " in " + filename + ".");
                }
            }
        }
        // Reached only when the stream ends with every record accepted.
        return true;
    }
    
    /**
     * Writes the whole list in the same tag format readBufferedReader accepts: remarks, VERSION,
     * DIM, MISSING, links, polygons, measurements and group commands, then one OBJ to ENDOBJ block
     * per object.
     */
    public boolean writeMorpheusDataFile(String fn) {
        int nDim = objList.getDim();
        if (objList == null) 
            return error("writeMorpheusDataFile - No object list. Impossible condition. Contact developer.");
        
        // Resolved against the current directory, like the reader.
        String outFileName = globals.getCurrentDirectory() + File.separator + fn;
        
        // Open file for writing (only ask before overwriting in ASK file mode)
        File outFile = new File(outFileName);
        // An existing file is overwritten unless the file mode is ASK and the user declines.
        if (outFile.exists()) {
            // Declining counts as success: nothing is written and true is returned.
            if (globals.getFilemode() == Morpheus_eFilemode.ASK && !display.queryYesNo("File Exists",outFileName+" exists. Overwrite?")) {
                text("\n\tSaving to existing file \""+fn+"\" in \""+globals.getCurrentDirectory()+"\" cancelled.");
                return true;
            }
            // Reported in every mode where the file is replaced.
            text("\n\tOverwriting existing file \""+fn+"\" in \""+globals.getCurrentDirectory()+"\".");
        }
        
        // The file is truncated and rewritten from the start.
        try {
            BufferedWriter outFileWriter = new BufferedWriter(new FileWriter(new File(outFileName), false));
            
            // Write remarks
            ListIterator<String> stringIter = objList.getRemarks();
            boolean needsBreak = false;
            while (stringIter.hasNext()) {
                outFileWriter.write("REM " + stringIter.next());
                outFileWriter.newLine();
                needsBreak = true;
            }
            if (needsBreak) outFileWriter.newLine();
            
            // Write format version and dimensions
            outFileWriter.write("VERSION " + globals.getFormatVersion());
            outFileWriter.newLine();
            // The same condition adds a second blank line after VERSION.
            if (needsBreak) outFileWriter.newLine();
            // DIM has to precede the objects, since the reader refuses it inside an object and
            // sizes its coordinate array from it.
            outFileWriter.write("DIM " + objList.getDim());
            outFileWriter.newLine();
            
            // Write global missing point text string (if it's been specified)
            if (objList.getMissing() != null) {
                // Written before any object so the reader knows the marker before it meets it.
                outFileWriter.write("MISSING " + objList.getMissing());
                outFileWriter.newLine();
            }
            
            // Write links
            ListIterator<Morpheus_link> linkIter = objList.getLinks();
            // A blank line separates each non-empty group of link, polygon and measurement
            // records.
            if (linkIter.hasNext()) outFileWriter.newLine();
            while (linkIter.hasNext()) {
                Morpheus_link link = linkIter.next();
                outFileWriter.write("LINK " + link.i + " " + link.j);
                outFileWriter.newLine();
            }
            
            // Write polygons
            ListIterator<Morpheus_poly> polyIter = objList.getPolys();
            // Polygons are written as three indices, matching the POLY reader.
            if (polyIter.hasNext()) outFileWriter.newLine();
            while (polyIter.hasNext()) {
                Morpheus_poly poly = polyIter.next();
                outFileWriter.write("POLY " + poly.i + " " + poly.j + " " + poly.k);
                outFileWriter.newLine();
            }
            
            // Write measurements
            ListIterator<Morpheus_mea> meaIter = objList.getMeasurements();
            // Measurements use the short tags, which the reader accepts alongside the long ones.
            if (meaIter.hasNext()) outFileWriter.newLine();
            while (meaIter.hasNext()) {
                Morpheus_mea mea = meaIter.next();
                // The measurement types mirror those passed to addMea when reading. Any other type
                // is skipped.
                if (mea.getType() == Morpheus_mea.MEA_DISTANCE) {
                    // Labels are quoted, as getQuotedToken expects on reading.
                    outFileWriter.write("DIST \"" + mea.getLabel() + "\" " + mea.getI() + " " + mea.getJ());
                    outFileWriter.newLine();
                }
                else if (mea.getType() == Morpheus_mea.MEA_ANGLE) {
                    outFileWriter.write("ANGL \"" + mea.getLabel() + "\" " + mea.getI() + " " + mea.getJ() + " " + mea.getK());
                    outFileWriter.newLine();
                }
                else if (mea.getType() == Morpheus_mea.MEA_TRIAREA) {
                    outFileWriter.write("TRIAREA \"" + mea.getLabel() + "\" " + mea.getI() + " " + mea.getJ() + " " + mea.getK());
                    outFileWriter.newLine();
                }
                else if (mea.getType() == Morpheus_mea.MEA_PERIMETER) {
                    outFileWriter.write("PERI \"" + mea.getLabel() + "\" " + mea.getI());
                    outFileWriter.newLine();
                }
                else if (mea.getType() == Morpheus_mea.MEA_ARCLENGTH) {
                    outFileWriter.write("ARCL \"" + mea.getLabel() + "\" " + mea.getI());
                    outFileWriter.newLine();
                }
                else if (mea.getType() == Morpheus_mea.MEA_AREA) {
                    outFileWriter.write("AREA \"" + mea.getLabel() + "\" " + mea.getI());
                    outFileWriter.newLine();
                }
            }
            
            // Write grouping commands (grouping type 3 writes none)
            int groupingType = objList.getGroupingType();
            // Grouping type 1 writes a GROUP command listing one value per group, type 2 writes
            // the grouping file name, and any type other than 3 also writes the group labels.
            if (groupingType != 3) {
                // Used as the count for both the GROUP values and the LABEL GROUPS list.
                int nGroups = objList.getNGroups();
                strVal = "COMMAND GROUP ";
                switch (groupingType) {
                    // Type 1 lists getGroupN_I for each group, separated by spaces.
                    case 1:
                        outFileWriter.write(strVal);
                        for (int i=0; i<nGroups; i++) outFileWriter.write(objList.getGroupN_I(i) + " ");
                        outFileWriter.newLine();
                        break;
                    // Type 2 names the grouping file instead of listing values.
                    case 2:
                        outFileWriter.write(strVal + objList.getGroupingFilename());
                        outFileWriter.newLine();
                        break;
                    default:
                        break;
                }
                // Labels are written in the LABEL GROUPS form, which the reader stores without
                // converting.
                strVal = "COMMAND LABEL GROUPS ";
                outFileWriter.write(strVal);
                for (int i=0; i<nGroups; i++) outFileWriter.write(objList.getGroupLabel_I(i) + " ");
                outFileWriter.newLine();
            }
            
            // Iterate through the object list, writing out each object
            ListIterator<Morpheus_object> objIter = objList.getObjects();
            // Each object block starts with a blank line and ends with ENDOBJ.
            while (objIter.hasNext()) {
                
                // Get the next object
                outFileWriter.newLine();
                // Within a block the order is OBJ, remarks, user variables, images, surfaces,
                // points, curves.
                Morpheus_object obj = objIter.next();
                
                // Write object info
                outFileWriter.write("OBJ \"" + obj.getLabel() + "\"");
                // A missing object gets the marker after its label, which the OBJECT reader checks
                // for.
                if (obj.isMissing()) outFileWriter.write(" " + objList.getMissing());
                outFileWriter.newLine();
                
                // Write object remarks
                stringIter = obj.getRemarks();
                while (stringIter.hasNext()) {
                    outFileWriter.write("REM " + stringIter.next());
                    outFileWriter.newLine();
                }
                
                // Write user variables
                ListIterator<Morpheus_userVar> userVarIter = obj.getUserVars();
                while (userVarIter.hasNext()) {
                    Morpheus_userVar userVar = userVarIter.next();
                    // A missing value of any type is written as the missing marker.
                    if (userVar.getType() == 1) {
                        // Integer values are stored as doubles and truncated on output, for
                        // example 3.0 is written as 3.
                        if (userVar.isMissing()) outFileWriter.write("USERINT \"" + userVar.getLabel() + "\" " + objList.getMissing());
                        else outFileWriter.write("USERINT \"" + userVar.getLabel() + "\" " + Double.valueOf(userVar.getNumber()).intValue());
                        outFileWriter.newLine();
                    }
                    else if (userVar.getType() == 4) {
                        if (userVar.isMissing()) outFileWriter.write("USERDBL \"" + userVar.getLabel() + "\" " + objList.getMissing());
                        else outFileWriter.write("USERDBL \"" + userVar.getLabel() + "\" " + globals.format(userVar.getNumber()));
                        outFileWriter.newLine();
                    }
                    else if (userVar.getType() == 2) {
                        // Only the first character of the string is written, matching the
                        // one-character rule on reading.
                        if (userVar.isMissing()) outFileWriter.write("USERCHAR \"" + userVar.getLabel() + "\" " + objList.getMissing());
                        else outFileWriter.write("USERCHAR \"" + userVar.getLabel() + "\" " + userVar.getString().charAt(0));
                        outFileWriter.newLine();
                    }
                    else if (userVar.getType() == 3) {
                        // Text values are quoted so they can contain spaces.
                        if (userVar.isMissing()) outFileWriter.write("USERTEXT \"" + userVar.getLabel() + "\" " + objList.getMissing());
                        else outFileWriter.write("USERTEXT \"" + userVar.getLabel() + "\" \"" + userVar.getString() + "\"");
                        outFileWriter.newLine();
                    }
                }
                
                // Write images
                ListIterator<Morpheus_image> imageIter = obj.getImages();
                while (imageIter.hasNext()) {
                    Morpheus_image image = imageIter.next();
                    // Three layouts: the old tag plus IMAGEPARMS, the version 3 matrix, or
                    // translation, scale and rotation.
                    if (globals.useOldImageFormat()) {
                        // Old format: type tag with filename, followed by an IMAGEPARMS line
                        strVal = image.getFilename();
                        // The tag comes from the file extension, compared without case: .tif or
                        // .tiff gives TIF, .bmp gives BMP, anything else UNSUPPORTED.
                        if (strVal.toLowerCase().endsWith(".tif") | strVal.toLowerCase().endsWith(".tiff")) {
                            outFileWriter.write("TIF \"" + image.getLabel() + "\" " + image.getFilename());
                            outFileWriter.newLine();
                        }
                        else if (strVal.toLowerCase().endsWith(".bmp")) {
                            outFileWriter.write("BMP \"" + image.getLabel() + "\" " + image.getFilename());
                            outFileWriter.newLine();
                        }
                        else {
                            outFileWriter.write("UNSUPPORTED \"" + image.getLabel() + "\" " + image.getFilename());
                            outFileWriter.newLine();
                        }
                        // The parameter line has an empty label, then scale, translation and one
                        // angle.
                        outFileWriter.write("IMAGEPARMS \"\" ");
                        outFileWriter.write(globals.format(image.getScale()) + " ");
                        double[] translation = image.getTranslation();
                        for (int i=0; i<nDim; i++) outFileWriter.write(globals.format(translation[i]) + " ");
                        double[][] rotation = image.getRotation();
                        // The old format keeps one angle, read back as the rotation
                        // {{cos, sin}, {-sin, cos}}; atan2 keeps its sign.
                        outFileWriter.write(globals.format(Math.atan2(rotation[0][1], rotation[0][0])) + " ");
                        outFileWriter.newLine();
                    }
                    else if (globals.getFormatVersion() == 3) {
                        // Version 3: net transformation coords relative to the object
                        outFileWriter.write("IMAGE \"" + image.getLabel() + "\"");
                        outFileWriter.newLine();
                        // The matrix is taken relative to the object's transformation marker and
                        // written as dim+1 rows.
                        double[][] transformCoords = image.getNetTransformationCoords(obj.getTransformationMarker());
                        int dim = image.getDim();
                        int nRows = dim + 1;
                        // One row per line, as the version 3 reader consumes row by row.
                        for (int nR = 0; nR < nRows; nR++) {
                            for (int dm = 0; dm < dim; dm++) {
                                outFileWriter.write(globals.format(transformCoords[nR][dm]) + " ");
                            }
                            outFileWriter.newLine();
                        }
                        outFileWriter.write("   \"" + image.getFilename() + "\"");
                        outFileWriter.newLine();
                    }
                    else {
                        // Translation, scale and rotation
                        outFileWriter.write("IMAGE \"" + image.getLabel() + "\"");
                        outFileWriter.newLine();
                        int dim = image.getDim();
                        // Translation, scale and rotation each go on their own lines, followed by
                        // the indented quoted filename.
                        double[] translation = image.getTranslation();
                        for (int i=0; i<dim; i++) outFileWriter.write(globals.format(translation[i]) + " ");
                        outFileWriter.newLine();
                        outFileWriter.write(globals.format(image.getScale()));
                        outFileWriter.newLine();
                        double[][] rotation = image.getRotation();
                        for (int i=0; i<dim; i++) {
                            for (int j=0; j<dim; j++) {
                                outFileWriter.write(globals.format(rotation[i][j]) + " ");
                            }
                            outFileWriter.newLine();
                        }
                        outFileWriter.write("   \"" + image.getFilename() + "\"");
                        outFileWriter.newLine();
                    }
                }
                
                // Write surfaces
                ListIterator<Morpheus_surface> surfaceIter = obj.getSurfaces();
                // Surfaces use the matrix layout when writing version 3 and translation, scale and
                // rotation otherwise, with nDim from the list.
                while (surfaceIter.hasNext()) {
                    Morpheus_surface surface = surfaceIter.next();
                    outFileWriter.write("SURF \"");
                    outFileWriter.write(surface.getLabel() + "\"");
                    outFileWriter.newLine();
                    // Follows the writer's VERSION, so the reader takes the matching branch.
                    if (globals.getFormatVersion() == 3) {
                        // The matrix is relative to the object's transformation marker, as for
                        // images.
                        double[][] transformCoords = surface.getNetTransformationCoords(obj.getTransformationMarker());
                        int dim = surface.getDim();
                        int nRows = dim + 1;
                        for (int nR = 0; nR < nRows; nR++) {
                            for (int dm = 0; dm < dim; dm++) {
                                outFileWriter.write(globals.format(transformCoords[nR][dm]) + " ");
                            }
                            outFileWriter.newLine();
                        }
                    }
                    else {
                        // The older layout writes nDim translation values, one scale, then nDim
                        // rows of rotation.
                        double[] translation = surface.getTranslation();
                        for (int i=0; i<nDim; i++) outFileWriter.write(globals.format(translation[i]) + " ");
                        outFileWriter.newLine();
                        outFileWriter.write(globals.format(surface.getScale()));
                        outFileWriter.newLine();
                        double[][] rotation = surface.getRotation();
                        for (int i=0; i<nDim; i++) {
                            for (int j=0; j<nDim; j++) {
                                outFileWriter.write(globals.format(rotation[i][j]) + " ");
                            }
                            outFileWriter.newLine();
                        }
                    }
                    outFileWriter.write("   \"" + surface.getFilename() + "\"");
                    outFileWriter.newLine();
                }
                
                // Write points
                ListIterator<Morpheus_point> pointIter = obj.getPoints();
                while (pointIter.hasNext()) {
                    Morpheus_point point = pointIter.next();
                    // Primary points are tagged P and secondary ones SP.
                    if (point.isPrimary()) outFileWriter.write("P \"");
                    else outFileWriter.write("SP \"");
                    outFileWriter.write(point.getLabel() + "\" ");
                    // A missing point has the marker in place of every coordinate.
                    if (point.isMissing()) {
                        for (int i=0; i<nDim; i++) outFileWriter.write(objList.getMissing() + " ");
                    }
                    else {
                        double[] coords = point.getCoordinates();
                        for (int i=0; i<nDim; i++) outFileWriter.write(globals.format(coords[i]) + " ");
                    }
                    outFileWriter.newLine();
                }
                
                // Write curves
                ListIterator<Morpheus_curve> curveIter = obj.getCurves();
                while (curveIter.hasNext()) {
                    Morpheus_curve curve = curveIter.next();
                    // Primary curves are tagged CURVE and secondary ones C2.
                    if (curve.isPrimary()) outFileWriter.write("CURVE \"");
                    else outFileWriter.write("C2 \"");
                    outFileWriter.write(curve.getLabel() + "\"");
                    outFileWriter.newLine();
                    
                    // A missing curve is written as a single missing point
                    if (curve.isMissing()) {
                        outFileWriter.write("\t");
                        for (int i=0; i<nDim; i++) outFileWriter.write(objList.getMissing() + " ");
                        outFileWriter.newLine();
                        continue;
                    }
                    // One point per line after the header; the reader ends the curve at the next
                    // non-numeric token, such as the next tag.
                    ListIterator<double[]> curvePts = curve.getPoints();
                    while (curvePts.hasNext()) {
                        // A leading space indents curve points under the header.
                        outFileWriter.write(" ");
                        double[] coordinates = curvePts.next();
                        for (int i=0; i<nDim; i++) outFileWriter.write(globals.format(coordinates[i]) + " ");
                        outFileWriter.newLine();
                    }
                }
                // Closes the block, so the reader rejects later object records until the next OBJ.
                outFileWriter.write("ENDOBJ");
                outFileWriter.newLine();
            }
            // Closed only after every object is written; the success message below follows.
            outFileWriter.close();
        }
        
        // Report write error (if one occurred)
        catch (IOException e) {
            // Any write failure reports the file and returns false.
            error("Problem writing to \"" + fn + "\" in \"" + globals.getCurrentDirectory()+"\"");
            return false;
        }
        text("");
        // Reports the object count and dimension, for example " 5 2D object(s) written to ...".
        text(" " + objList.getNObjects() + " " + objList.getDim() + "D object(s) written to \"" + fn + "\" in \"" + globals.getCurrentDirectory()+"\"");
        return true;
    }
    
    /**
     * Reads one curve point of dim coordinates into coordinateArray; returns true for a point,
     * false when the curve ends cleanly or a coordinate fails, with curveIsComplete telling the
     * two apart.
     */
    private boolean getCurvePt() {
        // Built before reading so it names the line where the point starts.
        String errorString =  "Problem reading point coordinate around line " + msr.lineno() + " in " + filename + ".";
        
        // Get one point along a curve
        
      //Reset flag at start of reading the curve
        curveIsComplete = false;
        
        // Initialize flag used to check for a missing point
        isMissing = false;
        
        // Read in the coordinate values for all object dimensions
        int dim = objList.getDim();
        // A missing marker in place of any coordinate flags the point; that slot keeps whatever
        // the previous point left there.
        for (int i=0; i<dim; i++) {
            
            // Read in the current point of the curve
            if (!msr.readDouble()) {
                // readDouble fails on a non-numeric token, which may be the missing marker.
                if (objList.checkMissing(msr.strVal)) {
                    isMissing = true;
                }
                else {
                    // A non-numeric first coordinate is the next tag: it is pushed back so the
                    // main loop reads it, and the curve ends cleanly.
                    if (i == 0) {
                        msr.pushBack();
                        
                        //A non-numeric token at the start of a point ends the curve
                        curveIsComplete = true;
                        return false;
                    }
                    else return error(errorString);
                }
            }
            else {
                // A numeric value is stored, then checked against the marker in Double.toString
                // form, so -999 is compared as "-999.0".
                coordinateArray[i] = msr.dblVal;
                if (objList.checkMissing(Double.toString(coordinateArray[i]))) {
                    isMissing = true;
                }
            }
        }
        // All dim coordinates were read or flagged missing.
        return true;
    }
    /**
     * Writes a reduced data file with one USERDBL CENTROIDSIZE value per object, in the tag format
     * the reader accepts.
     */
    public boolean writeMorpheusCentroidSizeFile(String fn) {
        if (objList == null) 
            return error("writeMorpheusDataFile - No object list. Impossible condition. Contact developer.");
        
        String outFileName = globals.getCurrentDirectory() + File.separator + fn;
        
        // Open file for writing
        File outFile = new File(outFileName);
        // This writer always asks before overwriting, whatever the file mode; declining returns
        // true without writing.
        if (outFile.exists()) {
            if (!display.queryYesNo("File Exists",outFileName+" exists. Overwrite?")) {
                text("");
                text("  Saving to existing file "+fn+"\" in \""+globals.getCurrentDirectory()+"\" cancelled.");
                return true;
            }
        }
        
        try {
            // Writes two remark lines naming the target file and time, then DIM and MISSING, but
            // no VERSION.
            BufferedWriter outFileWriter = new BufferedWriter(new FileWriter(new File(outFileName), false));
            
            // Write remarks
            outFileWriter.write("REM *Centroid sizes from \"" + fn + "\" in \""+globals.getCurrentDirectory()+"\"");
            outFileWriter.newLine();
            outFileWriter.write("REM *"+ DateFormat.getDateTimeInstance().format(new Date()));
            outFileWriter.newLine();
            
            // Write dimensions
            outFileWriter.write("DIM " + objList.getDim());
            outFileWriter.newLine();
            
            
            // Write global missing point text string (if it's been specified)
            if (objList.getMissing() != null) {
                outFileWriter.write("MISSING " + objList.getMissing());
                outFileWriter.newLine();
            }
            
            
            // Get an iterator to the object list
            ListIterator<Morpheus_object> objIter = objList.getObjects();
            Morpheus_object obj;
            
            // Iterate through the object list, writing out each object's centroid size
            while (objIter.hasNext()) {
                
                // Get the next object
                outFileWriter.newLine();
                obj = objIter.next();
                
                // Write object info
                outFileWriter.write("OBJ \"" + obj.getLabel() + "\"");
                if (obj.isMissing()) outFileWriter.write(" " + objList.getMissing());
                outFileWriter.newLine();
                // A negative centroid size is written as the missing marker.
                if (obj.getCentroidSize() < 0) {
                    outFileWriter.write("USERDBL \"CENTROIDSIZE\" " + objList.getMissing());
                    
                }
                else {
                    outFileWriter.write("USERDBL \"CENTROIDSIZE\" " + globals.format(obj.getCentroidSize()));
                }
                outFileWriter.newLine();
                // Each object block holds only OBJ, the size line and ENDOBJ.
                outFileWriter.write("ENDOBJ");
                outFileWriter.newLine();
            }
            outFileWriter.close();
        }
        
        // Report write error (if one occurred)
        catch (IOException e) {
            error("Problem writing to \"" + fn + "\" in \"" + globals.getCurrentDirectory()+"\"");
            return false;
        }
        text("");
        text(" Centroid sizes written to \"" + fn + "\" in \"" + globals.getCurrentDirectory()+"\"");
        return true;
    }
    /**
     * Writes one group label per object, one per line, with everything else as REM lines; verbose
     * adds a blank line and an object-label remark before each label.
     */
    public boolean writeMorpheusGroupingFile(String fn, boolean verbose) {
        if (objList == null) 
            return error("writeMorpheusGroupingFile - No object list. Impossible condition. Contact developer.");
        
        String outFileName = globals.getCurrentDirectory() + File.separator + fn;
        
        // Open file for writing
        File outFile = new File(outFileName);
        // Always asks before overwriting; declining returns true.
        if (outFile.exists()) {
            if (!display.queryYesNo("File Exists",outFileName+" exists. Overwrite?")) {
                text("");
                text("  Saving to existing file "+fn+"\" in \""+globals.getCurrentDirectory()+"\" cancelled.");
                return true;
            }
        }
        
        try {
            BufferedWriter outFileWriter = new BufferedWriter(new FileWriter(new File(outFileName), false));
            
            // Write remarks
            outFileWriter.write("REM *Grouping data from \"" + fn + "\" in \""+globals.getCurrentDirectory()+"\"");
            outFileWriter.newLine();
            outFileWriter.write("REM *"+ DateFormat.getDateTimeInstance().format(new Date()));
            outFileWriter.newLine();
            // DIM and MISSING are written as remarks, not tags.
            outFileWriter.write("REM *DIM " + objList.getDim());
            outFileWriter.newLine();
            
            // Write global missing point text string (if it's been specified)
            if (objList.getMissing() != null) {
                outFileWriter.write("REM *MISSING " + objList.getMissing());
                outFileWriter.newLine();
            }
            
            
            // Get an iterator to the object list
            ListIterator<Morpheus_object> objIter = objList.getObjects();
            Morpheus_object obj;
            
            // Iterate through the object list, writing out each object's group label
            while (objIter.hasNext()) {
                
                // Get the next object
                if (verbose)outFileWriter.newLine();
                obj = objIter.next();
                
                // Write object info
                if (verbose) {
                    // In verbose mode each label follows a remark naming its object.
                    outFileWriter.write("REM *OBJ \"" + obj.getLabel() + "\"");
                    outFileWriter.newLine();
                }
                // Group IDs are used 1-based here, so an object with group ID 2 gets the label at
                // index 1.
                outFileWriter.write(objList.getGroupILabel(obj.getGroupID()-1));
                outFileWriter.newLine();
            }
            outFileWriter.close();
        }
        
        // Report write error (if one occurred)
        catch (IOException e) {
            error("Problem writing to \"" + fn + "\" in \"" + globals.getCurrentDirectory()+"\"");
            return false;
        }
        text("");
        text(" Grouping information written to \"" + fn + "\" in \"" + globals.getCurrentDirectory()+"\"");
        return true;
    }
    // Write landmark data to the file in morpheus format. The user can specify
    // a data file title (arg 2), a list of remarks (arg 3) and a list of object
    // labels (arg 4). This routine is used exclusively for writing PCA data.
    public boolean writeMorpheusDataFile(double[][] data, String fn, String[] remarks, String[] objLabels, String[] commands) {
        
        // Create the file stem
        String outFileName = globals.getCurrentDirectory() + File.separator + fn;
        
        // Open file for writing.
        File outFile = new File(outFileName);
        // Always asks before overwriting; declining returns true.
        if (outFile.exists()) {
            if (!display.queryYesNo("File Exists",outFileName+" exists. Overwrite?")) {
                text("");
                text("  Saving to existing file "+fn+"\" in \""+globals.getCurrentDirectory()+"\" cancelled.");
                return true;
            }
        }
        
        // Write the remarks, object, and preset commands to file
        try {
            BufferedWriter outFileWriter = new BufferedWriter(new FileWriter(new File(outFileName), false));
            
            // Write remarks
            int nRemarks = remarks.length;
            // Each remark becomes a REM line ahead of VERSION and DIM.
            for (int i=0; i<nRemarks; i++) {
                outFileWriter.write("REM " + remarks[i]);
                outFileWriter.newLine();
            }
            // data needs at least one row, since the dimension is taken from the length of its
            // first row.
            int dim = data[0].length;
            int nObj = data.length;
            // Labels missing or of the wrong count are all replaced, for example 3 rows with 2
            // labels become Obj1, Obj2, Obj3.
            if ((objLabels == null) || (objLabels.length != nObj)) {
                objLabels = new String[nObj];
                for (int i=0; i<nObj; i++) {objLabels[i] = "Obj"+(i+1);}
            }
            outFileWriter.newLine();
            outFileWriter.write("VERSION " + globals.getFormatVersion());
            outFileWriter.newLine();
            outFileWriter.write("DIM " + dim);
            outFileWriter.newLine();
            outFileWriter.newLine();
            
            // Write custom commands
            if (commands != null) {
                // Commands are written verbatim, one per line, so each must start with a tag the
                // reader recognizes.
                int nCmds = commands.length;
                for (int i=0; i<nCmds; i++) {
                    outFileWriter.write(commands[i]);
                    outFileWriter.newLine();
                }
                outFileWriter.newLine();
            }
            
            // Export data
            for (int i=0; i<nObj; i++) {
                // Each row becomes an object with one unlabeled primary point holding that row's
                // dim values.
                outFileWriter.write("OBJ \"" + objLabels[i] + "\"");
                outFileWriter.newLine();
                // The empty quoted label gives the point no name.
                outFileWriter.write("P \"\"");
                for (int j=0; j<dim; j++) {
                    outFileWriter.write(" " + globals.format(data[i][j]));
                }
                outFileWriter.newLine();
                outFileWriter.write("ENDOBJ");
                outFileWriter.newLine();
            }
            outFileWriter.close();
        }
        
        // Report write error (if one occurred)
        catch (IOException e) {
            error("Problem writing to \"" + fn + "\" in \"" + globals.getCurrentDirectory()+"\"");
            return false;
        }
        
        // Report success
        text("\tPCA projections written to \"" + fn + "\" in \"" + globals.getCurrentDirectory()+"\"");
        // The message is printed only after the file is closed without error.
        return true;
    }
}
