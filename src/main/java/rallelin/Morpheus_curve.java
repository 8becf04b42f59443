/*
 * Stores a labelled sequence of fixed-dimension points. addPt copies the first dim coordinates of
 * each given array into a new array appended to the list, and getPtMx copies them back out as an
 * nPoints by dim matrix. addDim grows every point and dim together so their lengths stay equal.
 * Marking the curve missing empties the list.
 */
package rallelin;

import java.util.LinkedList;
import java.util.ListIterator;

/////////////////////////////////////////////////////
public class Morpheus_curve {
    ////////////////////////////////////////////////////
    // Class to hold a curve (really a collection of points)
    public Morpheus_curve(String lbl, boolean isPrimary, int d){
        label = lbl;
        primary = isPrimary;
        dim = d;
        
    }
    private String label = "";
    private boolean missing=false,
       primary=true;
    LinkedList<double[]> pointList = new LinkedList<>();

    private int dim;

    ////////////////////////////
    public boolean addPt(double [] coords){
        double [] coordinates = new double[dim];
        // Throws if coords has fewer than dim entries; extra entries are ignored, so callers may
        // pass longer arrays.
        for(int i=0;i<dim;i++){coordinates[i] = coords[i];}
        pointList.add(coordinates);
        return true;
    }
    ///////////////////////
    public void setIsMissing(boolean b){
        // The points are cleared whether b is true or false.
        missing = b; pointList.clear();
    }
    //////////////////////////////
    public ListIterator<double[]> getPoints(){
        return pointList.listIterator();
    }
    ///////////////////////////
    public LinkedList<double[]> getPointList(){
        // Returns the live list, not a copy, so changes made by callers alter this curve.
        return pointList;
    }

    public String getLabel(){return label;}
    public int getDim(){return dim;}
    public boolean isMissing(){return missing;}
    public boolean isPrimary(){return primary;}
    void addDim(){
        // One more coordinate, value 0, on every point (OBJECT ADDDIM).
        pointList.replaceAll(p -> java.util.Arrays.copyOf(p, p.length + 1));
        dim++;
    }

    //////////////////////////////
    public int getNPoints(){return pointList.size();}
    
    /////////////////////////////////
    public double [][] getPtMx(){
        int nPts = getNPoints();
        double [][] P = new double[nPts][dim];
        ListIterator<double []> pli = getPoints();
        int pCount = 0;
        while(pli.hasNext()){
            double [] p = pli.next();
            System.arraycopy(p,0,P[pCount],0,dim);
            pCount++;
        }
        return P;
    }
}
