package rallelin;

public class Morpheus_point {

	
	private String label = "";
	private boolean missing = true;
	private boolean primary = true;
	private double[] coordinates;
	
	public Morpheus_point(String lbl, boolean miss, boolean isPrimary, int dim, double[] coordinateArray){
		
		label = lbl;
		missing = miss;
		primary = isPrimary;
		coordinates = new double[dim];
		// Copies the first dim values; an array shorter than dim throws
		// ArrayIndexOutOfBoundsException.
		System.arraycopy(coordinateArray, 0, coordinates, 0, dim);
		
	}
	
	public String getLabel(){
		
		return label;
	}
	
	public boolean isMissing(){
		
		return missing;
	}
	
	public boolean isPrimary(){	
		
		return primary;
	}
	
	
	public double[] getCoordinates(){
		
		// Returns the internal array itself; Morpheus_object's translate, scale and rotate change
		// points by writing into it.
		return coordinates;
	}
	
	public void setIsPrimary(boolean b){
		
		primary = b;
		return;
	}
	
	public void setIsMissing(boolean b){
		
		missing = b;
		return;
	}
	
	public void setLabel(String newLabel){
		
		label = newLabel;
		return;
	}
	
	void addDim(){
		
		// One more coordinate, value 0 (OBJECT ADDDIM).
		coordinates = java.util.Arrays.copyOf(coordinates, coordinates.length + 1);
	}
	
}
