/*
 * Parses the arguments of an OBJECT command and dispatches on its first word to SAVE, RENAME, LIST
 * (or L), REFLECT or ADDDIM handlers, all acting on the object list held in the shared globals and
 * reporting through the display. SAVE MEANS builds a temporary list holding either the grand mean
 * or the group means, swaps it into globals so the file writer sees it, writes the file, then puts
 * the original list back. RENAME, REFLECT and ADDDIM change the list in place and call
 * setPlotNeedsInit so the plot is rebuilt. Each handler stops at the first bad or missing token
 * and prints a syntax or error message.
 */
package prirodex;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.StringTokenizer;

import zallator.Morpheus_GUIdisplay;
import zallator.Morpheus_numberFormatter;

import ralvetro.Morpheus_globals;
import ralvetro.Morpheus_sequenceParser;

import dorvalia.Morpheus_fileIO_morpheus;

import rallelin.Morpheus_object;
import rallelin.Morpheus_objectList;

import obdaDex.Morpheus_utils;

/**
 * Holds no state beyond the globals and display, so one instance can serve every OBJECT command in
 * turn.
 */
public class Morpheus_objCmdProcessor {
    Morpheus_globals globals = null;
    Morpheus_GUIdisplay display = null;

    /**
     * The display is fetched once here; if globals later holds a different display, this processor
     * keeps writing to the one taken at construction.
     */
    public Morpheus_objCmdProcessor(Morpheus_globals g) {
        globals = g;
        display = globals.getDisplay();
    } // constructor
    
    
    private void noObjectsError() {
        display.error("No objects");
    } // noObjectsError
    private void saveSyntax() {
        display.beep();
        display.text("SYNTAX: OBJECT SAVE what[MEAN(S)] type[GRAND|GROUP] filename");
    } // saveSyntax
    private void renameSyntax() {
        display.beep();
        display.text("SYNTAX: OBJECT RENAME i[i|LAST] new_name");
    } // renameSyntax
    

    /**
     * Tokens are split on whitespace and consumed strictly left to right, so the argument order in
     * each syntax message matters. A subcommand that matches no branch falls through to the error
     * at the end.
     */
    public void cmdProcessor(String cmdParms) {
        StringTokenizer st = new StringTokenizer(cmdParms);
        if( ! st.hasMoreTokens()) {
            display.error("(OBJECT) Nothing to do.");
            return;
        } // if no parms
        String cmd = st.nextToken().toUpperCase();
        if(cmd.equalsIgnoreCase("SAVE")) {
            // object save what[MEAN(S)] type[GRAND|GROUP] filename
            //+++++++++++++++++++++++++++++++++++++++++++++++++++++++
            if( ! st.hasMoreTokens()) {
                saveSyntax();
                return;
            } // if nothing
            // Only a token starting with MEAN (case-insensitive) is handled, so MEAN and MEANS
            // both select the means branch.
            cmd = st.nextToken();
            
            if(cmd.toUpperCase().startsWith("MEAN")) {
                if( ! st.hasMoreTokens()) {
                    saveSyntax();
                    return;
                } // no type
                cmd = st.nextToken();
                // GRA selects the grand mean and GRO (checked below) the group means; both share
                // GR, so three letters are needed to tell them apart.
                if(cmd.toUpperCase().startsWith("GRA")) {
                    // object save means grand filename
                    if( ! st.hasMoreTokens()) {
                        saveSyntax();
                        return;
                    } // no grand filename
                    String oFileName = st.nextToken();
                    // Exactly one filename token is accepted; anything after it is a syntax error,
                    // so a name containing spaces cannot be given.
                    if(st.hasMoreTokens()) {
                        saveSyntax();
                        return;
                    } // if parms left        
                    Morpheus_object grandMean;
                    // The mean is taken over the whole current list; a null result means the
                    // utility has already reported the problem.
                    grandMean = Morpheus_utils.computeGrandMeanObj(globals,globals.getObjList());
                    if(grandMean == null) {
                        return; // with error already given
                    } // if problem
                    // The one-object list copies the missing-value setting and dimension from the
                    // source list so the written file describes the same space.
                    Morpheus_objectList meanList = new Morpheus_objectList(globals.getDisplay());
                    meanList.setMissing(globals.getObjList().getMissing());
                    meanList.setDim(globals.getObjList().getDim());
                    meanList.addObject(grandMean);
                    // The writer reads the object list from globals, so the mean list is swapped
                    // in and the original kept in holdList. It is restored on each exit path after
                    // this point; otherwise later commands would act on the means.
                    Morpheus_objectList holdList = globals.getObjList();
                    globals.setObjList(meanList);
                    Morpheus_fileIO_morpheus dataLoader = new Morpheus_fileIO_morpheus(globals);
                    if(dataLoader == null) {
                        globals.setObjList(holdList);
                        display.resetCursor();
                        return;
                    }
                    dataLoader.writeMorpheusDataFile(oFileName);
                    globals.setObjList(holdList);            
                    return; 
                } // grand mean
                if(cmd.toUpperCase().startsWith("GRO")) {
                    // object save means group filename
                    if( ! st.hasMoreTokens()) {
                        saveSyntax();
                        return;
                    } // no group filename
                    String oFileName = st.nextToken();
                    if(st.hasMoreTokens()) {
                        saveSyntax();
                        return;
                    } // if parms left        
                    LinkedList<Morpheus_object> groupMeans = null;
                    // A null result means computeGroupMeans has already reported the problem, so
                    // nothing is printed here.
                    groupMeans = globals.getObjList().computeGroupMeans();
                    if(groupMeans == null) {
                        return; // with error already given
                    } // if problem
                    Morpheus_objectList meanList = new Morpheus_objectList(globals.getDisplay());
                    meanList.setMissing(globals.getObjList().getMissing());
                    meanList.setDim(globals.getObjList().getDim());
                    ListIterator<Morpheus_object> oli = groupMeans.listIterator();
                    while(oli.hasNext()) {
                        meanList.addObject(oli.next());
                    } // objects from list
                    // The grouping gives every group a size of one, one entry per group of the
                    // source list; for example, three groups give [1, 1, 1].
                    LinkedList<Integer> gIList = new LinkedList<Integer>();
                    int nGroups = globals.getObjList().getNGroups();
                    for(int i=0; i<nGroups; i++) {
                        gIList.add(1);
                    } // create integer list of groups        
                    meanList.group(gIList);
                    // Labels are copied by index from the source list, so each mean keeps the
                    // label of its group; the label list is read for exactly nGroups entries.
                    String[] gLabels = new String[nGroups];
                    LinkedList<String> gLabelList = globals.getObjList().getGroupLabelList();
                    for(int i=0; i<nGroups; i++) {
                        gLabels[i] = gLabelList.get(i);
                    } // create labels
                    meanList.labelGroups(gLabels);                  
                    Morpheus_objectList holdList = globals.getObjList();
                    globals.setObjList(meanList);
                    Morpheus_fileIO_morpheus dataLoader = new Morpheus_fileIO_morpheus(globals);
                    if(dataLoader == null) {
                        globals.setObjList(holdList);
                        display.resetCursor();
                        return;
                    }
                    dataLoader.writeMorpheusDataFile(oFileName);
                    globals.setObjList(holdList);            
                    return; 
                } // group means
                saveSyntax();
                return;
            } // save means
            
            return;
        } // OBJECT SAVE command
        
        // The index is 1-based as typed by the user, and is checked against the object count
        // before use.
        if(cmd.equalsIgnoreCase("RENAME")) {
            if(globals.getObjList().getNObjects() <= 0) {
                noObjectsError();
                return;
            } // if nothing
            if( ! st.hasMoreTokens()) {
                renameSyntax();
                return;
            } // no index
            cmd = st.nextToken();
            int i;
            int maxI = globals.getObjList().getNObjects();
            // LAST becomes the count itself, which is the 1-based index of the final object; with
            // 5 objects, LAST becomes 5 and element 4 is fetched below.
            if(cmd.equalsIgnoreCase("LAST")) {
                i = maxI;
            } else {
                try {
                    // A token that is neither LAST nor an integer gets the syntax message rather
                    // than the range error.
                    i = Integer.parseInt(cmd);
                }
                catch(Exception e) {
                    renameSyntax();
                    return;
                } // catch convert error
            } // check
            // The valid range is 1 to maxI inclusive; an out-of-range index prints the range and
            // stops without reading a label.
            if((i < 1)|(i > maxI)) {
                display.error("Index out of range: 1-" + maxI);
            } else {
                if( ! st.hasMoreTokens()) {
                    renameSyntax();
                    return;
                } // if no label
                cmd = st.nextToken();
                // Converts the 1-based user index to the zero-based index the list uses.
                Morpheus_object o = globals.getObjList().getObjectI(i-1);
                // The old label is read before the change so that the confirmation can show both
                // labels.
                String original_label = o.getLabel();
                // Only the single token after the index becomes the label, so later words are
                // ignored.
                globals.getObjList().setObjectLabel(o,cmd);
                globals.setPlotNeedsInit();
                display.text("\tLabel of Obj " + i +
                             " changed from " + 
                             original_label + 
                             " to " + cmd);
            } // at least within range
            return;
        } // rename
        
        // With no argument the whole data set is listed, "*" lists every object, GROUPS lists the
        // groups, and any other token is handed to processListObjectI as an object index.
        if(cmd.equalsIgnoreCase("LIST") || cmd.equalsIgnoreCase("L")) {
            if(! st.hasMoreTokens()) {
                // no parms
                globals.getObjList().listData();
                return;
            } // no parms
            cmd = st.nextToken();
            if(cmd.equals("*")) {
                globals.getObjList().listObjects("");
                return;
            } // all objects
            if(cmd.equalsIgnoreCase("GROUPS")) {
                globals.getObjList().listGroups();
                return;
            } // group list
            processListObjectI(cmd);
            return;            
        } // LIST option for OBJECT
        
        // REFLECT needs at least one object and a sequence; the sequence is checked against the
        // object count before anything changes.
        if(cmd.equalsIgnoreCase("REFLECT")) {
            if(globals.getObjList().getNObjects() <= 0) {
                noObjectsError();
                return;
            }
            if(! st.hasMoreElements()) {
                reflectSyntax();
                return;
            } // no parms
            String s = st.nextToken().trim().toUpperCase();
            // "*" is replaced by "-" before parsing so that the parser receives its own form for
            // the full range, matching what reflectSyntax promises.
            if(s.equals("*")) { 
                s = "-"; 
            } // all
            Morpheus_sequenceParser msp = new Morpheus_sequenceParser();
            // Parsing against the object count rejects indices outside the list; the parser
            // supplies the message.
            if( ! msp.parse(s,globals.getObjList().getNObjects())) {
                display.error(msp.getErrorString()); 
                return;
            } // if problem
            globals.setPlotNeedsInit();
            // The parser's sorted, de-duplicated list means an object named twice in the sequence
            // is reflected only once.
            globals.getObjList().reflectObjects(
                msp.getSortedUniqueArrayList());
            return;
        } // REFLECT option for OBJECT
        
        if(cmd.equalsIgnoreCase("ADDDIM")) {
            if(globals.getObjList().getNObjects() <= 0) {
                noObjectsError();
                return;
            }
            // The plot is flagged before the dimension is added, since every object changes shape.
            globals.setPlotNeedsInit();
            globals.getObjList().addDim();
            return;
        } // ADDDIM option for OBJECT
        
        // The whole parameter string is echoed back so the user sees exactly what failed to match.
        display.newline();
        display.error("(OBJECTS) Command not recognized - " + cmdParms);
        return;
    } // cmdProcessor

    
    /**
     * Only the first token is read, and any later ones are ignored. The integer is passed on as
     * typed, with no range check here, together with a formatter built from the global field width
     * and decimal places.
     */
    private void processListObjectI(String listParms) {
        if(globals.getObjList().getNObjects() < 1) {
            display.error("No objects");
            return;
        }
        String invalidIndexString = "Invalid object index.";
        
        StringTokenizer st = new StringTokenizer(listParms);
        if( ! st.hasMoreTokens()) {
            display.error(invalidIndexString);
            return;
        } // if nothing
        int index;
        try {
            // Integer.valueOf throws NumberFormatException for a non-numeric token, which is
            // caught below and reported as an invalid index.
            index = Integer.valueOf(st.nextToken());
        }
        catch (NumberFormatException e1) {
            display.error(invalidIndexString);
            return;
        } // catch invalid index
        
        // all is going well
        globals.getObjList().listObjectI(index,
            new Morpheus_numberFormatter(globals.getFieldWidth(),globals.getDecimalPlaces()));
        return;
        
    } // processListObjectI

    /**
     * Usage text for REFLECT, printed when the sequence argument is missing.
     */
    private void reflectSyntax() {
        display.beep();
        display.text(" SYNTAX: OBJECT REFLECT iSeq or *");
        display.text("  where iSeq indicates the objects to reflect.");
        display.text("  A '*' means all objects.");
    } // reflectSyntax
    

} // objCmdProcessor
