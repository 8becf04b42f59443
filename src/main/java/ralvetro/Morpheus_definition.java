/*
 * Holds one name-and-value pair for the define list; the name is fixed at construction and setDef
 * replaces the value.
 */
package ralvetro;

public class Morpheus_definition {

    String var = null;
    String def = null;

    public Morpheus_definition(String v, String d) {
        var = v;
        def = d;
    }

    public String getVar() {
        return var;
    }

    public String getDef() {
        return def;
    }

    public void setDef(String d) {
        def = d;
    }
}
