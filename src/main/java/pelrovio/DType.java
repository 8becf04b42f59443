/*
 * Maps the PLY scalar type names to constants. toString returns the name, and fromString looks a
 * name up in the other direction, returning null when nothing matches.
 */
package pelrovio;

public enum DType {

    CHAR("char"),
    UCHAR("uchar"),
    SHORT("short"),
    USHORT("ushort"),
    INT("int"),
    UINT("uint"),
    FLOAT("float"),
    DOUBLE("double");
	
    private final String type;

    /**
     * @param type String representation of the type, e.g. "char"
     */
    DType(String type){
        this.type = type;
    }

    @Override
    public String toString(){
        return type;
    }

    /**
     * Matching is exact and case-sensitive, so "Float" or any name not listed returns null.
     */
    public static DType fromString(String type){
        DType dtype;
        if (type.equals("char")){
            dtype = CHAR;
        } else if (type.equals("uchar")){
            dtype = UCHAR;
        } else if (type.equals("short")){
            dtype = SHORT;
        } else if (type.equals("ushort")){
            dtype = USHORT;
        } else if (type.equals("int")){
            dtype = INT;
        } else if (type.equals("uint")){
            dtype = UINT;
        } else if (type.equals("float")){
            dtype = FLOAT;
        } else if (type.equals("double")){
            dtype = DOUBLE;
        } else {
            dtype = null;
        }
        return dtype;
    }
}
