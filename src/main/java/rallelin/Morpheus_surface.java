/*
 * Holds a surface's file name, dimension, bounds and three integer parameters. It tracks an
 * initial placement as a transformation marker of dim+1 rows by dim columns that starts as the
 * identity. The setInitial methods change that marker in place and accumulate, while
 * getNetTransformationCoords applies another marker to new coordinates without altering it.
 */
package rallelin;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.RealMatrix;

/**
 * Surface Object.
 * Stores basic information about a surface.  
 * Manages surface transformation markers.
 *
 */


public class Morpheus_surface{
    private int dim=2;
    private String label="";
    private String filename="";     // path_&_name
    public boolean ioProblem=true;
    public boolean isMissing=false;
    public boolean isInitialized=false;
    
    private Morpheus_transformationMarker initialMarker=null;
    private double surfaceMin[]=null;
    private double surfaceMax[]=null;
    private final int nPolyParms=3;
    private int polyParms[]=null;
    
    public boolean isObj=true;     // OBJ unless filename ends in PLY
    /**
     * Starts false from isObj's initializer; the constructor flips both flags when the name ends
     * in PLY, in any case and with or without a dot.
     */
    public boolean isPly=(!isObj);
    
    
    
    public Morpheus_surface (int d, String fn, boolean ioP, double sMin[], double sMax[], int pParms[], boolean init){
        
        dim=d;
        filename=fn;
        if (filename.toUpperCase().endsWith("PLY")) {
        	isPly=true;
        	isObj=!isPly;
        }
        ioProblem=ioP;
        
        initialMarker=new Morpheus_transformationMarker(dim);
       
        surfaceMin=new double[dim];
        surfaceMax=new double[dim];
        
        polyParms=new int[nPolyParms];
        
        // Only dim bounds and three parameters are copied, so the passed arrays must be at least
        // that long.
        for (int i=0; i<dim; ++i) {
            surfaceMin[i]=sMin[i];
            surfaceMax[i]=sMax[i];
        }
        
        System.arraycopy(pParms, 0, polyParms, 0, nPolyParms);
       
        isInitialized=init;
    }

    
    public int getDim(){
        return dim;
    }
    
    
    public String getFilename(){
        return filename;
    }
 
    
    public double [] getTranslation(){
        return initialMarker.getTranslation();
    }
    
    
    /**
     * Adds to the existing translation; the scale and rotation setters likewise compound onto the
     * marker.
     */
    public void setInitialTranslation(double t[]){
    	initialMarker.translate(t);
    }
    
    
    public double getScale(){
        return initialMarker.getScale();
    }
    
    
    public void setInitialScale(double r){
    	initialMarker.scale(r);
    }
    
    
    public double [][] getRotation(){
        return initialMarker.getRotation();
    }
    
    
    public void setInitialRotation(double H[][]){
        initialMarker.rotate(H);
    }
    
    
    /**
     * Returns the internal array, so caller writes change the stored bound.
     */
    public double [] getSurfaceMin(){
        return surfaceMin;
    }
    
    
    
    public double [] getSurfaceMax(){
        return surfaceMax;
    }
    
    
    public int [] getPolyParms(){
        return polyParms;
    }
    
    
    public String getLabel(){
        return label;
    }
    
    
    public void setIsInitialized(boolean init){
        isInitialized=init;
    }
    
    
    public Morpheus_transformationMarker getTransformationMarker(){
        return initialMarker;
    }
    
    
    public void setInitialTransformation(Morpheus_transformationMarker tMarker){
        initialMarker.setMarker(tMarker);
    }
    
    
    // Returns current (net) marker coords.
    // Does NOT alter current (initial) marker coords.
    public double[][] getNetTransformationCoords(Morpheus_transformationMarker tM){
        
    	int i, j, rows;
    	
        // The matrix constructor and getData both copy, so the initial marker stays unchanged.
        RealMatrix tmpTMx=new Array2DRowRealMatrix(initialMarker.getCoords());
        tmpTMx=tmpTMx.scalarMultiply(tM.getScale());
        tmpTMx=tmpTMx.multiply(new Array2DRowRealMatrix(tM.getRotation()));
        // Every row, origin included, is translated after scaling and rotation. With an identity
        // initial marker and tM of scale 2, identity rotation and translation (3,4), rows
        // (0,0),(1,0),(0,1) become (3,4),(5,4),(3,6).
        rows=dim+1;
        double[][] tmpCoords=tmpTMx.getData();
        double t[]=tM.getTranslation();
        for (i=0; i<rows; ++i){
            for (j=0; j<dim; ++j){
                tmpCoords[i][j]=tmpCoords[i][j]+t[j];
            }
        }

        return tmpCoords;
    }


}  // End, Morpheus_surface
