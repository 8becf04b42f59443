/*
 * Holds one specimen's data: label, missing flag, dimension count, group number, remarks, user
 * variables, landmark points, curves, images and surfaces, plus a transformation marker that each
 * translate, scale and rotate call is passed to before the coordinates change. Curve points always
 * go to the curve made by the latest addCurve, and initial image or surface parameters always go
 * to the last image or surface added, so those adds must come first. The transforms edit point and
 * curve coordinate arrays in place and flag every image and surface as not initialized. The
 * restore methods undo a transform using values read back from the marker.
 */
package rallelin;

import java.util.LinkedList;
import java.util.ListIterator;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.RealMatrix;

public class Morpheus_object {
	
	
	private String label = null;
	private boolean missing = false;
	private int dim = 2;
	private int groupID = 1;  //means all objs belong to one group
    private LinkedList<String> remarkList = new LinkedList<String> ();
    private LinkedList<Morpheus_userVar> userVarList = new LinkedList<Morpheus_userVar>();
    private LinkedList<Morpheus_point> pointList = new LinkedList<Morpheus_point>();
    private LinkedList<Morpheus_curve> curveList = new LinkedList<Morpheus_curve>();
    private LinkedList<Morpheus_image> imageList = new LinkedList<Morpheus_image>();
    private LinkedList<Morpheus_surface> surfaceList = new LinkedList<Morpheus_surface>();
    /**
     * Set only by addCurve. It is null until the first addCurve, so addCurvePt and
     * setCurrentCurveIsMissing throw NullPointerException if called before it.
     */
    private Morpheus_curve currentCurve = null;
    /**
     * Stays -1 until setCentroidSize is called; no code in this class computes it.
     */
    private double centroidSize = -1;
    private Morpheus_transformationMarker transformationMarker = null;
    

    

	/**
	 * Starts with empty lists; the marker is built for d dimensions so it matches the points added
	 * later.
	 */
	public Morpheus_object(String lbl, boolean miss, int d){
		
		label = lbl;
		missing = miss;
		dim = d;
		transformationMarker = new Morpheus_transformationMarker(dim);
	}
	
	public Morpheus_transformationMarker getTransformationMarker(){
		return transformationMarker;
	}
	
	public String getLabel(){
		
		return label;
	}
	
	public boolean setLabel(String s){
		label = s;
		return true;
	}
	
	public boolean isMissing(){
		
		return missing;
	}
	
	public boolean addRemark(String s){
		
		return remarkList.add(s);
	}
	
	public boolean hasRemarks(){
		
		return !remarkList.isEmpty();
	}
	
	public void clearRemarks(){
		
		remarkList.clear();
		return;
	}
	
	public ListIterator<String> getRemarks(){
		
		return remarkList.listIterator();
		
	}
	
	public boolean addUserVar(int t, String l, boolean miss, String s){
		
		// The String overload and the double overload below differ only in the value stored; the
		// type code t is passed through unchanged.
		return userVarList.add(new Morpheus_userVar(t, l, miss, s));
		
	}
	
	public boolean addUserVar(int t, String l, boolean miss, double d){
		
		return userVarList.add(new Morpheus_userVar(t, l, miss, d));
		
	}
	
	public boolean hasUserVars(){
		
		return !userVarList.isEmpty();
	}
	
	public void clearUserVars(){
		
		userVarList.clear();
		return;
	}
	
	public ListIterator<Morpheus_userVar> getUserVars(){
		
		return userVarList.listIterator();
	}
	
	public String getUserText(int i){
		
		// Index is zero-based; an index outside the list throws IndexOutOfBoundsException.
		return userVarList.get(i).getString();
	}
	
	public boolean addPt(String label, boolean isMissing, boolean isPrimary, double[] coordinateArray){
		
		// The point copies the first dim values of coordinateArray into its own array, so an array
		// shorter than the current dim throws.
		return pointList.add(new Morpheus_point(label, isMissing, isPrimary, dim, coordinateArray));
		 
		
	}
	
	public boolean hasPoints(){
		
		return !pointList.isEmpty();
	}
	
	public void clearPoints(){
		
		pointList.clear();
		return;
	}
	
	public ListIterator<Morpheus_point> getPoints(){
		
		return pointList.listIterator();
	}
	
	public LinkedList<Morpheus_point> getPointList(){
		
		// Returns the live list, so changes made by the caller alter this object's points.
		return pointList;
	}
	
	public Morpheus_point getPointI(int i){  //index (one-based)
		
		Morpheus_point p;
		// An index of 0 becomes get(-1), which throws like any other out-of-range index and is
		// turned into null here.
		try {
			p = pointList.get(i-1);
		}
		catch (IndexOutOfBoundsException e){
			p = null;	//indicates point not available
		}
		return p;
		
		
	}

    
    // @params isPrimary specifies if it's primary landmark/semiland sets
    public boolean addCurve(String label, boolean isPrimary){
		
		// Replaces the previous current curve; later addCurvePt calls no longer reach the earlier
		// curve.
		currentCurve = new Morpheus_curve(label, isPrimary, dim);
		return curveList.add(currentCurve);
	}
	
	public boolean addCurvePt(double[] coords){
		
		return currentCurve.addPt(coords);
	}
	
	public void setCurrentCurveIsMissing(boolean b){
		currentCurve.setIsMissing(b);
		return;
	}
	
	public boolean hasCurves(){
		
		return !curveList.isEmpty();
	}
	
	public void clearCurves(){
		
		curveList.clear();
		return;
	}
	
	public ListIterator<Morpheus_curve> getCurves(){
		
		return curveList.listIterator();
	}
	
	public Morpheus_curve getCurve(int i){  // index (one based)
		
		Morpheus_curve c;
		try {
			c = curveList.get(i-1);
		}
		catch (IndexOutOfBoundsException e){
			c = null;	//indicates curve not available
		}
		
		return c;
		
	}
	//getting curve based on label
	public Morpheus_curve getCurve(String label){
		ListIterator iter=getCurves();
		Morpheus_curve cur;
		boolean found=false;
		Morpheus_curve c=null;
		while (!found&&iter.hasNext()){
			cur=(Morpheus_curve) iter.next();
			if(cur.getLabel().equalsIgnoreCase(label)){
				c=cur;
				found=true;
			}
			
		}
		if(!found){
			c=null;
		}
		return c;
	}
	
	public boolean addImage(String fn, boolean ioProblem, double[] imageMin, double[] imageSize, boolean isInitialized){
		
		if(!imageList.add(new Morpheus_image(dim, fn, ioProblem, imageMin, imageSize, isInitialized))) return false;
		
		return true;
	}
	
	
	public boolean setInitialImageParms(double scale, double[] translation, double[][] rotation){
		
		// getLast throws NoSuchElementException when no image has been added yet.
		Morpheus_image image = imageList.getLast();
		image.setInitialScale(scale);
		image.setInitialTranslation(translation);
		image.setInitialRotation(rotation);
		return true;
		
	}
	
	public boolean setInitialImageParms(double[][] marker){
		
		Morpheus_image image = imageList.getLast();
		image.setInitialMarker(marker);
		return true;
		
	}
	
	public boolean hasImages(){
		
		return !imageList.isEmpty();
	}
	
	public void clearImages(){
		
		imageList.clear();
		return;
	}
	
	public ListIterator<Morpheus_image> getImages(){
		
		return imageList.listIterator();
	}
	
	public LinkedList<Morpheus_image> getImageList(){
		
		return imageList;
	}
	
	
	public boolean addSurface(String fn, boolean ioProblem, double[] surfaceMin, double[] surfaceMax, int[] polyParms, boolean isInitialized){
		
		if(!surfaceList.add(new Morpheus_surface(dim, fn, ioProblem, surfaceMin, surfaceMax, polyParms, isInitialized))) return false;
		return true;
	}
	
	public boolean setInitialSurfaceParms(Morpheus_transformationMarker tMarker){
		
		// Applies to the most recently added surface; with no surfaces getLast throws
		// NoSuchElementException.
		Morpheus_surface surface = surfaceList.getLast();
		surface.setInitialTransformation(tMarker);
		return true;
		
	}
	
	
	public boolean hasSurfaces(){
		
		return !surfaceList.isEmpty();
	}
	
	public void clearSurfaces(){
		
		surfaceList.clear();
		return;
	}
	
	public ListIterator<Morpheus_surface> getSurfaces(){
		
		return surfaceList.listIterator();
		
	}
	
	public LinkedList<Morpheus_surface> getSurfaceList(){
		
		return surfaceList;
	}
	
	public int getNPoints(){
		
		return pointList.size();
		
	}
	
	
	public int getNMissingPoints(){
		
		int count = 0;
		ListIterator<Morpheus_point> iter = pointList.listIterator();
		while(iter.hasNext()){
			
			Morpheus_point p = iter.next();
			if(p.isMissing()) count++;
		}
		
		return count;
	}
	
	
	public int getNNonMissingPoints(){
		
		// Derived by subtraction, e.g. 10 points of which 3 are missing gives 7.
		return getNPoints() - getNMissingPoints();
		
	}
	
	public int getNPrimaryPoints(){
		
		int count = 0;
		ListIterator<Morpheus_point> iter = pointList.listIterator();
		while(iter.hasNext()){
			
			Morpheus_point p = iter.next();
			
			if(p.isPrimary()) count++;
			
		}
		return count;	
	}
	
	public int getNMissingPrimaryPoints(){
		
		int count = 0;
		ListIterator<Morpheus_point> iter = pointList.listIterator();
		while(iter.hasNext()){
			
			Morpheus_point p = iter.next();
			
			if(p.isPrimary() && p.isMissing()) count++;
			
			}
		return count;		
	}
	
	public int getNSecondaryPoints(){
		
		int count = 0;
		ListIterator<Morpheus_point> iter = pointList.listIterator();
		while(iter.hasNext()){
			
			Morpheus_point p = iter.next();
			if(!p.isPrimary()) count++;
		}
		return count;
	}
	
	public int getNMissingSecondaryPoints(){
		
		int count = 0;
		ListIterator<Morpheus_point> iter = pointList.listIterator();
		while(iter.hasNext()){
			
			Morpheus_point p = iter.next();
			
			if(!p.isPrimary() && p.isMissing()) count++;
			
		}
		return count;
		
	}
	
	public int getNDim(){
		
		return dim;
	}
	
	void addDim(){
		
		// One more coordinate, value 0, on every point and curve (OBJECT ADDDIM).
		for (Morpheus_point p : pointList) p.addDim();
		// Images and the transformation marker are extended too; dim is raised last so it matches
		// the new length of every point array.
		for (Morpheus_curve c : curveList) c.addDim();
		for (Morpheus_image image : imageList) image.addDim();
		transformationMarker.addDim();
		dim++;
	}
	
	public void setGroupID(int i){
		
		groupID = i;
	}
	
	
	public int getGroupID(){
		
		return groupID;
		
	}
	
	public void demotePoint(int ptIndex){  //ptIndex is one-based
		
		// Index is one-based; unlike getPointI, an out-of-range index throws instead of returning
		// null.
		Morpheus_point p =  pointList.get(ptIndex - 1);
		p.setIsPrimary(false);
		return;
		
	}
	
	public void promotePoint(int ptIndex){  //ptIndex is one-based
		
		Morpheus_point p =  pointList.get(ptIndex - 1);
		p.setIsPrimary(true);
		return;
		
	}
	
	public void deletePoint(int ptIndex){  //ptIndex is one-based
		
		// Later points move down one place, so each later one-based index drops by one after the
		// call.
		pointList.remove(ptIndex - 1);
		return;
		
	}
	
	public void swapPoints(int ptIndex1, int ptIndex2){  //ptIndex is one-based
		
		// The first point is held before its slot is overwritten; for swapPoints(1, 3), slot 0
		// gets point 3, then slot 2 gets the held point 1.
		Morpheus_point holdPt = pointList.get(ptIndex1 - 1);
		pointList.set(ptIndex1 - 1, pointList.get(ptIndex2 - 1));
		pointList.set(ptIndex2 - 1, holdPt);
		
		return;
		
	}
	
	public void makemissingPoint(int ptIndex){  //ptIndex is one-based
		
		// Only the flag changes; the coordinates are kept.
		Morpheus_point p =  pointList.get(ptIndex - 1);
		p.setIsMissing(true);		
		return;
		
	}
	
	public int getNCurves(){
		
		return curveList.size();
		
	}
	
	public int getNMissingCurves(){
		
		int count = 0;
		ListIterator<Morpheus_curve> iter = curveList.listIterator();
		while(iter.hasNext()){
			
			Morpheus_curve c = iter.next();
			if(c.isMissing()) count++;
		}
		
		return count;
	}
	
	public int getNPrimaryCurves(){
		
		int count = 0;
		ListIterator<Morpheus_curve> iter = curveList.listIterator();
		while(iter.hasNext()){
			
			Morpheus_curve c = iter.next();
			
			if(c.isPrimary()) count++;
			
		}
		return count;	
	}
	
	public int getNSecondaryCurves(){
		
		int count = 0;
		ListIterator<Morpheus_curve> iter = curveList.listIterator();
		while(iter.hasNext()){
			
			Morpheus_curve c = iter.next();
			if(!c.isPrimary()) count++;
		}
		return count;
	}
	
	public int getNMissingPrimaryCurves(){
		
		int count = 0;
		ListIterator<Morpheus_curve> iter = curveList.listIterator();
		while(iter.hasNext()){
			
			Morpheus_curve c = iter.next();
			
			if(c.isPrimary() && c.isMissing()) count++;
			
			}
		return count;		
	}
	
	public int getNMissingSecondaryCurves(){
		
		int count = 0;
		ListIterator<Morpheus_curve> iter = curveList.listIterator();
		while(iter.hasNext()){
			
			Morpheus_curve c = iter.next();
			
			if(!c.isPrimary() && c.isMissing()) count++;
			
		}
		return count;
		
	}
	
	public int getNImages(){
		
		return imageList.size();
	}
	
	
	
	public int getNSurfaces(){
		
		return surfaceList.size();
	}
	
	/**
	 * Only points and curves are checked, not user variables. The loops keep scanning after a hit,
	 * which does not change the result.
	 */
	public boolean hasMissingData(){
		
		boolean hasMissing = false;

		
		ListIterator<Morpheus_point> pIter = getPoints();  //could use get list instead?
		while (pIter.hasNext()){
			
			Morpheus_point p = pIter.next();
			if(p.isMissing()){
				hasMissing = true;
			}
			
		}
		
		ListIterator<Morpheus_curve> cIter = getCurves();
		while (cIter.hasNext()){
			
			Morpheus_curve c = cIter.next();
			if(c.isMissing()){
				hasMissing = true;
			}
			
		}
		
		
		
		return hasMissing;
		
	}
	
	public int getNUserVars(){
		
		return userVarList.size();
	}
	

	
	public int getNRemarks(){
		
		return remarkList.size();
	}
	
	private void clearAll(){
		
		// Only the lists are emptied; label, dim, group number, centroid size and the
		// transformation marker keep their values.
		remarkList.clear();
		userVarList.clear();
		pointList.clear();
		curveList.clear();
		imageList.clear();
		surfaceList.clear();
		
		
		return ;
		
	}
	
	public void makeMissing(){
		
		clearAll();
		missing = true;
		return;
	}
	
	public double getCentroidSize(){
		
		return centroidSize;
		
		
	}
	
	public void setCentroidSize(double cs){
		
		centroidSize = cs;
		return;
	}
	
	
	public int getNMissingUserVar(){
		
		int count = 0;
		ListIterator<Morpheus_userVar> iter = userVarList.listIterator();
		while(iter.hasNext()){
			
			Morpheus_userVar uv = iter.next();
			if(uv.isMissing()) count++;
			
		}
		
		
		return count;
	}

	
	
	public int getNUserChar(){
		
		int count = 0;
		ListIterator<Morpheus_userVar> iter = userVarList.listIterator();
		while(iter.hasNext()){
			
			Morpheus_userVar uv = iter.next();
			// Counts by the numeric type code stored with each variable; the other type counters
			// below differ only in the code they compare against.
			if(uv.getType() == 2) count++;
			
		}
		
		
		return count;
	}
	
	
	public int getNMissingUserChar(){
		
		int count = 0;
		ListIterator<Morpheus_userVar> iter = userVarList.listIterator();
		while(iter.hasNext()){
			
			Morpheus_userVar uv = iter.next();
			// The non-short-circuit & evaluates both getters every time; both have no side
			// effects, so the count is the same as with &&.
			if(uv.getType() == 2 & uv.isMissing()) count++;
			
		}
		
		
		return count;
	}
	
	
	public int getNUserText(){
		
		int count = 0;
		ListIterator<Morpheus_userVar> iter = userVarList.listIterator();
		while(iter.hasNext()){
			
			Morpheus_userVar uv = iter.next();
			if(uv.getType() == 3) count++;
			
		}
		
		
		return count;
	}
	
	public int getNMissingUserText(){
		
		int count = 0;
		ListIterator<Morpheus_userVar> iter = userVarList.listIterator();
		while(iter.hasNext()){
			
			Morpheus_userVar uv = iter.next();
			if(uv.getType() == 3 & uv.isMissing()) count++;
			
		}
		
		
		return count;
	}
	
	public int getNUserInt(){
		
		int count = 0;
		ListIterator<Morpheus_userVar> iter = userVarList.listIterator();
		while(iter.hasNext()){
			
			Morpheus_userVar uv = iter.next();
			if(uv.getType() == 1) count++;
			
		}
		
		
		return count;
	}

	public int getNMissingUserInt(){
		
		int count = 0;
		ListIterator<Morpheus_userVar> iter = userVarList.listIterator();
		while(iter.hasNext()){
			
			Morpheus_userVar uv = iter.next();
			if(uv.getType() == 1 & uv.isMissing()) count++;
			
		}
		
		
		return count;
	}
	
	public int getNUserDbl(){
		
		int count = 0;
		ListIterator<Morpheus_userVar> iter = userVarList.listIterator();
		while(iter.hasNext()){
			
			Morpheus_userVar uv = iter.next();
			if(uv.getType() == 4) count++;
			
		}
		
		
		return count;
	}
	
	public int getNMissingUserDbl(){
		
		int count = 0;
		ListIterator<Morpheus_userVar> iter = userVarList.listIterator();
		while(iter.hasNext()){
			
			Morpheus_userVar uv = iter.next();
			if(uv.getType() == 4 & uv.isMissing()) count++;
			
		}
		
		
		return count;
	}
	
	public double[] getTranslation(){
		
		return transformationMarker.getTranslation();
		
	}
	
	public double getScale(){
		
		return transformationMarker.getScale();
	}
	
	public double[][] getRotation(){
		
		return transformationMarker.getRotation();
		
	}
	
	
	public boolean labelUserVar(int varIndex, String newLabel){
		
		// Index here is zero-based, while deleteUservar takes a one-based index.
		Morpheus_userVar uv = userVarList.get(varIndex);
		uv.setLabel(newLabel);
		return true;
	}
	
	
	public boolean labelPoint(int pIndex, String newLabel){
		
		// Zero-based, unlike the one-based point methods such as getPointI and deletePoint.
		Morpheus_point p = pointList.get(pIndex);
		p.setLabel(newLabel);
		return true;
	}
	
	public boolean insertPt(int ptIndex, String label, boolean isMissing, boolean isPrimary, double[] coordinateArray){   //index is zero based
		
		// Zero-based; the point already at ptIndex and every point after it move up one place.
		pointList.add(ptIndex, new Morpheus_point(label, isMissing, isPrimary, dim, coordinateArray)); 
		return true;
	}
	
	
	/**
	 * Copies only label, missing flag, dim and points. Remarks, user variables, curves, images,
	 * surfaces, group number and centroid size are left at their defaults, and the marker starts
	 * fresh. Each copied point gets its own coordinate array, so later transforms on either object
	 * do not affect the other. Returns null when sourceObj is null or any add reports failure.
	 */
	public static Morpheus_object newInstance_PointsOnly(Morpheus_object sourceObj){
		
		Morpheus_object obj = null;
		if(sourceObj == null) return obj;
		
		obj = new Morpheus_object(sourceObj.getLabel(), sourceObj.isMissing(), sourceObj.getNDim());
		ListIterator<Morpheus_point> pli = sourceObj.getPoints();
		boolean problem = false;
		while(pli.hasNext() & problem == false){
			Morpheus_point p = pli.next();
			if(!obj.addPt(p.getLabel(), p.isMissing(), p.isPrimary(), p.getCoordinates())) problem = true;
		}
		if(problem) obj = null;
		
		return obj;
		
		
		
	}

	public void deleteUservar(int varIndex) {
		// One-based index, e.g. 1 removes the first variable.
		userVarList.remove(varIndex - 1);
	}
	
	/**
	 * Prints the label, then one line per primary point with its dim coordinates or " *MISSING*";
	 * secondary points produce no line.
	 */
	public void printPriPts(){
		
		
		System.out.println(label);
		int n = this.getNPoints();
		for (int i=0; i<n; i++){
			String s ="";
			Morpheus_point p = pointList.get(i);
			if(p.isPrimary()){
				if (p.isMissing()) {
					s = " *MISSING*";
				} else {
					double[] coords = p.getCoordinates();
					for (int j = 0; j < dim; j++) s = s + " " + coords[j];
				}
				System.out.println(s);
			}
		}
		
		return;

	
	}

	/**
	 * translate() - translates points and splines on obj by adding tMx.  Also marks images and surfaces for re-initialization
	 * @param tMx - translation matrix
	 * @return true
	 */
	public boolean translate(double[] tMx){
		// The marker is updated before the coordinates. Every point, including those flagged
		// missing, is shifted, e.g. (1, 2) with tMx (3, -1) becomes (4, 1).
		transformationMarker.translate(tMx);
		
		// translate points
		double[] coords;
		int nPts=pointList.size();
		for (int i=0; i<nPts; i++){
			Morpheus_point p =  pointList.get(i);
			coords = p.getCoordinates();
			for (int j=0; j<dim; j++) coords[j]+=tMx[j];
		}
		
		// translate splines
		int nCurves = curveList.size();
		for (int i=0; i<nCurves; i++){
			Morpheus_curve c=curveList.get(i);
			nPts = c.getNPoints();
			for (int j=0; j<nPts; j++){
				// Reads the curve's coordinate arrays directly and writes into them, so the curve
				// changes in place.
				coords = c.pointList.get(j);
				for (int k = 0; k < dim; k++) coords[k] += tMx[k];
			}
		}
		
		// reset any images on the specimen - may get messed up by translations
		int nImages=imageList.size();
		
		for (int i=0; i<nImages; i++){
			 Morpheus_image image = imageList.get(i);
			 // Clearing the flag on every image marks them for re-initialization after the
			 // coordinates have moved.
			 image.setIsInitialized(false);
		}	
		
		// reset any surfaces on the specimen - may get messed up by translations
		int nSurfaces=surfaceList.size();
		for (int i=0; i<nSurfaces; i++){
			Morpheus_surface surf = surfaceList.get(i);
			surf.setIsInitialized(false);
		}
		
		return true;
	}
	
	/**
	 * Multiplies every coordinate of every point and curve point by r, e.g. r = 2 turns (1, 2)
	 * into (2, 4), then flags images and surfaces as not initialized.
	 */
	public boolean scale(double r){
		transformationMarker.scale(r);
		
		// scale points
		double[] coords;
		int nPts=pointList.size();
		for (int i=0; i<nPts; i++){
			Morpheus_point p =  pointList.get(i);
			coords = p.getCoordinates();
			for (int j=0; j<dim; j++) coords[j]=coords[j]*r;
		}
		
		// scale splines
		int nCurves = curveList.size();
		for (int i=0; i<nCurves; i++){
			Morpheus_curve c=curveList.get(i);
			nPts = c.getNPoints();
			for (int j=0; j<nPts; j++){
				coords = c.pointList.get(j);
				for (int k = 0; k < dim; k++) coords[k] = coords[k]*r;
			}
		}
		
		// reset any images on the specimen - may get messed up by scale
		int nImages=imageList.size();
		for (int i=0; i<nImages; i++){
			Morpheus_image image = imageList.get(i);
			image.setIsInitialized(false);
		}	
		
		// reset any surfaces on the specimen - may get messed up by scale
		int nSurfaces=surfaceList.size();
		for (int i=0; i<nSurfaces; i++){
			Morpheus_surface surf = surfaceList.get(i);
			surf.setIsInitialized(false);
		}
		
		return true;	
	}
	
	public boolean rotate(double[][] H){
		transformationMarker.rotate(H);
		
		// rotate points
		double[] coords;
		int nPts=pointList.size();
		for (int i=0; i<nPts; i++){
			Morpheus_point p =  pointList.get(i);
			coords=p.getCoordinates();
			
			// The coordinates become a column vector, and transposing it gives a row, so the
			// result is the row times H: new j = sum over i of coords[i]*H[i][j]. With H =
			// [[0,1],[-1,0]], (1, 0) becomes (0, 1).
			RealMatrix pMx = new Array2DRowRealMatrix(coords);
			pMx=pMx.transpose();			
			pMx=pMx.multiply(new Array2DRowRealMatrix(H));
			// Writes back into the same array held by the point, so the point is changed without
			// being replaced.
			for (int j=0; j<dim; j++) coords[j]=pMx.getEntry(0, j);
		}
		
		// rotate splines
		int nCurves = curveList.size();
		for (int i=0; i<nCurves; i++){
			Morpheus_curve c=curveList.get(i);
			nPts = c.getNPoints();
			for (int j=0; j<nPts; j++){
				coords = c.pointList.get(j);
				RealMatrix pMx = new Array2DRowRealMatrix(coords);
				pMx=pMx.transpose();			
				pMx=pMx.multiply(new Array2DRowRealMatrix(H));
				for (int k = 0; k < dim; k++) coords[k] = pMx.getEntry(0, k);
			}
		}
		
		// reset any images on the specimen - may get messed up by rotation
		int nImages=imageList.size();
		for (int i=0; i<nImages; i++){
			Morpheus_image image = imageList.get(i);
			image.setIsInitialized(false);
		}		
		
		// reset any surfaces on the specimen - may get messed up by rotation
		int nSurfaces=surfaceList.size();
		for (int i=0; i<nSurfaces; i++){
			Morpheus_surface surf = surfaceList.get(i);
			surf.setIsInitialized(false);
		}		
		
		return true;
	}
	
	
	public void restoreScale(){
		// Scales by the reciprocal of the marker's scale, e.g. a marker scale of 2 leads to
		// scale(0.5).
		scale(1/getScale());
	}
	
	public void restoreRotation(){
		// Rotates by the transpose of the marker's rotation, which is its inverse when that matrix
		// is orthogonal.
		RealMatrix H = new Array2DRowRealMatrix(getRotation());
		rotate(H.transpose().getData());
	}
	
	public void restoreTranslation(){
		// The translation becomes a column vector, is transposed to a single row, negated, and its
		// first row is passed to translate, so the object shifts by minus the marker's
		// translation.
		RealMatrix t = new Array2DRowRealMatrix(getTranslation());
		t=t.transpose(); //turn into row vector
		translate(t.scalarMultiply(-1).getData()[0]);
	}
	
	public double[][] getPriPtVector(){
		// One row holding the primary points one after another; point k's coordinates start at
		// column k*dim. With dim 2 and primary points (1, 2) and (3, 4) the row is [1, 2, 3, 4].
		int c = this.getNPrimaryPoints()*dim;
		double[][] x = new double[1][c];
		double[] coords;
		int pCount;
		ListIterator<Morpheus_point> pli = pointList.listIterator();
		pCount = 0;
		while (pli.hasNext()){
			Morpheus_point p = pli.next();
			// Primary points flagged missing are copied as well, with whatever coordinates they
			// hold.
			if(p.isPrimary()){
				coords = p.getCoordinates();
				System.arraycopy(coords, 0, x[0], pCount*dim, dim);
				pCount++;
			}
		}
		
		return x;
		
	}
	
	public double[][] getPriPtMatrix(){
		// One row per primary point in list order; rows are copies, so editing the result does not
		// move the points.
		double[][] x = new double[this.getNPrimaryPoints()][dim];
		double[] coords;
		int pCount;
		ListIterator<Morpheus_point> pli = pointList.listIterator();
		pCount = 0;
		while (pli.hasNext()){
			Morpheus_point p = pli.next();
			if(p.isPrimary()){
				coords = p.getCoordinates();
				System.arraycopy(coords, 0, x[pCount], 0, dim);
				pCount++;
			}
		}
		
		return x;
		
	}
	
	public double[][] getPtMatrix(){
		// Includes every point, primary or not and missing or not.
		double[][] x = new double[this.getNPoints()][dim];
		double[] coords;
		int pCount;
		ListIterator<Morpheus_point> pli = pointList.listIterator();
		pCount = 0;
		while (pli.hasNext()){
			Morpheus_point p = pli.next();
			coords = p.getCoordinates();
			System.arraycopy(coords, 0, x[pCount], 0, dim);
			pCount++;
		}
		
		return x;
		
	}
	
	public double[] getPtMeanVector(){
		double[] meanVector = new double[dim];
		for (int i = 0; i<dim; i++) meanVector[i]=0.0;
		
		
		// The mean uses only primary points, missing ones included. With no primary points nPts is
		// 0 and each entry becomes 0.0/0, which is NaN.
		double[][] ptMx=getPriPtMatrix();
		int nPts=getNPrimaryPoints();
		for (int i=0; i<nPts; i++){
			for (int j = 0; j<dim; j++){
				meanVector[j] += ptMx[i][j];
			}
		}
		for (int j = 0; j<dim; j++){
			meanVector[j] /= nPts;
		}
		
		return meanVector;
	}
	
	private void printTransformationMarker(){
		transformationMarker.showMarker(this.getLabel());
		
	}

	
}
