/*
 * Keeps an ordered list of $name$ substitutions and handles the arguments of the DEFINE command,
 * reporting each change and listing through the Morpheus_GUIdisplay given at construction. process
 * splits the command line at its first space and dispatches to setDefine, list or clear. setDefine
 * updates an entry with the same name or appends a new one, so names stay unique and keep
 * insertion order. getNDefs and getDefI expose that order to callers that walk the list by index.
 */
package ralvetro;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import zallator.Morpheus_GUIdisplay;

public class Morpheus_defines {

    private Morpheus_GUIdisplay D = null;
    private List< Morpheus_definition> defineList = new LinkedList<>();

    public Morpheus_defines(Morpheus_GUIdisplay d) {
        D = d;
        defineList.clear();
    }

    /**
     * Returns false only for an unrecognised first token; e.g. $HOME$ /usr/x defines $HOME$ as
     * /usr/x, while a bare $X$ defines it with an empty value.
     */
    public boolean process(String cmdLine) {
        String cmd, cmdParms;
        if (cmdLine.indexOf(" ") < 0) {
            cmd = cmdLine;
            cmdParms = "";
        } else {
            cmd = cmdLine.substring(0, cmdLine.indexOf(" "));
            cmdParms = cmdLine.substring(cmdLine.indexOf(" ")).trim();
        }
        if ((cmd.startsWith("$") && cmd.endsWith("$"))) // one token that starts and ends with $
        {
            return setDefine(cmd, cmdParms);
        } else if (cmd.toUpperCase().equals("LIST")) {
            list();
        } else if (cmd.toUpperCase().equals("CLEAR")) {
            clear();
        } else {
            D.error("Syntax - DEFINE $var$|CLEAR|LIST [value]");
            return false;
        }
        return true;
    }
    
    /**
     * The entries are listed before they are removed, so the cleared values still appear on the
     * display and in any active log.
     */
    public void clear() {
            D.text("");
            if (defineList.size() > 0) {
                D.text("\tClearing list...");
                list();
                defineList.clear();
                D.text("\n\tDone.");
            } else {
                D.text("\tDefinition list empty.");
            }
    }

    public void list() {
        D.text("");
        if (defineList.size() > 0) {
            ListIterator<Morpheus_definition> iter = defineList.listIterator();	// definition iterator
            while (iter.hasNext()) {
                Morpheus_definition d = iter.next();
                D.text("\t" + d.getVar() + " = " + d.getDef());
            }
        } else {
            D.text("\tNo variables defined.");
        }
    }

    /**
     * Finds the variable by exact name match and shows its value.
     */
    public void list(String var) {

        D.text("");
        String msg = "";
        if (defineList.size() > 0) {
            ListIterator<Morpheus_definition> iter = defineList.listIterator();	// definition iterator
            while (iter.hasNext()) {
                Morpheus_definition d = iter.next();
                if (d.getVar().equals(var))
                {
                    msg = var + " = " + d.getDef();
                }
            }
        } else {
            msg = "No variables defined.";
        }
        D.text("\t" + msg);
    }

    /**
     * Always returns true; after the value is stored it is echoed through list(var).
     */
    public boolean setDefine(String var, String def) {
        boolean defSet = false;
        if (defineList.size() > 0) {
            ListIterator<Morpheus_definition> iter = defineList.listIterator();	// definition iterator
            while (iter.hasNext()) {
                Morpheus_definition d = iter.next();
                if (d.getVar().equals(var)) {
                    d.setDef(def);
                    defSet = true;
                }
            }
        }
        if (!defSet)
        {
            defineList.add(new Morpheus_definition(var, def));
        }
        list(var);
        return true;
    }
    
    public int getNDefs()
    {
        return defineList.size(); 
    }
    
/**
 * Indexes follow insertion order, from 0 to getNDefs() - 1; List.get throws
 * IndexOutOfBoundsException outside that range.
 */
public Morpheus_definition getDefI(int i)
{
    return defineList.get(i); 
}
}
