/*
 * Holds three public integers, i, j and k, set together by the constructor.
 */
package rallelin;

public class Morpheus_poly {

	public int i;
	public int j;
	public int k;
	
	public Morpheus_poly(int ii, int jj, int kk){
		
		i = ii;
		j = jj;
		k = kk;
	}
	
}
