package obdaDex;

import java.util.ListIterator;

import ralvetro.Morpheus_globals;

import rallelin.Morpheus_object;
import rallelin.Morpheus_objectList;
import rallelin.Morpheus_point;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.SingularValueDecomposition;

/**
 * Mahalanobis Distance Computation.
 * Computes Mahalanobis distance D^2.
 *
 */


public class Morpheus_Mahalanobis {
	private double D2=0.;
	private int rank=0;
	
	
	// Computes D^2 of obj relative to objList, using a generalized inverse of the
	// covariance matrix limited to the first dim2use singular values.
	public boolean computeD2(Morpheus_globals globals, Morpheus_object obj, Morpheus_objectList objList, int dim2use){
		
		int ii, nObj, nDim, nVars, i, n;
		double[] mcoords, ocoords;

		double [][] X_dev=Morpheus_utils.getPriPtsDeviationMatrix(globals, objList); 
		if(X_dev==null) return false;  // with error already given
		nObj=X_dev.length;
		// Fewer than three objects return false and keep D2 and rank from the previous call.
		if(nObj<=2) return false;
				
		RealMatrix X_devMx=new Array2DRowRealMatrix(X_dev);
		// Sample covariance with an n-1 divisor.
		RealMatrix S=X_devMx.transpose().multiply(X_devMx).scalarMultiply((float)1/(nObj-1));
		nVars=S.getRowDimension();
		SingularValueDecomposition SVD=new SingularValueDecomposition(S);
		RealMatrix D_inv=SVD.getS();
		
		rank=SVD.getRank();
		// Singular values past the SVD rank are set to zero instead of inverted, which avoids
		// dividing by near-zero values.
		for (ii=0; ii<nVars; ++ii){
			if (ii<rank){
				double d=D_inv.getEntry(ii, ii);
				D_inv.setEntry(ii, ii, 1/d);
			}
			else D_inv.setEntry(ii, ii, 0.);  // Numerically zero
		}
			
		
		// Drop singular values beyond dim2use
		for (ii=dim2use; ii<rank; ++ii) D_inv.setEntry(ii, ii, 0.);
		
		// Generalized inverse U * D^+ * V^T of S.
		RealMatrix S_ginv=SVD.getU().multiply(D_inv).multiply(SVD.getV().transpose());
		nDim=objList.getDim();
		
		Morpheus_object meanObj=Morpheus_utils.computeGrandMeanObj(globals, objList);
		// This must equal S's size. For example, 4 primary points in 3 dimensions give 12.
		n=obj.getNPrimaryPoints()*nDim;
		RealMatrix X_Xbar=new Array2DRowRealMatrix(1, n);
		for (i=0; i<n; ++i) X_Xbar.setEntry(0, i, 0.);
		
		ListIterator<Morpheus_point> mpi=meanObj.getPoints();
        ListIterator<Morpheus_point> opi=obj.getPoints();
		
        int pIndex=0;
        // obj must list the same points in the same order as the mean. Only points the mean marks
        // primary count, packed x0,y0,z0,x1,...
        while (mpi.hasNext()){
        	Morpheus_point mp=mpi.next();
            Morpheus_point op=opi.next();
            if (mp.isPrimary()){
            	mcoords=mp.getCoordinates();
            	ocoords=op.getCoordinates();
            	
            	for (ii=0; ii<nDim; ++ii){
            		X_Xbar.setEntry(0, pIndex*nDim+ii, ocoords[ii]-mcoords[ii]);
            	}
            	
            	pIndex++;
            }
        }
        
        // D2 = (x - xbar) S^+ (x - xbar)^T.
        D2=X_Xbar.multiply(S_ginv).multiply(X_Xbar.transpose()).getEntry(0,0);
        
        return true;
	}
	
	
    public double getD2(){
    	return D2;
    }
	
    
    public int getRank(){
    	return rank;
    }

    
    
	// Computes D^2 of a single coordinate vector (xVec) against a mean
    // vector (xBarVec), given the inverse covariance matrix (invS),
    // sized [vecLength][vecLength].
    public void computeD2(double[] xVec, double[] xBarVec, double[][] invS){
    	
    	int i;
    	
    	int vecLength=xVec.length;
    	RealMatrix X_Xbar=new Array2DRowRealMatrix(1, vecLength);
    	
    	
    	// xBarVec needs at least vecLength entries. rank is left unchanged.
    	for (i=0; i<vecLength; ++i) X_Xbar.setEntry(0, i, xVec[i]-xBarVec[i]);
    	
        D2=X_Xbar.multiply(new Array2DRowRealMatrix(invS)).multiply(X_Xbar.transpose()).getEntry(0,0);

    }
	
	
	
	
}
