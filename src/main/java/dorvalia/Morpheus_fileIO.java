package dorvalia;

import java.io.BufferedReader;
import java.io.FileReader;

import ralvetro.Morpheus_globals;

import rallelin.Morpheus_objectList;

import zallator.Morpheus_GUIdisplay;

/**
 * Base class of the data file readers and writers: the shared state and the token readers.
 * Each token reader reports its own error and returns false on a problem.
 */
public class Morpheus_fileIO {

    /**
     * The shared state here persists between reads, so each reader sets what it needs before it
     * parses.
     */
    protected Morpheus_globals globals = null;
    protected Morpheus_GUIdisplay display = null;
    /**
     * Taken at construction, so a list swapped into globals before then is the one used.
     */
    protected Morpheus_objectList objList = null;
    /**
     * Every token reader below dereferences msr, so a stream reader must be in place before any of
     * them is called.
     */
    protected Morpheus_streamReader msr = null;
    protected String strVal = null;
    protected int intVal = 0;
    protected double dblVal = 0;
    protected boolean isMissing = false;
    protected boolean objActive = false;
    /**
     * getPt writes indexes 0 to objList.getDim()-1 of this array. It has to be reallocated
     * whenever the dimension changes, or a larger dimension overruns it.
     */
    protected double[] coordinateArray = null;
    protected String filename = null;
    protected FileReader inFile = null;
    protected BufferedReader inFileBuf = null;

    public Morpheus_fileIO(Morpheus_globals g) {
        globals = g;
        display = g.getDisplay();
        objList = g.getObjList();
    }

    /**
     * Callers return this value directly, so a failed read yields whatever the display reports for
     * the error.
     */
    protected boolean error(String msg) {
        return display.error(msg);
    }

    /**
     * Tells where the reader stands, after an error already given.
     */
    protected boolean errorLocationInfo() {
        display.text("\tAround line " + msr.lineno() + " in " + filename + ".");
        return false;
    }

    protected void text(String s) {
        display.text(s);
    }

    protected void warning(String s) {
        display.warning(s);
    }

    /**
     * The next token as an integer into intVal, or the missing mark (isMissing). strVal is kept.
     */
    protected boolean getIntToken() {
        // A read failure and end of file are reported the same way, with the line number taken
        // when the error is built.
        if (!readNumberToken()) return error("Problem reading integer around line " + msr.lineno() + " in " + filename + ".");
        // For a missing mark intVal is not touched, so it still holds the previously parsed
        // integer.
        if (isMissing) return true;
        try {
            intVal = Integer.parseInt(msr.strVal);
        } catch (NumberFormatException e) {
            return error("Problem reading integer around line " + msr.lineno() + " in " + filename + ".");
        }
        return true;
    }

    /**
     * The next token as a double into dblVal, or the missing mark (isMissing). strVal is kept.
     */
    protected boolean getDoubleToken() {
        if (!readNumberToken()) return error("Problem reading number around line " + msr.lineno() + " in " + filename + ".");
        // As with integers, a missing mark leaves dblVal holding the previous value.
        if (isMissing) return true;
        if (!msr.parseScientific(msr.strVal)) return error("Problem reading number around line " + msr.lineno() + " in " + filename + ".");
        dblVal = msr.dblVal;
        return true;
    }

    /**
     * isMissing is recomputed on every successful read, so a mark seen on an earlier token does
     * not carry over. Reaching end of file counts as a failure even when readToken itself
     * succeeded.
     */
    private boolean readNumberToken() {
        if (!msr.readToken() || msr.endOfFile()) return false;
        isMissing = objList.checkMissing(msr.strVal);
        return true;
    }

    /**
     * The next token, quoted or bare, into strVal without its quotes.
     */
    protected boolean getQuotedToken() {
        // This returns exactly what getStringToken returns, so any quote handling comes from
        // msr.readToken.
        return getStringToken();
    }

    /**
     * The next token into strVal as raw text.
     */
    protected boolean getStringToken() {
        if (!msr.readToken() || msr.endOfFile()) return error("Problem reading text around line " + msr.lineno() + " in " + filename + ".");
        strVal = msr.strVal;
        return true;
    }

    /**
     * The rest of the current line into strVal, trimmed.
     */
    protected boolean getRestOfLineToken() {
        if (!msr.readLine()) return error("Problem reading line " + msr.lineno() + " in " + filename + ".");
        // A null line becomes "", so callers can take its length or store it without a null check.
        strVal = (msr.strVal == null) ? "" : msr.strVal.trim();
        return true;
    }

    /**
     * One point of objList.getDim() coordinates into coordinateArray; a coordinate equal to the
     * missing mark sets isMissing. strVal is kept.
     */
    protected boolean getPt() {
        // isMissing is cleared once per point, not per coordinate, so a single missing coordinate
        // marks the whole point. The slot of a missing coordinate keeps the value from the
        // previous point.
        isMissing = false;
        for (int i = 0; i < objList.getDim(); i++) {
            if (msr.readDouble()) {
                coordinateArray[i] = msr.dblVal;
                // A numeric missing string is compared in Double.toString form, so a coordinate of
                // -999 is checked as "-999.0".
                if (objList.checkMissing(Double.toString(msr.dblVal))) isMissing = true;
            } else if (objList.checkMissing(msr.strVal)) {
                isMissing = true;
            } else {
                return error("Problem reading point coordinate around line " + msr.lineno() + " in " + filename + ".");
            }
        }
        return true;
    }
}
