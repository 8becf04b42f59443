/*
 * Resamples one chosen curve of each object in a source list into n points spaced evenly by arc
 * length, and writes them as labelled points into a separate output list that callers fetch
 * afterwards. Both public sample methods turn the type string into an open or closed flag and pass
 * it to one shared routine. That routine rebuilds the output on every call and walks source and
 * output objects in step. A missing curve or a degenerate one ends the run early but still returns
 * true.
 */
package obdaDex;

import java.util.LinkedList;
import java.util.ListIterator;

import zallator.Morpheus_GUIdisplay;

import rallelin.Morpheus_curve;
import rallelin.Morpheus_object;
import rallelin.Morpheus_objectList;

/**
 * Curve Sampler. This class samples a curve either by curveID
 * or curveLabel.  A sampled curve is returned in tempObjList,
 * with labeled points.
 * 
 * To revise label...can get TempObjList ref, and modify.
 * 
 *
 */

public class Morpheus_curveSampler{

	private Morpheus_GUIdisplay display;
	private Morpheus_objectList objList;
	/**
	 * Owned output list: each sample call clears and refills this same object, so a handle from
	 * getTempObjList always shows the latest results.
	 */
	private Morpheus_objectList tempObjList;

	
	
	public Morpheus_curveSampler(Morpheus_GUIdisplay d, Morpheus_objectList oList){
		
		display=d;
		objList=oList;
		tempObjList=new Morpheus_objectList(display);
		tempObjList.setDim(objList.getDim());
		
		display.warning("*** TODO: Sampled points not currently plotted!!!! Contact author.");
	}


	
    // Sample by curve index or by curve label.
	public boolean sample(int c, int n, String s){
		
		// Any type string other than CLOSED, in any letter case, gives an open curve; a null
		// string throws.
		return doIt(true, c, null, n, s.equalsIgnoreCase("CLOSED"));
	}
	
	
	public boolean sample(String l, int n, String s){
		
		return doIt(false, 0, l, n, s.equalsIgnoreCase("CLOSED"));
	}
	
	
	
	private boolean doIt(boolean byIndex, int index, String label, int n, boolean isClosed){
		
		String pLabel="";
		ListIterator<Morpheus_object> objects;
		Morpheus_object curObject, tempObject;
		int objCount;
		Morpheus_curve curve;
		String curveType;
		
		curveType="OPEN";
		if (isClosed) curveType="CLOSED";
		
		display.text("");
		if (byIndex){
			display.text("  CurveID(int): "+index);
			display.text("     CurveType: "+curveType);
			display.text("          NPts: "+n);
			// Point labels are this prefix plus a 1-based count, so index 3 gives C3_P1, C3_P2 and
			// so on.
			pLabel+="C"+index+"_P";
			display.text("       PtLabel: "+pLabel+"i");
		}
		else{
			display.text("  CurveID(label): "+label);
			display.text("       CurveType: "+curveType);
			display.text("            NPts: "+n);
			pLabel+=label+"_P";
			display.text("         PtLabel: "+pLabel+"i");
		}
		display.text("\n  Processing...\n");
		
		objCount=0;
		int nObj=objList.getNObjects();
		// The output gets one placeholder object per source object, so the two iterators below
		// advance together and the samples for object k land in output object k.
		if(tempObjList.getNObjects()>0) tempObjList.clear();
		for (int i=0; i<nObj; ++i) tempObjList.addObject(null, false);
		objects=objList.getObjects(); 
		ListIterator<Morpheus_object> tempObjects=tempObjList.getObjects();
		
		
		while (objects.hasNext()){
			objCount++;
			curObject=objects.next();
			tempObject=tempObjects.next();
			
			if (byIndex) curve=curObject.getCurve(index);
			else curve=curObject.getCurve(label);
			
			if (curve==null){
				if (byIndex) display.text("  Obj "+objCount+": Curve "+index+" not found.");
                else display.text("  Obj "+objCount+": Curve "+label+" not found.");
				// Returning here stops the whole run: objects already processed keep their samples
				// and later ones stay empty.
				return true;
			}
			if (byIndex) display.text("  Obj "+objCount+": Sampling curve "+index);
			else display.text("  Obj "+objCount+": Sampling curve "+curve.getLabel());
			
			if (curve.isMissing()){
				display.text("    Missing curve. Generating missing points...");
                // A missing curve still yields n points so point counts stay aligned; they all
                // share one zero-filled array and pass true as the second flag, where sampled
                // points pass false.
                double missingPt[]=new double[curve.getDim()];
				for (int i=0; i<n; ++i){
					tempObject.addPt(pLabel+(i+1), true, true, missingPt);
				}
			}
			
			else{
				LinkedList<double[]> points=curve.getPointList();

                if (points.size()<2){
                	display.text("  Curve only one point.");
                	return true;
                }
                
                double length;
                
                if (isClosed) length=Morpheus_utils.getCurvePerimeter(curve);
                else length=Morpheus_utils.getCurveArcLength(curve);
                
                // Written as !(length>0) so a NaN length is rejected along with zero.
                if (!(length>0)){
                	display.text("  Curve has zero length.");
                	return true;
                }
                
                if (!isClosed && n==2){
                	double[] pt=points.getFirst();
                	tempObject.addPt(pLabel+1, false, true, pt);
                	pt=points.getLast();
                	tempObject.addPt(pLabel+2, false, true, pt);
                }
                
                else{
                	double delta;
                	// A closed curve uses length/n because one more step would land back on the
                	// start; an open curve uses length/(n-1) so both ends are included. Open
                	// length 10 with n=3 gives delta 5 and samples at arc 0, 5 and 10.
                	if (isClosed) delta=length/n;
                	else delta=length/(n-1);
                	
                	// Start iterator
                	ListIterator<double[]> pointList=curve.getPoints();
                	double[] curPt=pointList.next();
                	double[] nextPt=pointList.next(); // Already validated existence
                	double[] newPt=new double[curve.getDim()];
                	int pointCount=0;
                	double cumD=0;
                	System.arraycopy(curPt, 0, newPt, 0, curve.getDim());
                	tempObject.addPt(pLabel+(pointCount+1), false, true, newPt);
                	pointCount++;
                	
                	boolean done=false;
                	boolean wrapped=false;
                	while (!done){
                		// cumD is the arc already covered since the last sample, up to curPt; d is
                		// the segment ahead.
                		double d=Morpheus_utils.interPointDistance(curve.getDim(), curPt, nextPt);
                		
                		if ((cumD+d)<delta){
                			// Advance to the next segment
                			if (pointList.hasNext()){
                				cumD+=d;
                				curPt=nextPt;
                				nextPt=pointList.next();
                			}
                			else{
                				if (wrapped) done=true;
                                // On a closed curve, the closing segment back to the first vertex
                                // is walked once; wrapped ends the walk the next time the vertices
                                // run out.
                                if (isClosed){
                                	cumD+=d;
                                	curPt=nextPt;
                                	nextPt=points.getFirst();
                                	wrapped=true;
                                }
                                else done=true;
                			}
                		}
                		
                		else{
                			// With delta 5 and segments of length 3 and 4, the first segment adds
                			// cumD=3, then p=(5-3)/4=0.5 puts the sample halfway along the second.
                			double p=(delta-cumD)/d;
                			for (int i=0; i<curve.getDim(); ++i){
                				newPt[i]=curPt[i]+p*(nextPt[i]-curPt[i]);
                			}
                			tempObject.addPt(pLabel+(pointCount+1), false, true, newPt);
                			// Measuring on from the new sample lets one long segment hold several
                			// samples.
                			curPt=newPt;
                			if (++pointCount==n) done=true;
                			cumD=0;
                		}
                	}
                	
                	// Rounding can leave the walk one sample short at the very end; only one
                	// point, at nextPt, is appended, which on an open curve is the last vertex.
                	if (pointCount<n){
                		newPt=nextPt;
                		tempObject.addPt(pLabel+(pointCount+1), false, true, newPt);
                	}
                	
                	
                }
			}
			
			
		}  // End objects-while
		
		
	    return true;	
	}
	
	
	
	// Get handle to samples
	public Morpheus_objectList getTempObjList(){
		// Returns the live list rather than a copy, so caller edits such as relabelling apply
		// directly until the next sample call replaces them.
		return tempObjList;
	}
	
	
}
