/*
 * Holds one data set's objects together with list-wide settings and side lists, and is the one
 * place through which objects are built, grouped, transformed, labelled and listed. A reader adds
 * an object and then feeds points, curves, user variables, images and surfaces to the last object
 * added, so those calls need an object to exist first and return false otherwise. Group membership
 * is kept in each object's 1-based group ID, while groupLabels holds one label per group, so its
 * size is the group count. Messages go through the display passed in, and error paths return
 * whatever display.error gives back.
 */
package rallelin;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import obdaDex.Morpheus_utils;

import zallator.Morpheus_numberFormatter;
import zallator.Morpheus_GUIdisplay;

/**
 * The object list: the objects of one data set with the list-wide parts (dimension, missing-data
 * mark, remarks, stored commands, links, polygons, measurements and grouping). Object indices are
 * 0-based; point, link and measurement indices and group IDs are 1-based. Every change to objects
 * or coordinates drops the cached grand mean.
 */
public class Morpheus_objectList {
	
	/**
	 * Receives the listing lines and error messages of this list; error paths return the boolean
	 * that display.error gives back.
	 */
	private Morpheus_GUIdisplay display = null;
	/**
	 * Coordinates per point for new objects; setDim changes it only while the list is empty, and
	 * addDim raises it for all objects at once.
	 */
	private int dim = 2;
	private LinkedList<Morpheus_object> objects = new LinkedList<Morpheus_object>();
	private LinkedList<String> remarks = new LinkedList<String>();
	private LinkedList<String> commands = new LinkedList<String>();
	private LinkedList<Morpheus_link> links = new LinkedList<Morpheus_link>();
	private LinkedList<Morpheus_poly> polys = new LinkedList<Morpheus_poly>();
	private LinkedList<Morpheus_mea> measurements = new LinkedList<Morpheus_mea>();
	/**
	 * Stored in normalise form, so checkMissing can compare strings directly.
	 */
	private String missing = null;	// null means no mark
	// Grouping type 1 = by sizes, 2 = by file, 3 = ungrouped (one group)
	private int groupingType = 3;
	/**
	 * One label per group, index g holding the label of group ID g+1; its size is the group count
	 * that getNGroups reports.
	 */
	private LinkedList<String> groupLabels = new LinkedList<String>();
	private String groupingFilename = null;
	/**
	 * Extra lines from a grouping file, printed by listGroups and emptied whenever the grouping is
	 * reset.
	 */
	private LinkedList<String> groupRemarks = new LinkedList<String>();
	/**
	 * Cached mean object, filled only through setGrandMeanObject; null means it must be recomputed
	 * by the code that needs it.
	 */
	private Morpheus_object grandMean = null;
	private String dataSourceName = null;
	private boolean hasImports = false;
	
	/**
	 * Starting with ungroup gives a new list one group labelled G1, so group queries work before
	 * any grouping command.
	 */
	public Morpheus_objectList(Morpheus_GUIdisplay d){
		
		display = d;
		ungroup();
	}
	
	/**
	 * Empties the list but keeps dim and the missing mark.
	 */
	public void clear(){
		
		objects.clear();
		remarks.clear();
		commands.clear();
		links.clear();
		polys.clear();
		measurements.clear();
		grandMean = null;
		dataSourceName = null;
		hasImports = false;
		// Runs after the objects are emptied, so it only resets the grouping settings and labels.
		ungroup();
	}
	
	/**
	 * Back to the single-group state: type 3, one label G1, and each current object put in group
	 * 1.
	 */
	private void ungroup(){
		
		groupingType = 3;
		groupingFilename = null;
		groupRemarks.clear();
		groupLabels.clear();
		groupLabels.add("G1");
		for (Morpheus_object o : objects) o.setGroupID(1);
	}
	
	// Objects and dimension ////////////////////////////////////////
	
	public int getNObjects(){ return objects.size(); }
	
	public ListIterator<Morpheus_object> getObjects(){ return objects.listIterator(); }
	
	public Morpheus_object getObjectI(int i){  // index (zero-based); null out of range
		
		if (i < 0 || i >= objects.size()) return null;
		return objects.get(i);
	}
	
	public boolean addObject(String label, boolean miss){
		
		// The new object takes the list's current dimension.
		return addObject(new Morpheus_object(label, miss, dim));
	}
	
	public boolean addObject(Morpheus_object o){
		
		grandMean = null;
		return objects.add(o);
	}
	
	public void setObjectLabel(Morpheus_object o, String l){ o.setLabel(l); }
	
	public int getDim(){ return dim; }
	
	/**
	 * Values below 1 are rejected; an unchanged value passes even when objects exist, but any real
	 * change needs an empty list because existing objects keep their coordinate count.
	 */
	public boolean setDim(int d){
		
		if (d < 1) return display.error("Invalid dimension: " + d);
		if (d == dim) return true;
		if (!objects.isEmpty()) return display.error("Cannot change the dimension of a list holding objects.");
		dim = d;
		grandMean = null;
		return true;
	}
	
	public void addDim(){
		
		// Each object is extended before dim is raised, so the list and its objects match once the
		// loop ends.
		for (Morpheus_object o : objects) o.addDim();
		dim++;
		grandMean = null;
		display.text("\tDimension is now " + dim + ".");
	}
	
	// Remarks, commands, metadata ////////////////////////////////////
	
	public boolean addRemark(String s){ return remarks.add(s); }
	
	public ListIterator<String> getRemarks(){ return remarks.listIterator(); }
	
	/**
	 * Attaches the remark to the object added last, as a reader does while building it; false when
	 * there is no object.
	 */
	public boolean addObjRemark(String s){
		
		if (objects.isEmpty()) return false;
		return objects.getLast().addRemark(s);
	}
	
	public boolean addCommand(String s){ return commands.add(s); }
	
	/**
	 * A copy of the stored COMMAND lines, in order, for replaying after a read.
	 */
	public LinkedList<String> getCommands(){ return new LinkedList<String>(commands); }
	
	public void setDataSourceName(String s){ dataSourceName = s; }
	
	public void setHasImports(){ hasImports = true; }
	
	// Missing mark and checks /////////////////////////////////////////
	
	/**
	 * Numeric marks are kept in Double.toString form, so "-999" and "-999.00" compare equal.
	 */
	private static String normalise(String s){
		
		// Text that does not parse as a number, such as "NA", is kept unchanged and must then
		// match exactly.
		try   { return Double.toString(Double.valueOf(s)); }
		catch (NumberFormatException e) { return s; }
	}
	
	public boolean setMissing(String s){
		
		// null is checked here because normalise would hand it to Double.valueOf, which throws a
		// NullPointerException rather than the caught NumberFormatException.
		missing = (s == null) ? null : normalise(s);
		return true;
	}
	
	public String getMissing(){ return missing; }
	
	public boolean checkMissing(String s){
		
		// False when no mark is set or s is null; otherwise both sides are in normalised form, so
		// "-999.00" matches a mark set as "-999".
		return missing != null && s != null && normalise(s).equals(missing);
	}
	
	public boolean hasMissingPrimaryPoints(){
		
		for (Morpheus_object o : objects) if (o.getNMissingPrimaryPoints() > 0) return true;
		return false;
	}
	
	/**
	 * Every object must have object 0's number of points, primary and secondary in the same order.
	 */
	public boolean checkPointPattern(){
		
		// An empty list has no pattern to break.
		if (objects.isEmpty()) return true;
		LinkedList<Morpheus_point> first = objects.getFirst().getPointList();
		int k = 0;
		// Object 0 is compared with itself too; k counts objects from 1 for the message.
		for (Morpheus_object o : objects) {
			k++;
			LinkedList<Morpheus_point> pl = o.getPointList();
			boolean same = pl.size() == first.size();
			// The sizes must match before the loop runs, so get(i) stays in range on both lists;
			// it stops at the first position where primary and secondary disagree.
			for (int i = 0; same && i < pl.size(); i++) same = pl.get(i).isPrimary() == first.get(i).isPrimary();
			if (!same) return display.error("Point pattern of object " + k + " (" + o.getLabel() + ") differs from object 1.");
		}
		return true;
	}
	
	// Building the current (last) object //////////////////////////////
	
	public boolean addPoint(String l, boolean miss, boolean primary, double[] coords){
		
		// Points go to the last object added, so a reader must call addObject first.
		if (objects.isEmpty()) return false;
		grandMean = null;
		return objects.getLast().addPt(l, miss, primary, coords);
	}
	
	public boolean addCurve(String l, boolean primary){
		
		if (objects.isEmpty()) return false;
		return objects.getLast().addCurve(l, primary);
	}
	
	public boolean addCurvePoint(double[] coords){
		
		if (objects.isEmpty()) return false;
		return objects.getLast().addCurvePt(coords);
	}
	
	public void setCurrentCurveIsMissing(boolean b){
		
		if (!objects.isEmpty()) objects.getLast().setCurrentCurveIsMissing(b);
	}
	
	/**
	 * The codes passed here are the user-variable types; the int and double calls pass a null
	 * string, the char and text calls pass zero as the number.
	 */
	public boolean addUserInt(String l, int v, boolean miss){ return addUserVar(1, l, miss, null, v); }
	public boolean addUserChar(String l, String s, boolean miss){ return addUserVar(2, l, miss, s, 0); }
	public boolean addUserText(String l, String s, boolean miss){ return addUserVar(3, l, miss, s, 0); }
	public boolean addUserDouble(String l, double d, boolean miss){ return addUserVar(4, l, miss, null, d); }
	
	private boolean addUserVar(int type, String l, boolean miss, String s, double d){
		
		if (objects.isEmpty()) return false;
		// A null string selects the numeric overload, so int and double values are stored as
		// numbers.
		if (s == null) return objects.getLast().addUserVar(type, l, miss, d);
		return objects.getLast().addUserVar(type, l, miss, s);
	}
	
	public boolean addImage(String fn, boolean ioProblem, double[] min, double[] size, boolean init){
		
		if (objects.isEmpty()) return false;
		return objects.getLast().addImage(fn, ioProblem, min, size, init);
	}
	
	public boolean setInitialImageParms(double[][] marker){
		
		// Image parameters need an image on the last object; without one nothing is set and false
		// is returned.
		if (objects.isEmpty() || !objects.getLast().hasImages()) return false;
		return objects.getLast().setInitialImageParms(marker);
	}
	
	public boolean setInitialImageParms(double scale, double[] t, double[][] R){
		
		if (objects.isEmpty() || !objects.getLast().hasImages()) return false;
		return objects.getLast().setInitialImageParms(scale, t, R);
	}
	
	/**
	 * The old IMAGEPARMS line: applies to the current object's last image; theta in radians.
	 */
	public boolean addInitialImageParms(String label, double scale, double tx, double ty, double theta){
		
		if (objects.isEmpty() || !objects.getLast().hasImages()) return display.error("IMAGEPARMS without an image.");
		// Builds a 2-by-2 matrix from theta; for theta = pi/2, c is about 0 and s is 1, giving
		// {{0,1},{-1,0}}, with tx and ty as the translation.
		double c = Math.cos(theta), s = Math.sin(theta);
		return objects.getLast().setInitialImageParms(scale, new double[] {tx, ty}, new double[][] {{c, s}, {-s, c}});
	}
	
	public boolean addSurface(String fn, boolean ioProblem, double[] min, double[] max, int[] polyParms, boolean init){
		
		if (objects.isEmpty()) return false;
		return objects.getLast().addSurface(fn, ioProblem, min, max, polyParms, init);
	}
	
	public boolean setInitialSurfaceParms(Morpheus_transformationMarker tMarker){
		
		if (objects.isEmpty() || !objects.getLast().hasSurfaces()) return false;
		return objects.getLast().setInitialSurfaceParms(tMarker);
	}
	
	// Building a given object //////////////////////////////////////////
	
	public boolean addObjectRemark(Morpheus_object o, String s){ return o.addRemark(s); }
	
	public boolean addObjectPt(Morpheus_object o, String l, boolean miss, boolean primary, double[] coords){
		
		// Changing a given object's points also drops the cached mean, as addPoint does for the
		// last object.
		grandMean = null;
		return o.addPt(l, miss, primary, coords);
	}
	
	public boolean addObjectCurve(Morpheus_object o, String l, boolean primary){ return o.addCurve(l, primary); }
	
	public boolean addObjectCurvePt(Morpheus_object o, double[] coords){ return o.addCurvePt(coords); }
	
	// Links, polygons, measurements ////////////////////////////////////
	
	private boolean checkIndices(int... idx){
		
		// Only the lower bound of 1 is enforced here; the first index below 1 reports an error and
		// stops the check.
		for (int i : idx) if (i < 1) return display.error("Index must be 1 or more: " + i);
		return true;
	}
	
	public boolean addLink(int i, int j){
		
		// The short-circuit && adds nothing when an index is rejected.
		return checkIndices(i, j) && links.add(new Morpheus_link(i, j));
	}
	
	public ListIterator<Morpheus_link> getLinks(){ return links.listIterator(); }
	
	/**
	 * Returns the list itself, not a copy as getCommands does, so callers that change it change
	 * this list's links.
	 */
	public LinkedList<Morpheus_link> getLinkList(){ return links; }
	
	public void clearLinks(){ links.clear(); }
	
	public boolean addPoly(int i, int j, int k){
		
		return checkIndices(i, j, k) && polys.add(new Morpheus_poly(i, j, k));
	}
	
	public ListIterator<Morpheus_poly> getPolys(){ return polys.listIterator(); }
	
	public boolean addMea(int type, String label, int i){
		
		return checkIndices(i) && measurements.add(new Morpheus_mea(type, label, i));
	}
	
	public boolean addMea(int type, String label, int i, int j){
		
		return checkIndices(i, j) && measurements.add(new Morpheus_mea(type, label, i, j));
	}
	
	public boolean addMea(int type, String label, int i, int j, int k){
		
		return checkIndices(i, j, k) && measurements.add(new Morpheus_mea(type, label, i, j, k));
	}
	
	public ListIterator<Morpheus_mea> getMeasurements(){ return measurements.listIterator(); }
	
	public LinkedList<Morpheus_mea> getMeasurementList(){ return measurements; }
	
	public void clearMeasurements(){ measurements.clear(); }
	
	// Groups //////////////////////////////////////////////////////////
	
	/**
	 * Consecutive runs: the first n1 objects form group 1, the next n2 group 2, and so on; objects
	 * left over form one more group.
	 */
	public boolean group(LinkedList<Integer> sizes){
		
		// Example: sizes 3 and 2 with 7 objects give sum 5, so a third group of 2 is added and the
		// labels are G1, G2, G3; sizes adding to exactly 7 add no extra group.
		int sum = 0;
		for (int n : sizes) sum += n;
		if (sum > objects.size()) return display.error("Group sizes add up to " + sum + ", more than the " + objects.size() + " objects.");
		LinkedList<Integer> all = new LinkedList<Integer>(sizes);
		if (sum < objects.size()) all.add(objects.size() - sum);
		// ungroup clears the file name and remarks and resets IDs; its default G1 label is then
		// dropped so labels are rebuilt one per run.
		ungroup();
		groupLabels.clear();
		ListIterator<Morpheus_object> oli = objects.listIterator();
		for (int g = 1; g <= all.size(); g++) {
			groupLabels.add("G" + g);
			// One iterator walks the objects in list order, so each run continues where the
			// previous one stopped.
			for (int k = 0; k < all.get(g-1); k++) oli.next().setGroupID(g);
		}
		groupingType = 1;
		return true;
	}
	
	/**
	 * Grouping from a file: ids holds each object's 1-based group.
	 */
	public boolean group(String file, LinkedList<String> labels, LinkedList<String> rems, int[] ids){
		
		// Each object needs exactly one entry; IDs are applied by position, entry k to object k.
		if (ids.length != objects.size()) return display.error("The grouping file has " + ids.length + " entries for " + objects.size() + " objects.");
		ungroup();
		for (int k = 0; k < ids.length; k++) objects.get(k).setGroupID(ids[k]);
		groupLabels.clear();
		// The file's labels replace the defaults wholesale, so getNGroups then reports the file's
		// label count.
		groupLabels.addAll(labels);
		groupRemarks.addAll(rems);
		groupingFilename = file;
		groupingType = 2;
		return true;
	}
	
	public boolean labelGroups(String[] l){
		
		// Fewer labels than groups rename only the first groups; the rest keep their labels.
		if (l.length > groupLabels.size()) return display.error("More labels (" + l.length + ") than groups (" + groupLabels.size() + ").");
		for (int i = 0; i < l.length; i++) groupLabels.set(i, l[i]);
		return true;
	}
	
	public int getNGroups(){ return groupLabels.size(); }
	
	public String getGroupILabel(int i){ return groupLabels.get(i); }
	
	public String getGroupLabel_I(int i){ return getGroupILabel(i); }
	
	/**
	 * i is 0-based while group IDs start at 1, hence i+1; the count is taken afresh from the
	 * objects on each call.
	 */
	public int getGroupN_I(int i){
		
		int n = 0;
		for (Morpheus_object o : objects) if (o.getGroupID() == i+1) n++;
		return n;
	}
	
	public int getGroupingType(){ return groupingType; }
	
	public String getGroupingFilename(){ return groupingFilename; }
	
	public LinkedList<String> getGroupLabelList(){ return new LinkedList<String>(groupLabels); }
	
	public boolean hasGroups(){ return groupingType != 3; }
	
	public void listGroups(){
		
		// Indexed by groupingType, which this class sets only to 1, 2 or 3; slot 0 is not used by
		// any of them.
		String[] types = {"", "by group sizes", "from file " + groupingFilename, "none (one group)"};
		display.text("\tGrouping: " + types[groupingType]);
		for (int g = 0; g < groupLabels.size(); g++) {
			display.text("\t" + (g+1) + "\t" + groupLabels.get(g) + "\tn = " + getGroupN_I(g));
		}
		for (String r : groupRemarks) display.text("\t" + r);
	}
	
	// Means and matrices ///////////////////////////////////////////////
	
	public Morpheus_object getGrandMeanObject(){ return grandMean; }
	
	public void setGrandMeanObject(Morpheus_object o){ grandMean = o; }
	
	/**
	 * One mean object per group, in group order, labelled with the group's label; null after an
	 * error.
	 */
	public LinkedList<Morpheus_object> computeGroupMeans(){
		
		LinkedList<Morpheus_object> means = new LinkedList<Morpheus_object>();
		for (int g = 0; g < groupLabels.size(); g++) {
			// A temporary list per group: its constructor runs ungroup while still empty, so the
			// objects added below keep their real group IDs.
			Morpheus_objectList groupList = new Morpheus_objectList(display);
			groupList.dim = dim;
			// Objects are added straight to the field as shared references, not copies, so
			// computeGrandMeanObj sees only this group's members.
			for (Morpheus_object o : objects) if (o.getGroupID() == g+1) groupList.objects.add(o);
			Morpheus_object mean = Morpheus_utils.computeGrandMeanObj(display, groupList);
			// One group whose mean cannot be computed makes the whole result null.
			if (mean == null) {
				display.error("Cannot compute the mean of group " + groupLabels.get(g) + ".");
				return null;
			}
			mean.setLabel(groupLabels.get(g));
			means.add(mean);
		}
		return means;
	}
	
	public double[][] getPriPtMx(){
		
		double[][] x = new double[objects.size()][];
		// One row per object, taken from row 0 of that object's primary-point vector.
		for (int k = 0; k < objects.size(); k++) x[k] = objects.get(k).getPriPtVector()[0];
		return x;
	}
	
	// Transforms //////////////////////////////////////////////////////
	
	public boolean translateObject(Morpheus_object o, double[] t){ grandMean = null; return o.translate(t); }
	
	public boolean scaleObject(Morpheus_object o, double r){ grandMean = null; return o.scale(r); }
	
	public boolean rotateObject(Morpheus_object o, double[][] H){ grandMean = null; return o.rotate(H); }
	
	public void restoreScale(){
		
		grandMean = null;
		for (Morpheus_object o : objects) o.restoreScale();
	}
	
	public void restoreRotation(){
		
		grandMean = null;
		for (Morpheus_object o : objects) o.restoreRotation();
	}
	
	public void restoreTranslation(){
		
		grandMean = null;
		for (Morpheus_object o : objects) o.restoreTranslation();
	}
	
	/**
	 * Reflects the given objects (1-based) in the first axis, through the marker so that a
	 * rotation restore undoes it.
	 */
	public void reflectObjects(List<Integer> which){
		
		// Identity matrix with the first diagonal entry negated; for dim 3 it is diag(-1, 1, 1),
		// which mirrors the first coordinate.
		double[][] H = new double[dim][dim];
		for (int i = 0; i < dim; i++) H[i][i] = 1;
		H[0][0] = -1;
		// k is 1-based, hence k-1; going through rotateObject also drops the cached grand mean.
		for (int k : which) rotateObject(getObjectI(k-1), H);
		display.text("\t" + which.size() + " object(s) reflected.");
	}
	
	// Labels and listing ///////////////////////////////////////////////
	
	/**
	 * p0 is 0-based; obj is 0 for all objects, otherwise 1-based.
	 */
	public boolean labelPoint(int p0, String l, int obj){
		
		if (obj < 0 || obj > objects.size()) return display.error("Object index out of range: 1-" + objects.size());
		// Example: obj 3 selects subList(2, 3), a one-object view of the third object; obj 0 takes
		// the whole list.
		List<Morpheus_object> targets = (obj == 0) ? objects : objects.subList(obj-1, obj);
		// All targets are checked before any is changed, so an out-of-range point leaves no object
		// partly relabelled.
		for (Morpheus_object o : targets) {
			if (p0 < 0 || p0 >= o.getNPoints()) return display.error("Point index out of range: 1-" + o.getNPoints() + " in " + o.getLabel());
		}
		for (Morpheus_object o : targets) o.labelPoint(p0, l);
		return true;
	}
	
	public boolean labelUserVar(int v0, String l){
		
		// Same all-or-nothing check as labelPoint, over every object; v0 is 0-based while the
		// message shows a 1-based range.
		for (Morpheus_object o : objects) {
			if (v0 < 0 || v0 >= o.getNUserVars()) return display.error("User variable index out of range: 1-" + o.getNUserVars() + " in " + o.getLabel());
		}
		for (Morpheus_object o : objects) o.labelUserVar(v0, l);
		return true;
	}
	
	public void listData(){
		
		// Summary of list-wide parts only; per-object detail comes from listObjects and
		// listObjectI.
		display.text("\tData source: " + dataSourceName + (hasImports ? " (imported)" : ""));
		display.text("\tObjects: " + objects.size() + "\tDimension: " + dim + "\tMissing mark: " + missing);
		for (String r : remarks) display.text("\tREM " + r);
		display.text("\tLinks: " + links.size() + "\tPolygons: " + polys.size() + "\tMeasurements: " + measurements.size());
		listGroups();
	}
	
	public void listObjects(String prefix){
		
		// k numbers objects from 1 in the listing, matching the 1-based index that listObjectI
		// takes.
		int k = 0;
		for (Morpheus_object o : objects) {
			k++;
			display.text(prefix + "\t" + k + "\t" + o.getLabel() + (o.isMissing() ? " (missing)" : "")
			             + "\tgroup " + o.getGroupID() + "\tpoints " + o.getNPoints() + " (" + o.getNPrimaryPoints() + " primary, "
			             + o.getNMissingPoints() + " missing)\tcurves " + o.getNCurves() + "\tuser variables " + o.getNUserVars()
			             + "\timages " + o.getNImages() + "\tsurfaces " + o.getNSurfaces());
		}
	}
	
	/**
	 * idx is 1-based, as typed.
	 */
	public void listObjectI(int idx, Morpheus_numberFormatter f){
		
		// getObjectI returns null outside the range, which is reported as an error instead of
		// listing.
		Morpheus_object o = getObjectI(idx-1);
		if (o == null) {
			display.error("Object index out of range: 1-" + objects.size());
			return;
		}
		// The object's 1-based group ID is turned into a 0-based index into the group labels.
		display.text("OBJECT: " + o.getLabel() + (o.isMissing() ? " (missing)" : "") + "\tgroup " + getGroupILabel(o.getGroupID()-1));
		for (ListIterator<String> rli = o.getRemarks(); rli.hasNext(); ) display.text("\tREM " + rli.next());
		display.text("\tPOINTS...");
		int pCount = 0;
		for (Morpheus_point p : o.getPointList()) {
			String s = ++pCount + ": " + (p.isPrimary() ? "P" : "S");
			// A missing point prints one *MISSING* per coordinate, otherwise each coordinate is
			// formatted in turn; the count comes from the list's dim, not from the point.
			for (int i = 0; i < dim; i++) s += p.isMissing() ? " *MISSING*" : f.format(p.getCoordinates()[i]) + " ";
			display.text("\t\t" + s + " " + p.getLabel());
		}
	}
	
}
