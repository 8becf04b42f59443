/*
 * Describes one measurement request: a type code, a label and one to three integer indices. Each
 * constructor stores the indices it receives, records their count in nParms, and derives a short
 * type string and whether the type works on point sets or on curves. Types 1 to 3 use points and
 * types 4 to 6 use curves.
 */
package rallelin;

public class Morpheus_mea {
    ///////////////////////////////////////////////////////
    // MEA Types
    static public final int MEA_DISTANCE = 1;
    static public final int MEA_ANGLE = 2;
    static public final int MEA_TRIAREA = 3;
    static public final int MEA_PERIMETER = 4;
    static public final int MEA_ARCLENGTH = 5;
    static public final int MEA_AREA = 6;
    
    private int type;
    private String typeString;
    private String label;
    // Number of parms that identify an extent set
    private int nParms=1;
    // This MEA uses point sets
    private boolean usesPoints=false;
    // This MEA uses curves
    private boolean usesCurves=false;
    // Tuple of indices for this extent set
    int i,j,k;

    public Morpheus_mea(int meaType, String lbl, int ii){
        // Indices not passed to a constructor stay 0, so getJ and getK return 0 for a one-index
        // measurement; nParms tells how many indices are meaningful.
        type = meaType; setTypeString(type); label = lbl;
        i = ii;
        setUses();
    }
    public Morpheus_mea(int meaType,String lbl,int ii,int jj){
        type = meaType; setTypeString(type); label=lbl;
        nParms = 2;
        i = ii; j=jj;
        setUses();
    }
    public Morpheus_mea(int meaType,String lbl,int ii,int jj,int kk){
        type = meaType; setTypeString(type); label=lbl;
        nParms = 3;
        i = ii; j=jj; k=kk;
        setUses();
    }
    private void setUses(){
        // A type outside 1 to 6 matches no case, leaving both usesPoints and usesCurves false.
        switch(type){
            case MEA_DISTANCE: case MEA_ANGLE: case MEA_TRIAREA:
                usesPoints=true; usesCurves=false;
                break;
            case MEA_PERIMETER: case MEA_ARCLENGTH: case MEA_AREA:
                usesPoints=false; usesCurves=true;
                break;
        }
    }
    private void setTypeString(int meaType){
        // For an unknown type no case runs and typeString stays null.
        switch(meaType){
            case Morpheus_mea.MEA_DISTANCE:
                typeString = "DIST";
                break;
            case Morpheus_mea.MEA_ANGLE:
                typeString = "ANGL";
                break;
            case Morpheus_mea.MEA_TRIAREA:
                typeString = "TRIAREA";
                break;
            case Morpheus_mea.MEA_PERIMETER:
                typeString = "PERI";
                break;
            case Morpheus_mea.MEA_ARCLENGTH:
                typeString = "ARCL";
                break;
            case Morpheus_mea.MEA_AREA:
                typeString = "AREA";
                break;
        }
    }
    //////////////////////////////////
    
    public int getType(){return type;}
    public String getLabel(){return label;}
    public int getI(){return i;}
    public int getJ(){return j;}
    public int getK(){return k;}
    public String getTypeString(){return typeString;}
    /**
     * Callers can use this count to know which of getI, getJ and getK hold indices given at
     * construction.
     */
    public int getNParms(){return nParms;}
    public boolean getUsesPoints(){return usesPoints;}
    public boolean getUsesCurves(){return usesCurves;}

}
