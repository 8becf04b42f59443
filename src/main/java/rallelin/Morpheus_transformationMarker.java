package rallelin;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.RealMatrix;

/**
 * Registration Marker Class.
 * Organizes the concept of surface transformations
 * 
 * 
 * <P>
 * 
 * A marker is simply a means to avoid the painful book-keeping associated with
 * explicitly tracking transformation matrices (scale, rotation, translation).
 * The idea is to capture all three of these elements within a single structure
 * (a marker) via which all of the requisite transformations are expressed as 
 * simple, rectangular matrix operations.
 * 
 * <P>
 * 
 * Given dimension d:
 * <UL> 
 * <LI> The three transformations (scale, rotation, and translation) are
 * unambiguously packaged and managed in a (d+1) x d matrix.
 * 
 * <LI> The first row is the translation vector.
 * 
 * <LI> The next d rows are the transformed scaling and rotation axes.  
 * Scale is captured by the length of the axes.
 * 
 * </UL>
 * <P>
 * 
 * Example for dim = 2 (list is for bookkeeping only):
 * <PRE>
 * 
 *     0.  x0 y0 |Origin - [ t ]
 *     1.  x1 y1 |X-axis   [ s ]
 *     2.  x2 y2 |Y-axis   [ s ]
 *     
 * </PRE>
 * <P>
 * Methods exist within this class to scale, rotate, and translate the marker
 * in place, and to read back its scale, rotation, and translation.
 * 
 * <P>
 * 
 */



public class Morpheus_transformationMarker{
   
    /**
     * Invariant: marker is [dim+1][dim]. Row 0 is the origin and rows 1..dim are the axis ends.
     */
    private double marker[][]=(double[][])null;
    private int dim, rows;

    
    
    // Constructor 1.  Constructs an identity marker based on passed dim.
    public Morpheus_transformationMarker (int d){
        
    	int i, j;
    	
        dim=d;
        rows=dim+1;
        // For dim 2 the identity marker is (0,0), (1,0), (0,1).
        marker=new double[rows][dim];
        
        for (j=0; j<dim; ++j) marker[0][j]=0.;
        for (i=1; i<rows; ++i){
            for (j=0; j<dim; ++j){
                if ((i-1)==j) marker[i][j]=1.;
                else marker[i][j]=0.;
            }
        }
    }
    

    
    // Constructor 2.  Sets coords of marker to match passed coords.
    public Morpheus_transformationMarker (double coords[][]){
        
    	int i;
    	
        // dim comes from the first row's length. coords needs at least dim+1 rows of that length.
        // Rows are copied, not shared.
        dim=coords[0].length;
        rows=dim+1;
        marker=new double[rows][dim];
        
        for (i=0; i<rows; ++i) System.arraycopy(coords[i], 0, marker[i], 0, dim);
    }
    
    
    
    // Constructor 3.  Creates an identity marker sized by the passed translation;
    // scale and rotation values are not applied.
    public Morpheus_transformationMarker (double scale, double rotation[][], double translation[]){
        
    	int i, j;
    	
        // Only translation's length is used here, to size the marker.
        dim=translation.length;
        rows=dim+1;
        marker=new double[rows][dim];
        for (j=0; j<dim; ++j) marker[0][j]=0;
        for (i=1; i<rows; ++i){
            for (j=0; j<dim; ++j){
                if ((i-1)==j) marker[i][j]=1.;
                else marker[i][j]=0.;
            }
        }
    }
    

    
    
    // Explicitly set marker.
    public void setMarker(Morpheus_transformationMarker tM){
        setMarker(tM.getCoords());
    }
    
    
    public void setMarker(double[][] tCoords){
    	
    	// Copies into the existing arrays without resizing, so tCoords needs at least rows rows of
    	// at least dim values.
    	for (int i=0; i<rows; ++i) System.arraycopy(tCoords[i], 0, marker[i], 0, dim);
    }
    
    
    // Return actual marker coords
    public double[][] getCoords(){ 
        // This is the live array; writes through it change the marker.
        return marker;
    }
    
    
    // Marker dim
    public int getDim(){
        return dim;
    }
    
    
    public void scale(double r){
    	
    	int i, j;
    	
        // Every row is scaled, including the origin, so scaling is about the global origin.
        // Translation (1,0) with r=2 becomes (2,0).
        for (i=0; i<rows; ++i) for (j=0; j<dim; ++j) marker[i][j]*=r;
    }
    

    
    // Returns current (net) scale factor.
    public double getScale(){
        
    	int i;
    	
        double r, val;
        
        r=0.;
        
        // Only the first axis is measured, so this holds only for uniform scale. Origin (1,1) and
        // row 1 at (4,5) give 5.
        for (i=0; i<dim; ++i){
            val=marker[1][i]-marker[0][i];
            r+=val*val;
        }
        
        return Math.sqrt(r);
    }
    
    
    public void rotate(double dataH[][]){
        RealMatrix markerMx=new Array2DRowRealMatrix(marker);
        RealMatrix H=new Array2DRowRealMatrix(dataH);
        // The origin row is rotated too, so rotation is about the global origin. A new array
        // replaces marker, so earlier getCoords or getTranslation references stop tracking it.
        marker=markerMx.multiply(H).getData();
    }
    

    
    // Returns current (net) rotation factor
    public double [][] getRotation(){
        
    	int i, j;
    	
        double[][] workingMarker=new double[rows][dim];
        double r;
        
        // Shift marker so its origin is at zero
        for (i=0; i<rows; ++i){
            for (j=0; j<dim; ++j) workingMarker[i][j]=marker[i][j]-marker[0][j];
        }
        
        // Remove the scale component
        r=getScale();
        for (i=0; i<rows; ++i){
            for (j=0; j<dim; ++j) workingMarker[i][j]/=r;
        }
        
        RealMatrix H=new Array2DRowRealMatrix(workingMarker);
        // Row 0 is now zero, so rows 1..dim give the dim x dim unit-axis rotation.
        return H.getSubMatrix(1, dim, 0, dim-1).getData(); 
    }
    
    
    public void translate(double t[]){
        
    	int i, j;
    	
        for (i=0; i<rows; ++i){
            // Every row moves, so scale and rotation, read as differences from row 0, are
            // unchanged.
            for (j=0; j<dim; ++j) marker[i][j]+=t[j];
        } 
    }
    
    
    // One more axis (OBJECT ADDDIM): each row gets a trailing 0 and the new axis end is
    // origin + scale * e_new, so scale, rotation and translation stay readable.
    void addDim(){
        double r = getScale();
        double[][] grown = new double[rows+1][];
        for (int i=0; i<rows; ++i) grown[i] = java.util.Arrays.copyOf(marker[i], dim+1);
        grown[rows] = java.util.Arrays.copyOf(marker[0], dim+1);
        grown[rows][dim] += r;
        marker = grown;
        dim++;
        rows++;
    }
    
    
    // Returns current (net) translation factor
    public double [] getTranslation(){
        // Returns the live row, not a copy.
        return marker[0];
    }
    

    
    // Write marker to std_out
    public void showMarker(String s){
    
    	int i, j;
    	
        System.out.println();
        System.out.println(s);
        
        for (i=0; i<rows; ++i){
            for (j=0; j<dim; ++j) System.out.print(marker[i][j]+" ");
            System.out.println();
        }
        
        System.out.println();
    }
    
    
    
    // Write passed coordinates in marker format to std_out
    public void showMarker(String s, double m[][]){
        
        // m is swapped in only while printing, and must have dim+1 rows of at least dim values.
        double hold[][]=marker;
        
        marker=m;
        showMarker(s);
        marker=hold;
    }
    
    
    
}
