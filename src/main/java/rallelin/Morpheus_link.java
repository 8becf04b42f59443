package rallelin;

/**
 * Nothing here checks that either point number exists or that the two differ.
 */
public class Morpheus_link {

	public int i;
	public int j;
	
	/**
	 * Stores the two 1-based point numbers as given.
	 */
	public Morpheus_link(int ii, int jj){
		
		i = ii;
		j = jj;
	}
	
}
