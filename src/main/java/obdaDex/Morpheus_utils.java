/*
 * Static helpers for landmark and outline data held in object lists: lengths, distances, triangle
 * and polygon areas and angles on coordinate arrays; bounding boxes over an object's points,
 * curves, images and surfaces; grouping of objects from a file or from counts; grand means,
 * deviation matrices and pooled variance-covariance matrices; undoing a transformation; and
 * appending data read from a second file. The methods keep no shared state and each works only on
 * its arguments and the globals passed in. computeGrandMeanObj feeds getPriPtsDeviationMatrix and
 * getGrandMeanMx, getObjDataMinMax feeds getObjListDataMinMax, and mxGetPooledVCV builds on
 * mxGetGroupMeansWithN_i. Group codes are 1-based throughout.
 */
package obdaDex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.util.LinkedList;
import java.util.ListIterator;

import zallator.Morpheus_GUIdisplay;

import ralvetro.Morpheus_globals;

import dorvalia.Morpheus_fileIO_morpheus;

import rallelin.Morpheus_curve;
import rallelin.Morpheus_image;
import rallelin.Morpheus_mea;
import rallelin.Morpheus_object;
import rallelin.Morpheus_objectList;
import rallelin.Morpheus_point;
import rallelin.Morpheus_surface;
import rallelin.Morpheus_transformationParameters;
import rallelin.Morpheus_userVar;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.RealMatrix;

public class Morpheus_utils 
{

   /**
    * Sums the straight-line lengths between consecutive points over the first dim coordinates, so
    * a curve with zero or one point gives 0.0. Example: (0,0), (3,4), (3,10) gives 5 + 6 = 11.
    */
   public static double getCurveArcLength(Morpheus_curve c)
/***************************************************************/
/* Method to compute the length of a curve.
/***************************************************************/

{
   double  d = 0.0;
   int     dim = c.getDim();
   ListIterator<double[]> pts = c.getPoints();

   // The first point seeds curPt; each later point adds the length of the segment ending at it and
   // then becomes the start of the next segment.
   if(pts.hasNext()) {
      double [] curPt = pts.next();
      while(pts.hasNext()) {
         double [] nextPt = pts.next();
         double    d2 = 0.0;

         for(int i = 0; i < dim; i++) {
            double delta = nextPt[i] - curPt[i];
            d2 += (delta * delta);
         }
         d += Math.sqrt(d2);
         curPt = nextPt;
      }
   }
   return(d);
}

/**
 * Arc length plus the closing segment from the last point back to the first. Example: the square
 * (0,0), (1,0), (1,1), (0,1) gives 3 + 1 = 4. The curve needs at least one point, since
 * LinkedList.getFirst throws NoSuchElementException on an empty list.
 */
public static double getCurvePerimeter(Morpheus_curve c)
/***************************************************************/
/* Method to compute the perimeter of a curve.
/***************************************************************/

{
   double         d;
   double []      nextPt;
   double []      curPt;
   double         d2;
   int            dim;

   d = getCurveArcLength(c);

   LinkedList<double[]> pts;

   pts = c.getPointList();
   // First and last are swapped into nextPt and curPt only to reuse the same delta form; distance
   // is symmetric, so the order does not matter.
   nextPt = pts.getFirst();
   curPt = pts.getLast();

   d2 = 0.0;
   dim = c.getDim();
   for(int i = 0; i < dim; i++) {   // Add the distance between the first and last curve points.
      double delta = nextPt[i] - curPt[i];
      d2 += (delta * delta);
   }
   d += Math.sqrt(d2);

   return(d);
}

/**
 * Euclidean distance over the first dim coordinates only, so longer arrays are allowed. Example:
 * (1,1) and (4,5) give sqrt(9 + 16) = 5.
 */
public static double interPointDistance(int dim, double [] p1, double [] p2)
/***************************************************************/
/* Method to compute the distance between two points.
/***************************************************************/

{
   double         d;

   d = 0.0;
   for(int i = 0; i < dim; i++) {   // the distance between the coordinates.
      double delta = p1[i] - p2[i];
      d += (delta * delta);
   }
   d = Math.sqrt(d);

   return(d);
}

/**
 * Uses p2 as the shared vertex, with a = p1 - p2 and b = p3 - p2 as the base. The height is the
 * part of a perpendicular to b, found by subtracting the projection of a onto b. Example: p1
 * (0,2), p2 (0,0), p3 (4,0) gives base 4, height 2 and area 4.
 */
public static double getTriArea(int dim, double [] p1, double [] p2, double [] p3)
/***************************************************************/
/* Method to compute the area of a triangle specifed by three points.
/***************************************************************/

{
   double [] a;
   double [] b;
   double    aDotb;
   double    base;
   double    height;

   a = new double[dim];
   b = new double[dim];
   aDotb = 0.0;

   base = 0.0;
   height = 0.0;

   for(int i = 0; i < dim; i++) {   // get the a and b vectors.
      a[i] = p1[i] - p2[i];
      b[i] = p3[i] - p2[i];
      base += (b[i] * b[i]);
      aDotb += (a[i] * b[i]);
   }

   // base still holds the squared length of b here. It is zero when p3 equals p2, and returning
   // 0.0 then avoids dividing by zero in the projection.
   if (base > 0.0) {
      for(int i = 0; i < dim; i++) {
         // b is overwritten with the projection of a onto b, and a becomes the perpendicular part.
         // After this loop b no longer holds p3 - p2.
         b[i] = (aDotb / base) * b[i];
         a[i] -= b[i];
         height += (a[i] * a[i]);
      }

      base = Math.sqrt(base);
      height = Math.sqrt(height);
      return (base * height/ 2.0);
   } else return(0.0);
}

/**
 * Returns the angle at vertex p2 between the legs toward p1 and p3, in radians from 0 to pi, using
 * the dot product over the leg lengths. It returns -999.0 when either leg has zero length.
 * Example: p1 (1,0), p2 (0,0), p3 (0,1) gives a dot product of 0 and an angle of pi/2.
 */
public static double getAngle(int dim, double [] p1, double [] p2, double [] p3)
/***************************************************************/
/* Method to compute the angle specified by three points.
/***************************************************************/

{
   double    cosTheta;
   double    tol = 0.000001;
   double    l1, l2;

   l1 = l2 = 0.0;;

   for(int i = 0; i < dim; i++) {   // get the leg lengths.
      l1 += ((p1[i] - p2[i]) * (p1[i] - p2[i]));
      l2 += ((p3[i] - p2[i]) * (p3[i] - p2[i]));
   }
   l1 = Math.sqrt(l1);
   l2 = Math.sqrt(l2);

   if(l1 > 0.0) {   // Have a positive length.
      if(l2 > 0.0) {  // Have a positive length.
         double dotProduct = 0.0;
         for(int i = 0; i < dim; i++)
            dotProduct += ((p1[i] - p2[i]) * (p3[i] - p2[i]));
         cosTheta = dotProduct / (l1 * l2);
         // Rounding can push the cosine slightly past 1 or -1, and Math.acos returns NaN outside
         // that range, so the value is clamped first.
         if(Math.abs(cosTheta) > 1.0) {
            if(cosTheta > 1.0)
               cosTheta = 1.0;
             else
               cosTheta = -1.0;
         }

         return(Math.acos(cosTheta));

      } else return(-999.0);
   } else return(-999.0);
}

/**
 * Shoelace formula on x (index 0) and y (index 1) with a closing edge, made positive so point
 * order does not matter. Returns -1.0 for a null curve, a dimension other than 2, or a curve with
 * no points. Example: (0,0), (2,0), (2,2), (0,2) gives p1x2 = 8, p2x1 = 0 and area 4.
 */
public static double getArea(int dim, Morpheus_curve c)
/***************************************************************/
/* Method to compute the area specifed by a curve.
/***************************************************************/

{
   if((c == null) || (dim != 2)) return(-1.0);

   ListIterator<double[]> pli = c.getPoints();

   if(!pli.hasNext()) return(-1.0);

   double []   first = pli.next();
   double []   pt1 = first;
   double      p1x2 = 0.0;
   double      p2x1 = 0.0;
   double      area;
   int         x = 0;
   int         y = 1;

   while(pli.hasNext()) {
      double []   pt2 = pli.next();
      p1x2 += pt1[x] * pt2[y];
      p2x1 += pt1[y] * pt2[x];
      pt1 = pt2;
   }
   // Closing edge from the last point back to the first; without it an open outline would be
   // measured.
   p1x2 += pt1[x] * first[y];
   p2x1 += pt1[y] * first[x];
   area = (p1x2 - p2x1) / 2.0;
   if(area < 0.0) area = -area;
   return(area);
}

/**
 * Pairs objects by position and returns false with nothing changed when the two lists hold
 * different numbers of objects. List remarks are copied first, then for each object its remarks,
 * points, and curves with their points, all through objList's add methods.
 */
public static boolean mergeObjLists(Morpheus_objectList objList, Morpheus_objectList tempObjList)
/***************************************************************/
/* Method to copy data from a temporary object list to an 
/* existing object list.
/* This method is used when object data are read from a file.
/* The data are loaded into a temporary object list. Then, 
/* depending upon the wishes of the user, data are copied from the temporary object list
/* to the perminent object list.

/***************************************************************/

{
	ListIterator<Morpheus_object> objects;
	ListIterator<Morpheus_object> tempObjects;				
	ListIterator<Morpheus_point> points;
	ListIterator<Morpheus_curve> curves;
	ListIterator<String> remarks;
	ListIterator<double []> p;
	int 		nTempObjects;
	
	objects = objList.getObjects();
	tempObjects = tempObjList.getObjects();
	nTempObjects = tempObjList.getNObjects();
	// The count check comes before any copying, so a mismatch leaves objList untouched.
	if(objList.getNObjects() != nTempObjects) return(false);
	Morpheus_object obj;
	Morpheus_object tempObj;
	 
    // Copy the remarks in the temp object list to the current object list.
    
	remarks = tempObjList.getRemarks();
	while(remarks.hasNext())
		objList.addRemark(remarks.next());
		
	while(objects.hasNext()) {  // copy points, curves, and remarks.
		
		obj = objects.next();
		// The temporary iterator moves in step with the main one. The equal counts checked above
		// keep it from running out as long as getNObjects matches the number of objects iterated.
		tempObj = tempObjects.next();
		remarks = tempObj.getRemarks();
		
		while(remarks.hasNext()) objList.addObjectRemark(obj, remarks.next());		

		// Transfer data point labels, isMissing flags and coordinates.
		
		points = tempObj.getPoints();
			
	
		while (points.hasNext()) {   // Loop to set points.
			Morpheus_point   pt;
			
			pt = points.next();
			objList.addObjectPt(obj, pt.getLabel(), pt.isMissing(), pt.isPrimary(), pt.getCoordinates());
		}
		
		// Transfer curves and curve points.
				
		curves = tempObj.getCurves();
		
				
		while(curves.hasNext()) {  // Loop to set curves.
			Morpheus_curve   curve;
			
			curve = curves.next();
			
			// The curve is registered before its points, and its points are then passed with only
			// the object, not the curve.
			objList.addObjectCurve(obj, curve.getLabel(), curve.isPrimary());
		
			p = curve.getPoints();
			while(p.hasNext())  objList.addObjectCurvePt(obj, p.next());
         
		} 		
	}
	
	return(true);
}

/**
 * Returns an nDim x 2 array with the minimum in column 0 and the maximum in column 1 for each
 * axis, or null when no non-missing point, curve, image or surface contributes. One first flag is
 * shared across all four kinds, so whichever item is found first seeds the box and every later one
 * only widens it.
 */
public static double [][] getObjDataMinMax(Morpheus_globals globals, Morpheus_object obj)
/*************************************************************************/
/* Method to get the minimum and maximum values of an object's
/* data. Presently, the data consists of points, curves, images
/* and surfaces.
/*************************************************************************/

{
   double               coords[];
   double               imageMin[];
   double               imageMax[];
   ListIterator<Morpheus_point> iter;
   ListIterator<Morpheus_curve> curves;
   ListIterator<double []>  p;
   ListIterator<Morpheus_surface> surfaces;
   ListIterator<Morpheus_image> images;
   Morpheus_surface        surface;
   Morpheus_curve          curve;
   Morpheus_point          pt;
   Morpheus_image          image;
   double [][]          minMax;
   boolean              foundSomething;
   boolean              first;
   int                  nDim;
   double []            holdSurfaceMin;
   double []            holdSurfaceMax;
   double []            surfaceMin;
   double []            surfaceMax;
    
   nDim = obj.getNDim();
   // Thanks to the first flag, no sentinel values such as infinities are needed to start the box.
   minMax = new double[nDim][2];
    

   foundSomething = false;
   first = true;

   // Look for point locations.

   if(obj.getNNonMissingPoints() > 0) {
      iter = obj.getPointList().listIterator();
      while(iter.hasNext()) {
         pt = iter.next();
         if(!pt.isMissing()) {
            coords = pt.getCoordinates();
            foundSomething = true;
            if(first) {
            	for (int i=0; i<nDim; i++) {
               		minMax[i][0] = coords[i];
               		minMax[i][1] = coords[i];
               	}	
               	first = false;
            } else {
               for(int i = 0; i < nDim; i++) {
                  if(coords[i] < minMax[i][0]) minMax[i][0] = coords[i];
                  if(coords[i] > minMax[i][1]) minMax[i][1] = coords[i];
               }
            }
         }
      }
   }

   // Look for curve locations.

   curves = obj.getCurves();
   while(curves.hasNext()) {
      curve = curves.next();
      // Points of a curve are used only when the curve as a whole is not flagged missing; single
      // curve points carry no missing flag here.
      if(!curve.isMissing()) {
         p = curve.getPoints();
         while (p.hasNext()) {
            coords = p.next();
            foundSomething = true;
            if(first) {
            	for (int i=0; i<nDim; i++) {
                	minMax[i][0] = coords[i];
               		minMax[i][1] = coords[i];
            	}
               first = false;
            } else {
               for(int i = 0; i < nDim; i++) {
                  if(coords[i] < minMax[i][0]) minMax[i][0] = coords[i];
                  if(coords[i] > minMax[i][1]) minMax[i][1] = coords[i];
               }
            }
         }
      }
   }


   // Look for values in images.

   images = obj.getImages();
   while(images.hasNext()) {
      image = images.next();
      // An image not yet initialized is checked once through Morpheus_imageUtils.checkImage with
      // its filename, minimum and size. On success it is flagged, so later calls skip the check.
      if(!image.isInitialized) {
         if(Morpheus_imageUtils.checkImage(globals, image.getFilename(), image.getImageMin(), image.getImageSize())) image.setIsInitialized(true);
      }
      // The non-short-circuit & and | act on boolean fields only, so the result is the same as
      // with && and ||.
      if(image.isInitialized & !(image.isMissing|image.ioProblem)) {
      	imageMin = image.getImageMin();
      	// imageMax starts as the image size, and the loop below adds the minimum to turn it into
      	// the far corner. Example: minimum (10,20) and size (100,50) give a far corner of
      	// (110,70).
      	imageMax =  image.getImageSize();
      	float [][] corners;
      	int        nCorners;
      	for(int i = 0; i < nDim; i++) imageMax[i] += imageMin[i];
       	foundSomething = true;
      	   
    	nCorners = 4;
    	// The four corners of the image rectangle go in order min-min, max-min, max-max, min-max.
    	// Only indices 0 and 1 are filled, so with nDim above 2 the other entries keep Java's
    	// default 0.
    	corners = new float[nCorners][nDim];
    	corners[0][0] = (float)imageMin[0];
    	corners[0][1] = (float)imageMin[1];
    	corners[1][0] = (float)imageMax[0];
    	corners[1][1] = (float)imageMin[1];
    	corners[2][0] = (float)imageMax[0];
    	corners[2][1] = (float)imageMax[1];
    	corners[3][0] = (float)imageMin[0];
    	corners[3][1] = (float)imageMax[1];	
    	// The bounds are taken from the corners array after this call, which receives the object's
    	// transformation marker.
    	image.transformImageCorners(2, nCorners, corners, obj.getTransformationMarker());
      	
     	// Every corner is merged into the box one by one, with the same seed-or-widen rule used
     	// for points.
     	for(int i = 0; i < nCorners; i++) {      	
          	if(first) {
             	for(int j = 0; j < nDim; j++) {
                	minMax[j][0] = corners[i][j];
                	minMax[j][1] = corners[i][j];
             	}
             	first = false;
          	} else {
             	for(int j = 0; j < nDim; j++) {
                	if(corners[i][j] < minMax[j][0]) minMax[j][0] = corners[i][j];
                	if(corners[i][j] > minMax[j][1]) minMax[j][1] = corners[i][j];
             	}
          	}
     	}    
      }
   }

   // Look for values in surfaces.

   surfaces = obj.getSurfaces();
   while(surfaces.hasNext()) {
      surface = surfaces.next();
      if(!(surface.isInitialized)) {
         if(Morpheus_surfaceUtils.checkSurface(globals, surface.getFilename(), 
                            surface.getTransformationMarker(),
                            obj.getTransformationMarker(), surface.getSurfaceMin(), 
                            surface.getSurfaceMax(), surface.getPolyParms())) 
                            surface.setIsInitialized(true);
      }
      if(surface.isInitialized & !(surface.isMissing|surface.ioProblem)) {
      	holdSurfaceMin = surface.getSurfaceMin();
      	holdSurfaceMax = surface.getSurfaceMax();
      	// The surface bounds are copied into fresh arrays before they are merged into the box.
      	surfaceMin = new double[nDim];
      	surfaceMax = new double[nDim];
      	for(int i = 0; i < nDim; i++) {
      		surfaceMin[i] = holdSurfaceMin[i];
      		surfaceMax[i] = holdSurfaceMax[i];
      	}
         foundSomething = true;
         if(first) {
            for(int i = 0; i < nDim; i++) {
             	minMax[i][0] = surfaceMin[i];
               	minMax[i][1] = surfaceMax[i];
            }
            first = false;
         } else {
            for(int i = 0; i < nDim; i++) {
               	if(surfaceMin[i] < minMax[i][0]) 
               		minMax[i][0] = surfaceMin[i];
               	if(surfaceMax[i] > minMax[i][1]) 
               		minMax[i][1] = surfaceMax[i];
            }
         }
      }
   }
   
   if(!foundSomething) return(null);
   return(minMax);
   
}
 

	
/**
 * Union of the per-object boxes. Objects that return null are skipped, and null is returned when
 * every object does.
 */
public static double [][] getObjListDataMinMax(Morpheus_globals globals, Morpheus_objectList objList)
/*****************************************************************/
/* Method to get the minimum and maximum values of an object
/* list.
/*****************************************************************/

{
	ListIterator<Morpheus_object>   objects;
	Morpheus_object                 obj;
	double [][]                  minMax;
	int                    nDim;
	boolean                foundSomething;
	double[][]          tmpMinMax;
	
	minMax = null;
	
	foundSomething = false;

	nDim = objList.getDim();
	objects = objList.getObjects();
	
	while(objects.hasNext()) {
	   obj = objects.next();
	   tmpMinMax = getObjDataMinMax(globals, obj);
	   if(tmpMinMax != null) {
	   		foundSomething = true;
			// The first non-null box is adopted as the result and widened in place by later
			// objects. getObjDataMinMax allocates a new array on each call, so no object's data is
			// shared.
			if (minMax == null) minMax = tmpMinMax;
			else {
				for(int i = 0; i < nDim; i++) {
   	   				if(tmpMinMax[i][0] < minMax[i][0]) minMax[i][0] = tmpMinMax[i][0];
   	   				if(tmpMinMax[i][1] > minMax[i][1]) minMax[i][1] = tmpMinMax[i][1];
   				}
    		}
	   }
	}
   
   	if(!foundSomething) return(null);
   	return(minMax);
}



/**
 * Treats cmds[0] as a grouping file if it can be opened; otherwise every entry of cmds must be an
 * integer group size. In the file form each word or number is the group of the next object, and a
 * token REM in any case takes the rest of its line as a remark. Labels are matched without regard
 * to case and numbered from 1 in order of first appearance. Example: A b a C gives labels A, B, C
 * and codes 1, 2, 1, 3.
 */
public static boolean group(Morpheus_globals globals, Morpheus_objectList objList, String [] cmds)
/***************************************************************
* Method to set the groups within an objesct list from a 
* grouping file. This method can also be used to set
* groups specifying integer values representing the number of 
* objects in each group.
***************************************************************/

{
	String            nothing ="Nothing to do.";
	boolean           fileFound;
	BufferedReader    inFileBuf;
	FileReader        inFile;
	String            filename;
	StreamTokenizer   st;

	// Determine if we are getting the group levels from a file 
	// or integers entered on the command line.

	if(cmds.length < 1) {
		globals.getDisplay().error(nothing);
		return(false);
	}		
		
	// An empty first entry is rejected before any file lookup, since it would only resolve to the
	// current directory.
	if((cmds[0]).equals("")) {
		globals.getDisplay().error(nothing);
		return(false);
	}
		
	fileFound = false;
	inFile = null;
	String fn = cmds[0];
	filename = "";	
	// A name containing the path separator is first tried as given, for example an absolute path.
	if (fn.contains(File.separator)) {
		filename = fn;
		try {
			inFile = new FileReader(new File(filename));
			fileFound = true;
		} catch (FileNotFoundException e) {fileFound = false;}
	}
		
	// A bare name, or a path that failed, is then tried relative to the current directory. Only if
	// both attempts fail does the integer form take over.
	if (!fileFound) {
		filename = globals.getCurrentDirectory() + File.separator + fn;
		try {
			inFile = new FileReader(new File(filename));
			fileFound = true;
		} catch (FileNotFoundException e) {fileFound = false;}		
	}		
		
	if (fileFound) {
		LinkedList <String> groupIDList;
		LinkedList <String> groupLabelList;
		LinkedList <String> groupRemarkList;
		
		groupIDList = new LinkedList<String>();
		groupLabelList = new LinkedList<String>();
		groupRemarkList = new LinkedList<String>();		
		
		inFileBuf = new BufferedReader(inFile);
		st = new java.io.StreamTokenizer(inFileBuf);
		// Double quotes delimit strings; colon, underscore, backslash and slash count as word
		// characters so that labels containing them stay one token. End-of-line is reported as its
		// own token, which neither branch below takes, so line breaks are skipped.
		st.quoteChar('"');
		st.eolIsSignificant(true);
		st.wordChars(':', ':');
		st.wordChars('_', '_');
		st.wordChars('\\', '\\');
		st.wordChars('/', '/');
		// Numeric tokens come back as doubles, so a group written as 1 gets the label 1.0 through
		// Double.toString.
		st.parseNumbers();
		
		// Read the grouping file.

		boolean done = false;
		
		try{
			st.nextToken();
			while(!done){
				if (st.ttype == StreamTokenizer.TT_WORD) {
					String tag = st.sval;
					if (tag.toUpperCase().equals("REM")) {  // We have a remark.
						String rem;
							
						try {
							// The rest of the remark line is read straight from the buffered
							// reader, bypassing the tokenizer, so its words are not taken as group
							// IDs. A null result at end of file yields the remark REM followed by
							// a space.
							rem = inFileBuf.readLine();
							rem = "REM " + (rem == null ? "" : rem.trim());
							groupRemarkList.add(rem);
						} catch (IOException e) {
							globals.getDisplay().error("Problem reading line around line " +
										   st.lineno() + " in grouping file " +
										   filename + ".");
							return(false);
						}
					}
					else {
						groupIDList.add(tag);
					}
				}
				
				else if (st.ttype == StreamTokenizer.TT_NUMBER) {
					groupIDList.add(Double.toString(st.nval));
				}
					
				// The next token is fetched at the end of each pass, and reaching end of file ends
				// the loop.
				if (st.nextToken() == StreamTokenizer.TT_EOF) done = true;
			}
		} catch (IOException e){
			globals.getDisplay().error("Problem reading grouping file.");
			return(false);
		} finally {
			// The finally block closes the reader on every exit, including the early return when a
			// remark line fails to read.
			try { inFileBuf.close(); } catch (IOException e) {}
		}		
		
		// Set up the array containing the unique group names.
		groupLabelList.clear();
		// Builds the list of distinct upper-cased labels by comparing each ID against all labels
		// collected so far, keeping first-appearance order.
		for(int i = 0; i < groupIDList.size(); i++) {
			String l, s;
			int nGroups;
			boolean addGroupLabel;	
			s = groupIDList.get(i).toUpperCase();
			nGroups = groupLabelList.size();
			addGroupLabel = true;
			for(int j = 0; j < nGroups; j++) {
				l = groupLabelList.get(j);
				l = l.toUpperCase(); 
				if(l.equals(s)) addGroupLabel = false;
			}
			if(addGroupLabel) groupLabelList.add(s);
		}
		// The object count is the number of IDs read from the file, not the size of objList.
		int nObjects = groupIDList.size();
		int nGroups = groupLabelList.size();
		
// Create an array containing the groups as integers.

   		int []groupIDArray = new int [nObjects];	  		
   		for (int i = 0; i < nObjects; i++) {
			String s;
			s = groupIDList.get(i).toUpperCase();	  		
    		for(int j = 0; j < nGroups; j++)
    		{
    			// Codes are j + 1, so the first label seen becomes group 1. Every ID matches
    			// exactly one label, since the labels were built from the same list.
    			if (s.equals(groupLabelList.get(j))) groupIDArray[i] = j+1;
    		}
    	}
		return(objList.group(filename, groupLabelList, groupRemarkList, groupIDArray));
	} 
	else  {  // Set the group membership for the objects in accordance with the integers on  the command line
		int   nGrps;
		LinkedList<Integer> nList;
		int sum;
		int n_i;
		
		// Every command entry must parse as an integer; one that does not, including a filename
		// that failed to open, produces the invalid filename or integer error.
		nGrps = cmds.length;
		nList = new LinkedList<Integer>();
		sum = 0;
		for(int i = 0; i < nGrps; i++) {
				try {
					n_i = Integer.valueOf(cmds[i]);
					nList.add(Integer.valueOf(n_i));
					sum += n_i;
				} catch (NumberFormatException ee) {
					globals.getDisplay().error("Invalid filename or integer: " + cmds[i]);
					return(false);
				}
		}
		
		// If the sum of the entered integers < the number
		// of objects, then set another group.
		
		int nObj = objList.getNObjects();
		if (sum > nObj) {
			globals.getDisplay().error("Total (" + sum + ") exceeds number of objects (" + nObj + ").");
			return(false);
		}
		
		// A shortfall becomes one extra group. Example: 10 objects and the entries 3 and 4 give
		// group sizes 3, 4 and 3.
		if (sum < nObj) {
			nObj -= sum;
			nList.add(Integer.valueOf(nObj));
			++nGrps;
		}
		return(objList.group(nList));
	}
}
		
	

/**
 * Overload that takes the display from the globals and delegates.
 */
public static Morpheus_object computeGrandMeanObj(Morpheus_globals globals, Morpheus_objectList objList)
{
	return computeGrandMeanObj(globals.getDisplay(), objList);
}

/**
 * Builds an object labelled GrandMean whose points are the per-point averages over all non-missing
 * objects. The first such object seeds the running sums, each later one must match its total and
 * primary point counts, and ptN counts the non-missing values for each point. The final pass
 * divides by these counts, and a point that never had data is flagged missing. Returns null for an
 * empty list or a count mismatch. Example: values 2, missing and 4 for one coordinate give a sum
 * of 6 over 2 values, so 3.
 */
public static Morpheus_object computeGrandMeanObj(Morpheus_GUIdisplay display, Morpheus_objectList objList)
/***************************************************************
* Method to compute an object list's grand mean.
***************************************************************/

{
	Morpheus_object                 meanObj;
	Morpheus_object                 obj;
	Morpheus_point               p;
	Morpheus_point               meanP;
	int                   nDim;
	int                   nPts;
	double []             meanCoords;
	ListIterator<Morpheus_object>   objects;
	ListIterator<Morpheus_point> points;
	ListIterator<Morpheus_point> meanPoints;
	boolean               initialized;
	int                   objCount;
	int[]                 ptN;
	Morpheus_objectList        ol;
	double []             pCoords;
	int                   ptCount;

    
	initialized = false;
	ol = objList;
	nPts = ol.getNObjects();
	if(nPts <= 0) return(null);
	
	nDim = objList.getDim();

	meanObj = new Morpheus_object("GrandMean",false,nDim);
	if (meanObj == null) return(meanObj);

	objects = objList.getObjects();
	objCount = 0;
	ptN = null;
	while (objects.hasNext()) {
	   obj = objects.next();
	   if(!obj.isMissing()) {
		   objCount++;
		   points = obj.getPoints();
		   meanPoints = meanObj.getPoints();
		
	    	   int ptIndex = 0;
		   if(!initialized) {
			// Don't have a mean configuration yet.
			// Initialize the mean configuration.
			
			
			ptN = new int[obj.getNPoints()];
			// Seeds the mean with every point of the first non-missing object, missing ones
			// included, so later objects are paired with it by position.
			while (points.hasNext()) {
		   		p = points.next(); 
		   		if (!meanObj.addPt(p.getLabel(),
			           			   p.isMissing(),
			           			   p.isPrimary(),
			           			   p.getCoordinates())) {
					display.error("Error initializing mean configuration.");
					return(null);
			   	}
			   	if (!p.isMissing()) ptN[ptIndex]++;
			   	ptIndex++;
		   	}
		   	initialized = true;
	       } else {  // Have a mean configuration; add  the matching data points.
	    	   
	    	   	// These checks keep ptIndex and the two point iterators aligned. objCount in the
	    	   	// message is 1-based and counts only non-missing objects.
	    	   	if(meanObj.getNPoints() != obj.getNPoints()) {
	    	   		display.error("Error computing mean. Inconsistent number of points in object "
	    	   								+ objCount);
	    	   		return(null);
	    	   	} else if(meanObj.getNPrimaryPoints() != obj.getNPrimaryPoints()) {
	    	   		display.error("Error computing mean. Inconsistent number of primary points in object "
	    	   								+ objCount);
	    	   		return(null);
	    	   	}
	    	   	   
		   while (points.hasNext()) {
		   	p = points.next(); 
		   	meanP = meanPoints.next();
		   	if(!p.isMissing()) {
		   		pCoords = p.getCoordinates();
		   		meanCoords = meanP.getCoordinates();
		   		// A mean point seeded from a missing value is reset to zero before its first real
		   		// value is added, so that value starts the sum.
		   		if(meanP.isMissing()) {
		   			meanP.setIsMissing(false);
		   			for(int i = 0; i < nDim; i++) {
		   				meanCoords[i] = 0.0;
		   			}
		   		}
		   		
		   		for(int i = 0; i < nDim; i++) meanCoords[i] += pCoords[i];
		   		ptN[ptIndex]++;
		   	}  
		   	ptIndex++;
		  } 		
		  	
	       }
	    }	
	}
	
	meanPoints = meanObj.getPoints();
	ptCount = 0;
	// Divides each summed point by its own count of contributing values; points with a zero count
	// are flagged missing instead.
	while (meanPoints.hasNext()) {
	   p = meanPoints.next();
	   if(ptN[ptCount] > 0) {
	   	pCoords = p.getCoordinates();
		   
	   	for(int i = 0; i < nDim; i++) {
	   		if(ptN[ptCount] > 0) pCoords[i] /= ptN[ptCount];
	   			else p.setIsMissing(true);
	   	}
	   } else p.setIsMissing(true);
	   ptCount++;
	} 	
	
	return(meanObj);
}
	
/**
 * Returns one row per object and primary point count times nDim columns, holding each primary
 * coordinate minus the grand mean. Columns go point by point, so in 2D point 0 fills columns 0 and
 * 1 and point 1 fills columns 2 and 3. A missing primary point in any object aborts with null.
 */
public static double [][] getPriPtsDeviationMatrix(Morpheus_globals globals, Morpheus_objectList ol)
/************************************************************
* Method to get the deviation matrix X_dev from an
* object list.
************************************************************/

{
	Morpheus_object          meanObj;
	int            nRow;
	int   		   nPts;
	int            nDim;
	int            nCol;
	double [][]    X_dev;
	
	meanObj = computeGrandMeanObj(globals , ol);
	if(meanObj == null) return(null);	// with error already given
	
	nRow = ol.getNObjects();
	nPts = meanObj.getNPrimaryPoints();
	nDim = meanObj.getNDim();
	nCol = nPts * nDim;
	
	X_dev = new double[nRow][nCol];
	for(int i = 0; i < nRow; i++) 
		for(int j = 0; j < nCol; j++) X_dev[i][j] = 0.0;
	ListIterator<Morpheus_object> oli = ol.getObjects();
	int objIndex = 0;
	while(oli.hasNext()) {
		Morpheus_object o            = oli.next();
		ListIterator<Morpheus_point> pti = o.getPoints();
		// Each object's points are walked in step with the mean's points. Only primary points
		// advance ptIndex, which keeps the columns packed.
		ListIterator<Morpheus_point> meanpti = meanObj.getPoints();
		int           ptIndex     = 0;
		
		while(pti.hasNext()) {
			Morpheus_point p  = pti.next();
			Morpheus_point mp = meanpti.next();
			if(p.isPrimary()) {
				if(p.isMissing()) {
					// objIndex here is 0-based, while the grand mean's messages count objects from
					// 1.
					globals.getDisplay().error("Error computing mean deviations. Missing primary points in object " + objIndex);
					return(null);
				}
				double [] coords = p.getCoordinates();
				double [] meanCoords = mp.getCoordinates();
				for(int i = 0; i < nDim; i++) X_dev[objIndex][ptIndex*nDim+i] = coords[i] - meanCoords[i];
				ptIndex++;
			}
		}
	objIndex++;
	}
	
	return(X_dev);
}


/**
 * Writes the object's label, then one line per point: its 1-based number, P for primary points or
 * S otherwise, and either the coordinates formatted through globals.format or one *MISSING* per
 * dimension. A null object writes nothing.
 */
public static void listObj(Morpheus_globals globals, Morpheus_object o)
{
	   ListIterator<Morpheus_point> pli;
	   Morpheus_point         p;
	   int             pCount;
	   String          pString;
	   double []       coords;
	   int             nDim;
	   Morpheus_GUIdisplay        display;
	   
	   if(o == null) return;
	   
	   display = globals.getDisplay();
	   
	   display.text("OBJECT: " + o.getLabel());
	   display.text("\tPOINTS...");
	   pli = o.getPoints();
	   pCount = 0;
	   nDim = o.getNDim();
	   while(pli.hasNext()) {
	      p = pli.next();
	      pCount++;
	      pString = pCount + ": ";
	      if(p.isPrimary()) pString = pString + "P";
	         else pString = pString + "S";
	      if(p.isMissing()) {
	         for (int i = 0; i < nDim; i++) {
	            pString = pString + " *MISSING*";
	            }
	      } else {
	         coords = p.getCoordinates();
	         for(int i = 0; i < nDim; i++) {
	            pString = pString + globals.format(coords[i]);
	            pString = pString + " ";
	         }
	      }
	      display.text("\t\t" + pString);
	   }
	   return;
	}
	
/**
 * x holds one row per observation and one column per variable, and g holds each row's group code
 * from 1 to nG. Each row is centred on its own group mean, the product XᵀX is formed, and the
 * result is divided by the sum of (n_i - 1) over non-empty groups. Example: one variable with
 * group 1 holding 1 and 3 and group 2 holding 5 gives deviations -1, 1 and 0, XᵀX = 2, divisor 1,
 * result 2. Returns null if g and x differ in length or the divisor is 0, as when every group has
 * one member.
 */
public static double[][] mxGetPooledVCV(double[][] x, int nG, int[] g)
/******************************************************************************/
/* Method to compute the pooled variance-covariance matrix from a matrix of 
/* data and a matrix containing group membership codes and the number of groups
/******************************************************************************/
{
	RealMatrix   S;
	
	int          n_i;               // the number of observations in the ith group.
	int		 	 nMinusOne;         // the denominator for the VCV matrix.
	
	int    		 p;                 // the number of variables.
	int    		 N;                 // the number of observations.
	double[][]   x_pooled;          // The adjusted x values -- x_pooled = x_ij - mean_ij.
	double[][]   groupMeans;        // The computed group means.
	int []       groupN;            // The N for each group
	int          groupI;

	
	// Compute the pooled variance covariance matrix.
	
	N = x.length;                   // Get the number of observations and variables.
	p = x[0].length;
	if(N != g.length) return(null);
	groupN = new int[nG];         // get the x position group means.
	groupMeans = mxGetGroupMeansWithN_i(x, nG, g, groupN);  
	
	
	x_pooled = new double[N][p];    // x_pooled = x_ij - mean_ij

	// Compute x_pooled.

	for(int i = 0; i < N; i++) {
		// Codes are shifted to 0-based indexes; a code outside 1 to nG makes this index fall
		// outside groupN and throws.
		groupI = g[i] - 1;
		n_i = groupN[groupI];
		if(n_i == 0) {
			for(int j = 0; j < p; j++) x_pooled[i][j] = 0.0;
		} else {	    	
			for(int j = 0; j < p; j++) x_pooled[i][j] = x[i][j] - groupMeans[groupI][j];
		}
	}
	
	// Compute the pooled VCV matrix.
	
	RealMatrix x_pooledMx = new Array2DRowRealMatrix(x_pooled);
	// Array2DRowRealMatrix from commons-math; transpose times the matrix gives the p x p
	// cross-product of the centred data.
	S = x_pooledMx.transpose().multiply(x_pooledMx);
	
	nMinusOne = 0;
	// Each non-empty group loses one degree of freedom for its own mean, so the pooled divisor is
	// N minus the number of non-empty groups.
	for(int i = 0; i < groupN.length; i++) {
		if(groupN[i] > 0) nMinusOne += (groupN[i] - 1);
	}
	if(nMinusOne > 0) {
		S = S.scalarMultiply(1.0/nMinusOne);
	} else {
		S = null;
	}
	
	return(S == null ? null : S.getData());
}

/**
 * Returns nG x p group means and fills the caller's groupN with each group's size. Each group
 * scans all observations (nG times N steps), codes outside 1 to nG are ignored, and empty groups
 * keep means of zero. N comes from g, so x needs at least g.length rows.
 */
public static double[][] mxGetGroupMeansWithN_i(double[][] x, int nG, int[] g, int[] groupN)
/***************************************************************************************************/
/* Method to get the group means of a vector of variables.
/***************************************************************************************************/
{
	int            p;
	double [][]    groupMeans;
	int            N;
	int            n_i;
	int            groupI;

	
	p = x[0].length;                // Get the number of variables.
	N = g.length;                   // Get the number of observations.
	groupMeans = new double[nG][p];     // One position for each group and variable.
	for(int i = 0; i < nG; i++) {
	    for(int j = 0; j < p; j++) {
	    	groupMeans[i][j] = 0.0;
	    }
	}
	
	
	// Compute the position x-sums and group-N's.
	// Null groups get a group mean of zero for all positions.
	// Null groups are groups with no observations.
	
	for(int i = 0; i < nG; i++)
		groupN[i] = 0;
	for(int i = 0; i < nG; i++) {
		groupI = i + 1;  
		for(int j = 0; j < N; j++) {
			if(g[j] == groupI) {
				for(int k = 0; k < p; k++) groupMeans[i][k] = groupMeans[i][k] + x[j][k];
				groupN[i]++;
			}
		}
	}
	
	// Compute the position group means.
	// Null groups get a group mean of zero for all positions.
	// Null groups are groups with no observations.

	for(int i = 0; i < nG; i++) {
		n_i = groupN[i];
		if(n_i > 0) {
			for(int j = 0; j < p; j++) groupMeans[i][j] /=  n_i;
		} 			
	}

	return(groupMeans);
}

/**
 * Same means without the sizes: the int array here only receives the counts and is then dropped.
 */
public static double[][] mxGetGroupMeans(double[][] x, int nG, int[] g)
{
	int [] groupMeans;
	groupMeans = new int[nG];
	return(mxGetGroupMeansWithN_i(x, nG, g, groupMeans));
}

/**
 * Returns the grand mean of the primary points as a single row of primary point count times nDim
 * values, in the same point-by-point column order as getPriPtsDeviationMatrix. It returns null
 * when the mean cannot be computed.
 */
public static double [][] getGrandMeanMx(Morpheus_globals g, Morpheus_objectList ol)
{
   Morpheus_object          meanObj;
   int            pCount;
   int   		  nDim;
   double [][]    xBar;
   double []      coords;
   
   meanObj = computeGrandMeanObj(g, ol);
   if(meanObj == null) return(null);	// with error already given
   
   xBar = new double[1][meanObj.getNPrimaryPoints() * meanObj.getNDim()];
   ListIterator<Morpheus_point> pli = meanObj.getPoints();
   pCount = 0;
   nDim = ol.getDim();
   while(pli.hasNext()) {
	   Morpheus_point p = pli.next();
	   if(p.isPrimary()) {
	   	coords = p.getCoordinates();
	   	// Point pCount's coordinates start at column pCount * nDim. For example, in 3D the third
	   	// primary point fills columns 6 to 8.
	   	System.arraycopy(coords, 0, xBar[0], pCount*nDim, nDim);
		pCount++;
	   }
   }
   
   return(xBar);
}

/**
 * For each object applies, in this order, a rotation by the transpose of
 * transformParameters.rotation, a scale by 1/scale and a shift by minus the translation. For an
 * orthonormal rotation matrix the transpose is its inverse. Example: scale 2 and translation
 * (2,-1) lead to a scaling by 0.5 and a shift by (-2,1).
 */
public static void backTransformAll(Morpheus_globals globals, Morpheus_objectList objList, 
									Morpheus_transformationParameters transformParameters) 
{	
	RealMatrix   H;
	RealMatrix   h;
	
	ListIterator<Morpheus_object> oli = objList.getObjects();
	while(oli.hasNext()) {
		Morpheus_object o = oli.next();
		H = new Array2DRowRealMatrix(transformParameters.rotation);		
		objList.rotateObject(o, H.transpose().getData());
		objList.scaleObject(o, (1.0/transformParameters.scale));
		// A double[] becomes an n x 1 column matrix; transposing it gives one row, so getData()[0]
		// is the negated translation vector.
		h = new Array2DRowRealMatrix(transformParameters.translation);
		h = h.transpose();
		objList.translateObject(o,h.scalarMultiply(-1.0).getData()[0]);
	}
}


/**
 * Reads a data file into a separate globals object that shares the main frame, display and current
 * directory, so the current list is not touched while reading. The file must match the current
 * list in dimension and object count. Its points, curves, images, surfaces and user variables are
 * then appended object by object, and its measurements are added with renumbered indices.
 */
public static boolean fileMerge(Morpheus_globals globals, Morpheus_objectList objList, String cmdParms) 
{
	
	 Morpheus_objectList          ol;
	 Morpheus_objectList          tol;
	 Morpheus_object              o;
	 Morpheus_object              to;
	 int                nDim;
	 int                nOPts;
     int                nOCurves;
     String             fn;
     Morpheus_userVar              u;
	
	
	fn = cmdParms.trim();
	
	Morpheus_globals tempGlobals = new Morpheus_globals(globals.getMainFrame(), "", "", globals.getDisplay());
	tempGlobals.setCurrentDirectory(globals.getCurrentDirectory());
	Morpheus_fileIO_morpheus ioMorpheus = new Morpheus_fileIO_morpheus(tempGlobals);
				
	if(!(ioMorpheus.readMorpheusDataFile(fn))) return(false);

	ol = globals.getObjList();
	tol = tempGlobals.getObjList();
	nDim = ol.getDim();
	if(tol.getDim() != nDim) {
		globals.getDisplay().error("  Mismatched data dimension.");
		return(false);
	}
	if(ol.getNObjects() != tol.getNObjects()) {
		globals.getDisplay().error("  Mismatched number of objects.");
		return(false);
	}
	// Point and curve counts are taken from the first object before anything is appended. They
	// serve as offsets so that measurements from the file refer to the appended items.
	nOPts = ol.getObjectI(0).getNPoints();
	nOCurves = ol.getObjectI(0).getNCurves();

	ListIterator<Morpheus_object> oli = ol.getObjects();
	ListIterator<Morpheus_object> toli = tol.getObjects();
	while(oli.hasNext()) {
		o = oli.next();
		to = toli.next();
		ListIterator<Morpheus_point> tpli = to.getPoints();
		while(tpli.hasNext()) {
			Morpheus_point p = tpli.next();
			o.addPt(p.getLabel(), p.isMissing(), p.isPrimary(), p.getCoordinates());
		}
		ListIterator<Morpheus_curve> cli = to.getCurves();
		while(cli.hasNext()) {
			Morpheus_curve c = cli.next();
			o.addCurve(c.getLabel(), c.isPrimary());
			ListIterator<double []> cpi = c.getPoints();
			while(cpi.hasNext()) {
				o.addCurvePt(cpi.next());
			}
		}
		ListIterator<Morpheus_image> mii = to.getImages();
		while(mii.hasNext()) {
			Morpheus_image mi = mii.next();
			o.addImage(mi.getFilename(), mi.ioProblem, mi.getImageMin(), 
						mi.getImageSize(), false);
		}
		ListIterator<Morpheus_surface> si = to.getSurfaces();
		while(si.hasNext()) {
			Morpheus_surface s = si.next();
			o.addSurface(s.getFilename(), s.ioProblem, s.getSurfaceMin(), 
						s.getSurfaceMax(), s.getPolyParms(), false);
		}
		ListIterator<Morpheus_userVar> ui = to.getUserVars();
		while(ui.hasNext()) {
			u = ui.next();
			// User variable types 1 and 4 carry numbers and types 2 and 3 carry strings; any other
			// type is not copied.
			switch (u.getType()) {
   			case 1:
      			o.addUserVar(u.getType(), u.getLabel(), u.isMissing(), 
	           				u.getNumber());
	       		break;
   			case 2:
      			o.addUserVar(u.getType(), u.getLabel(), u.isMissing(), 
	           				u.getString());
	      		break;
   			case 3:
      			o.addUserVar(u.getType(), u.getLabel(), u.isMissing(), 
	           				u.getString());
	       		break;
   			
   			case 4:
	     		o.addUserVar(u.getType(), u.getLabel(), u.isMissing(), 
	           				u.getNumber());
	       		break;
	  
   			default:	break;
			}	
		}		
			
	}
	ListIterator<Morpheus_mea> mi = tol.getMeasurements();
	while(mi.hasNext()) {
		Morpheus_mea m = mi.next();
		// Types 1 to 3 refer to two or three point indices shifted by nOPts, and types 4 to 6 to
		// one curve index shifted by nOCurves. Example: with 10 existing points, a type 1
		// measurement between points 1 and 2 becomes one between 11 and 12. Other types are
		// dropped.
		switch(m.getType()) {
			case 1:	
    	     	ol.addMea(m.getType(), m.getLabel(), 
    	     	nOPts + m.getI(), nOPts + m.getJ());
            	break;
    		case 2:	
      			ol.addMea(m.getType(), m.getLabel(), 
      			nOPts + m.getI(), nOPts + m.getJ(), nOPts + m.getK());
        		break;
			case 3:
         		ol.addMea(m.getType(), m.getLabel(), 
         		nOPts + m.getI(), nOPts + m.getJ(), nOPts + m.getK());
            	break;
    		case 4:	
      			ol.addMea(m.getType(), m.getLabel(), nOCurves + m.getI());
       			break;
			case 5:
    	     	ol.addMea(m.getType(), m.getLabel(), nOCurves + m.getI());
           		break;
    		case 6:	
      			ol.addMea(m.getType(), m.getLabel(), nOCurves + m.getI());
       			break;
			default:	break;
		}
	}

	return(true);
}
		
}
