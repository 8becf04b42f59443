/*
 * Holds an image's per-axis minimum and size and an initial transformation marker, and maps points
 * through that marker followed by a second one. transformImageCorners applies the initial marker,
 * then the supplied one, to corner coordinates in place; each applyTransform pass scales, then
 * rotates, then translates. getNetTransformationCoords composes the same steps on the marker's
 * coordinate matrix using Commons Math matrices. addDim lengthens dim, the marker and both bound
 * arrays together.
 */
package rallelin;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.RealMatrix;

public class Morpheus_image {
    // dim is the number of dimensions for this image
    private int dim=2;
    // label of this image
    private String label="";
    // filename of corresponding image
    private String filename="";
    // Flag for possible images IO problems
    public boolean ioProblem = true;
    // Flag to indicate image is missing
    public boolean isMissing=false;
    // Flag to indicate image has been initialized (translation, rotation, scaling)
    public boolean isInitialized=false;
    // image size in dim directions
    private double[] imageMin=null;
    private double[] imageSize=null;
     // Flag used for translation state
    private boolean needsTranslation=false;
    // Flag for scaling state
    private boolean needsScaling=false;
    // Flag for rotation state
    private boolean needsRotation=false;
    
    private Morpheus_transformationMarker initialMarker = null;
    /////////////////////////////////
    public Morpheus_image(int d, String fn, 
        boolean ioP, double [] iMin, 
        double [] iSize,
        boolean initialized){
        dim = d; filename=fn; ioProblem=ioP;
        // The marker is created here, before any initial translation, scale or rotation setter can
        // run, since each of them delegates to it.
        initialMarker = new Morpheus_transformationMarker(dim);
        // Only the first dim entries of iMin and iSize are copied; both must hold at least dim
        // values.
        imageMin = new double[dim];
        imageSize = new double[dim];
        for(int i=0;i<dim;i++){
            imageMin[i] = iMin[i];
            imageSize[i] = iSize[i];
        }
        isInitialized = initialized;
    }
    // One more dimension, value 0 (OBJECT ADDDIM)
    void addDim(){
        initialMarker.addDim();
        imageMin = java.util.Arrays.copyOf(imageMin, dim+1);
        imageSize = java.util.Arrays.copyOf(imageSize, dim+1);
        dim++;
    }
    // Parameter gets/sets /////////////////
    public int getDim(){return dim;}
    public String getFilename(){return filename;}
    public double[] getTranslation(){return initialMarker.getTranslation();}
    public void setInitialTranslation(double [] t){
        initialMarker.translate(t);
    } 
    public double getScale(){return initialMarker.getScale();}
    public void setInitialScale(double r){initialMarker.scale(r);}
    public double[][] getRotation(){return initialMarker.getRotation();}
    public void setInitialRotation(double [][] H){
        initialMarker.rotate(H);
    }
    public double [] getImageMin(){return imageMin;}
    public double [] getImageSize(){return imageSize;}

    public void transformImageCorners(int nDim, int nCorners, float [][] corners,
         Morpheus_transformationMarker marker){
        applyTransform(initialMarker, nDim, nCorners, corners);
        applyTransform(marker, nDim, nCorners, corners);
    }
    ////////////////////////////////
    public void applyTransform(Morpheus_transformationMarker tMarker,
         int nDim, int nCorners, float [][] corners){
        double r = tMarker.getScale();
        // Scaling touches all nDim coordinates of each corner, but the rotation and translation
        // below use only the first two, so any further axes are only scaled.
        for(int i=0;i<nCorners;i++){
            for(int j=0;j<nDim;j++){
                corners[i][j] = (float)(corners[i][j]*r);
            }
        }
        double [][] H = tMarker.getRotation();
        for(int i=0;i<nCorners;i++){
            double x = corners[i][0];
            double y = corners[i][1];
            // The corner is treated as a row vector multiplied on the left of H, so column 0 of H
            // gives the new x: with H = [[0,1],[-1,0]], the corner (1,0) becomes (0,1).
            corners[i][0] = (float)(x*H[0][0]+y*H[1][0]);
            corners[i][1] = (float)(x*H[0][1]+y*H[1][1]);
        }
        double [] t = tMarker.getTranslation();
        for(int i=0;i<nCorners;i++){
            corners[i][0]+=(float)t[0];
            corners[i][1]+=(float)t[1];
        }
    }    
    
    public String getLabel(){return label;}
    public void setIsInitialized(boolean init){isInitialized=init;}
    public boolean needsTranslation(){return needsTranslation;}
    public boolean needsScaling(){return needsScaling;}
    public boolean needsRotation(){return needsRotation;}

    public double [][] getNetTransformationCoords(Morpheus_transformationMarker tM){
        RealMatrix tmpTMx = 
            new Array2DRowRealMatrix(initialMarker.getCoords());
        // Scale first, then right-multiply by the rotation, in the same order as applyTransform.
        tmpTMx = tmpTMx.scalarMultiply(tM.getScale());
        tmpTMx = tmpTMx.multiply(new Array2DRowRealMatrix(tM.getRotation()));
        int rows = dim+1;
        double [][] tmpCoords = tmpTMx.getData();
        double [] t = tM.getTranslation();
        // Every one of the dim+1 rows gets the translation added to its first dim columns; with
        // scale 2, identity rotation and translation (1,0), a row (3,4) becomes (7,8).
        for(int i=0;i<rows;i++){
            for(int j=0;j<dim;j++){
                tmpCoords[i][j]+=t[j];
            }
        }
        return tmpCoords;
    }
    public void setInitialMarker(double [][] markerCoords){
        initialMarker.setMarker(markerCoords);
    }
}
