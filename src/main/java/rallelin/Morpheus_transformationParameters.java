package rallelin;

/**
 * Transformation Parameter Class
 * 
 * Holds scale, translation, and rotation, initialized to the identity transformation.
 * 
 *
 */


public class Morpheus_transformationParameters{
	
	public double scale=1.;
	public double translation[]=null;
	public double rotation[][]=(double[][])null;
	
	
	
	/**
	 * Identity transform: scale 1, zero translation and an nDim x nDim identity rotation.
	 */
	public Morpheus_transformationParameters(int nDim){
		
		scale=1.;
		translation=new double[nDim];
		for (int i=0; i<nDim; ++i) translation[i]=0.;
		rotation=new double [nDim][nDim];
		for (int i=0; i<nDim; ++i){
			for (int j=0; j<nDim; ++j){
				if (i==j) rotation[i][j]=1.;
				else rotation[i][j]=0.;
			}
		}
		
	}
}
