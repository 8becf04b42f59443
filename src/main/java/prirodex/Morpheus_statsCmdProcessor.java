/*
 * Runs STATS commands against the shared object list; PCA is the only subcommand handled. A bare
 * STATS PCA refuses lists with missing primary points, runs the PCA held by the analyses object on
 * the primary-point matrix, and prints eigenvectors, eigenvalues and projections. STATS PCA SAVE
 * PROJECTIONS reads the projections held by that same PCA object and reports an error when it
 * holds none. Otherwise it writes them as a data file with header remarks, the list's remarks,
 * object labels, and commands that recreate the current grouping.
 */
package prirodex;

import java.util.ListIterator;
import java.util.StringTokenizer;

import morpheus_analyses.Morpheus_analyses;

import zallator.Morpheus_GUIdisplay;

import ralvetro.Morpheus_globals;

import dorvalia.Morpheus_fileIO_morpheus;

import rallelin.Morpheus_object;

import morpheus_stats.Morpheus_PCA;

import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;

public class Morpheus_statsCmdProcessor {
    private Morpheus_globals globals = null;
    private Morpheus_GUIdisplay display = null;
    /**
     * Supplies the PCA object shared between a PCA run and a later SAVE; the results live there
     * and not in this class.
     */
    private Morpheus_analyses analyses = null;
    
    /**
     * The display is taken from globals once; the analyses object is kept so that every PCA
     * command uses the same PCA instance.
     */
    public Morpheus_statsCmdProcessor(Morpheus_globals g, Morpheus_analyses a) {
        globals = g;
        display = globals.getDisplay();
        analyses = a;
    } // constructor
    
    private void noObjectsError() {
        display.error("No objects.");
    } // noObjects
    private void syntax() {
        display.beep();
        display.text("SYNTAX: STATS cmd[PRIPTPCA] [parms]");
    } // syntax
    private void pcaSyntax() {
        display.beep();
        display.text("SYNTAX: STATS PCA [SAVE what[eigenvectors|eigenvalues|projections] filename]");
    }
    private void pcaSaveSyntax() {
        display.beep();
        display.text("SYNTAX: STATS PCA SAVE what[projections] fn");
    }
    
    /**
     * The object count is checked before parsing, so even a bare or malformed STATS command
     * reports "No objects." when the list is empty.
     */
    public void cmdProcessor(String cmdParms) {
        if(globals.getObjList().getNObjects() < 1) {
            noObjectsError();
            return;
        } // if no objects
        
        StringTokenizer st = new StringTokenizer(cmdParms);
        if( ! st.hasMoreTokens()) {
            syntax();
            return;
        } // no command
        String cmd = st.nextToken().toUpperCase();
        if(cmd.equalsIgnoreCase("PCA")) {
            
            if(st.hasMoreElements()) {
                cmd = st.nextToken().toUpperCase();
                
                // PCA SAVE
                //==========
                if(cmd.equals("SAVE")) {
                    // What should we save?
                    // ====================
                    String filename;
                    // SAVE needs a "what" token followed by a filename token; anything after the
                    // filename is ignored.
                    if( ! st.hasMoreElements()) {
                        pcaSaveSyntax();
                        return;
                    } // no what
                    cmd = st.nextToken().toUpperCase();
                    if(! st.hasMoreElements()) {
                        pcaSaveSyntax();
                        return;
                    } // no filename
                    filename = st.nextToken();
                    if((cmd.equals("PRO"))||(cmd.equals("PROJECTIONS"))) {
                        // write projections
                        //-------------------
                        Morpheus_PCA pca = analyses.getPrimaryPointPCA();
                        // The projections must already exist in the shared PCA object, which
                        // happens after a bare STATS PCA.
                        if(pca.getProjections() == null) {
                            display.error("No projections available.");
                            
                        } else {
                            
                            // get remarks
                            //------------
                            ListIterator<String> rli = globals.getObjList().getRemarks();
                            // Remarks are counted first to size the array, and the iterator is
                            // then used up, so a fresh one is fetched before copying.
                            int nRemarks = 0;
                            while (rli.hasNext()) {
                                nRemarks++;
                                String s = rli.next();
                            }
                            int remarkOffset = 2; // header lines ahead of the copied remarks
                            // The array holds two header lines followed by the list's remarks;
                            // with 3 remarks it has 5 entries and the remarks go into slots 2 to
                            // 4.
                            String[] remarks = new String[remarkOffset + nRemarks];
                            remarks[0] = "*Principal component projections (scores).";
                            remarks[1] = "";
                            rli = globals.getObjList().getRemarks();
                            int rCount = 0;
                            while (rli.hasNext()) {
                                remarks[remarkOffset + rCount] = rli.next();
                                rCount++;
                            }
                            
                            // get object labels 
                            //------------------
                            String[] objLabels = new String[globals.getObjList().getNObjects()];
                            // Labels are taken in list order, one per object, for the file writer
                            // to pair with rows of the projection matrix.
                            ListIterator<Morpheus_object> oli = globals.getObjList().getObjects();
                            int oCount = 0;
                            while (oli.hasNext()) {
                                Morpheus_object o = oli.next();
                                objLabels[oCount] = o.getLabel();
                                oCount++;
                            }
                            
                            // get grouping
                            //-------------
                            String[] commands = null;
                            // For grouping type 3 commands stays null and no grouping lines are
                            // written. Every other type produces two lines: a COMMAND GROUP line
                            // and a COMMAND LABEL GROUPS line.
                            int groupingType = globals.getObjList().getGroupingType();
                            if(groupingType != 3) {
                                commands = new String[2];
                                int nGroups = globals.getObjList().getNGroups();
                                String strVal = "COMMAND GROUP";
                                switch(groupingType) {
                                    case 1:
                                        // Type 1 appends getGroupN_I for each group; two groups
                                        // returning 4 and 6 give "COMMAND GROUP 4 6".
                                        for(int i=0; i<nGroups; i++) {
                                            strVal +=
                                                " " + 
                                                globals.getObjList().getGroupN_I(i);
                                        } // for each group
                                        break;
                                    case 2:
                                        // Type 2 appends the grouping filename instead; any other
                                        // type leaves a bare "COMMAND GROUP".
                                        strVal +=
                                            " " + 
                                            globals.getObjList().getGroupingFilename();
                                        break;
                                    default:
                                        break;
                                } // switch
                                commands[0] = strVal;
                                strVal = "COMMAND LABEL GROUPS";
                                // One label token is appended per group, in group order, matching
                                // the order used in the GROUP line.
                                for(int i=0; i<nGroups; i++) {
                                    strVal +=
                                            " " + 
                                            globals.getObjList().getGroupLabel_I(i);
                                } // for each group
                                commands[1] = strVal;
                            }
                            
                            Morpheus_fileIO_morpheus dataLoader = new Morpheus_fileIO_morpheus(globals);
                            // The raw projection array is written with the remarks, labels and
                            // commands built above. On failure only the cursor is reset, because
                            // the writer handles the error message.
                            boolean ok = dataLoader.writeMorpheusDataFile(
                                pca.getProjections().getData(),
                                filename,
                                remarks, objLabels,
                                commands);
                            if( ! ok) { display.resetCursor(); }
                        } // have projections
                        
                    } else if((cmd.equals("VEC"))||(cmd.equals("EIGENVECTORS"))) {
                        // write eigenvectors
                        //--------------------
                        display.error("Not yet implemented.");
                    } else if((cmd.equals("VAL"))||(cmd.equals("EIGENVALUES"))) {
                        // write eigenvalues
                        //-------------------
                        display.error("Not yet implemented.");
                    } else {
                        pcaSaveSyntax();
                    } // what?
                    return;
                } // PCA SAVE
                // Subcommands other than SAVE are a syntax error.
                pcaSyntax();
                return;
                
                // PCA by itself
                //==============
            } else {
                // Missing primary points are refused before the matrix is built, because the PCA
                // runs on complete data.
                if(globals.getObjList().hasMissingPrimaryPoints()) {
                    display.error("Missing primary points not allowed.");
                    return;
                } // if missing primary points
                display.text("\tPrimary-point principal components analysis...");
                Morpheus_PCA pca = analyses.getPrimaryPointPCA();
                double[][] priPtMatrix = globals.getObjList().getPriPtMx();
                // computeDataPCA leaves its results in the PCA object, where printPCA reads them
                // next and a later SAVE finds the projections.
                pca.computeDataPCA(priPtMatrix);
                printPCA(pca);

                display.text("\tDone.");
            }
            return;
        } else {
            display.error("(STATS) Command not recognized - " + cmdParms);
            return;
        }
        
    } // cmdProcessor
    
    /**
     * Prints one line per row of the eigenvector matrix, then all eigenvalues on a single line,
     * then one line per projected row. Each value passes through globals.format and is preceded by
     * a space, and only the first nE columns of the projections are printed.
     */
    private void printPCA(Morpheus_PCA pca) {
        RealMatrix E = pca.getEigenVectors();
        RealVector L = pca.getEigenValues();
        RealMatrix P = pca.getProjections();
        
        // nVars is the number of input variables (eigenvector rows), nE the number of components,
        // and n the number of projected rows.
        int nVars = E.getRowDimension();
        int nE = E.getColumnDimension();
        int n = P.getRowDimension();
        
        display.text("Eigenvectors...");
        for(int i=0; i<nVars; i++) {
            String s = "";
            for(int j=0; j<nE; j++) {
                s += " " + globals.format( E.getData()[i][j] );
            }
            display.text(s);
        } // for each var        
        display.text("Eigenvalues...");
        String s = "";
        for(int j=0; j<nE; j++) {
            s += " " +  globals.format(L.getEntry(j));
        }
        display.text(s);
            
        display.newline();
        display.text("Projections...");
        display.newline();
        for(int i=0; i<n; i++) {
            s = "";
            for(int j=0; j<nE; j++) {
                s += " " + globals.format(P.getData()[i][j]);
            }
            display.text(s);
        } // for each point
        display.newline();
        
    } // printPCA

} // statsCmdProcessor
