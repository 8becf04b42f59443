/*
 * Handles POINT commands through static methods that take the display and object list as
 * arguments, so no instance or state is kept. processCommand requires at least one object, then
 * dispatches on COPY or ADJ/ADJUST. Both apply one 1-based point index to every object in turn; an
 * object with too few points is reported and skipped while the rest are still processed. The
 * syntax helpers print usage and beep; processCommand returns true only when a subcommand ran over
 * the objects.
 */
package prirodex;

import java.util.ListIterator;
import java.util.StringTokenizer;

import zallator.Morpheus_GUIdisplay;

import ralvetro.Morpheus_sequenceParser;

import rallelin.Morpheus_object;
import rallelin.Morpheus_objectList;
import rallelin.Morpheus_point;

public class Morpheus_ptCmdProcessor {
    
    public static final void pointCommandSyntax(Morpheus_GUIdisplay d) {
        d.newline();
        d.text(" SYNTAX: POINT cmd parms");
        d.newline();
        d.beep();
    } // pointCommandSyntax
    
    public static final void copyCmdSyntax(Morpheus_GUIdisplay d) {
        d.newline();
        d.text(" SYNTAX: POINT COPY i");
        d.text("  Where i is the index of the point to copy.");
        d.newline();
        d.beep();
    } // copyCmdSyntax
    
    public static final void adjustCmdSyntax(Morpheus_GUIdisplay d) {
        d.newline();
        d.text(" SYNTAX: POINT ADJUST i parms");
        d.text("  Where i is the index of the point to adjust");
        d.text("  and parms is a list of double indicating the");
        d.text("  adjustment for each dimension. All dimensions");
        d.text("  up to the desired adjustment must be specified,");
        d.text("  but higher dimensions can be omitted - 0.0 adjustment");
        d.text("  is assumed.");
        d.newline();
        d.beep();
    } // adjustCmdSyntax
    
    
    /**
     * Returns false for no objects, a syntax problem or an unknown subcommand, and true once COPY
     * or ADJUST has walked the object list.
     */
    public static final boolean processCommand(Morpheus_GUIdisplay d, Morpheus_objectList ol, String cmdString) {
        if(ol.getNObjects() < 1) {
            d.error("No objects.");
            return false;
        }
        
        StringTokenizer st = new StringTokenizer(cmdString);
        if(! st.hasMoreElements()) {
            pointCommandSyntax(d);
            return false;
        } // if no point command
        
        // Trimming and upper-casing make the subcommand match case-insensitive.
        String cmd = st.nextToken().trim().toUpperCase();
        if(cmd.equals("COPY")) {
            if(! st.hasMoreElements()) {
                copyCmdSyntax(d); return false;
            } // if no i
            String iString = st.nextToken().trim();
            try {
                // Only the lower bound is checked here; the upper bound is checked per object,
                // because objects can hold different numbers of points.
                int pIndex = Integer.parseInt(iString);
                if(pIndex < 1) {
                    copyCmdSyntax(d); return false;
                } // if invalid index
                d.text(" Copying point " + pIndex + " in all objects.");
                ListIterator<Morpheus_object> oli = ol.getObjects();
                int oCount = 0;
                while(oli.hasNext()) {
                    oCount++;
                    Morpheus_object o = oli.next();
                    // oCount is the 1-based position of the object, used only in the skip message.
                    if(pIndex > o.getNPoints()) {
                        d.text("  Index out of range for object " + oCount);
                        continue;
                    } // if outside range
                    Morpheus_point p = o.getPointI(pIndex);
                    // The coordinates are copied into a fresh array sized to the object's
                    // dimension, so the inserted point gets its own array.
                    double[] coords = new double[o.getNDim()];
                    System.arraycopy(p.getCoordinates(),0,coords,0,o.getNDim());
                    // The duplicate is inserted at position pIndex-1 and takes the source point's
                    // label and its missing and primary flags.
                    o.insertPt(pIndex-1,p.getLabel(),p.isMissing(),p.isPrimary(),coords);
                } // objects -- one point per object
                // Returns true even when some objects were skipped as out of range.
                return true;
                
            } catch (NumberFormatException e) { 
                copyCmdSyntax(d);
                return false;
            } // catch invalid string
        } // COPY
        if(cmd.equals("ADJ")||cmd.equals("ADJUST")) {
            if(! st.hasMoreElements()) {
                adjustCmdSyntax(d); return false;
            } // if no i
            String iString = st.nextToken().trim();
            int pIndex;
            try {
                pIndex = Integer.parseInt(iString);
            } catch (NumberFormatException e) {
                adjustCmdSyntax(d); return false;
            } // catch invalid string
            if(pIndex < 1) {
                adjustCmdSyntax(d); return false;
            } // if invalid index
            d.text(" Adjusting point " + pIndex + " in all objects.");
            // Java fills new double arrays with 0.0, so dimensions that the token list does not
            // reach keep a zero adjustment; this is the behaviour adjustCmdSyntax describes.
            double[] adjArray = new double[ol.getDim()];
            // The adjustments come from whatever tokens remain after the index; a parse failure
            // aborts before any object is touched.
            if(Morpheus_sequenceParser.getDoubleArray(adjArray,st) == false) {
                adjustCmdSyntax(d); return false;
            } // if adjustment list invalid
            ListIterator<Morpheus_object> oli = ol.getObjects();
            int oCount = 0;
            while(oli.hasNext()) {
                oCount++;
                Morpheus_object o = oli.next();
                if(pIndex > o.getNPoints()) {
                    d.text("  Index out of range for object " + oCount);
                    continue;
                } // if outside range
                Morpheus_point p = o.getPointI(pIndex);
                double[] pCoords = p.getCoordinates();
                // The loop is bounded by the object's own dimension count.
                int dim = o.getNDim();
                for(int i=0; i<dim; i++) {
                    // Each coordinate is shifted by the matching adjustment; for example, "ADJUST
                    // 2 1.5 -2" applied to a point at (3, 4, 5) gives (4.5, 2, 5).
                    pCoords[i] += adjArray[i];
                } // adjust by specified values
            } // for each object
            return true;
        } // ADJUST

        // Any subcommand other than COPY, ADJ or ADJUST gets the general usage text.
        pointCommandSyntax(d);
        return false;
    } // processCommand
    
    
} // pointCmdProcessor
