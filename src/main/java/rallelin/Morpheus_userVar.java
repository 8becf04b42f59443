package rallelin;

/**
 * One user variable of an object. Types: 1 = int, 2 = char, 3 = text, 4 = double; ints are held
 * as doubles.
 */
public class Morpheus_userVar {

	private int type;
	private String label;
	private boolean missing;
	private String string = null;
	/**
	 * number stays 0 for a string variable, and string stays null for a numeric one.
	 */
	private double number = 0;
	
	public Morpheus_userVar(int t, String lbl, boolean miss, String s){
		
		type = t;
		label = lbl;
		missing = miss;
		string = s;
	}
	
	public Morpheus_userVar(int t, String lbl, boolean miss, double d){
		
		type = t;
		label = lbl;
		missing = miss;
		number = d;
	}
	
	public int getType(){ return type; }
	public boolean isMissing(){ return missing; }
	public String getLabel(){ return label; }
	public void setLabel(String newLabel){ label = newLabel; }
	public double getNumber(){ return number; }
	public String getString(){ return string; }
	
}
