/*
 * Turns the measurement definitions held in the shared object list into text and computes each
 * object's value for each measurement. listDefs and listAll write lines to the display. saveAll
 * writes a space-separated table to a file in the current directory. Both listAll and saveAll call
 * getMeaValString once per object and measurement pair. The globals and display are fetched once
 * in the constructor and reused by every method.
 */
package obdaDex;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import zallator.Morpheus_GUIdisplay;

import ralvetro.Morpheus_eFilemode;
import ralvetro.Morpheus_globals;

import rallelin.Morpheus_curve;
import rallelin.Morpheus_mea;
import rallelin.Morpheus_object;
import rallelin.Morpheus_objectList;
import rallelin.Morpheus_point;

/*
 * This class provides methods to list measurements and save them to a text file.
 */
public class Morpheus_meaUtil {

	Morpheus_globals globals = null;
	Morpheus_GUIdisplay display = null;

	public Morpheus_meaUtil(Morpheus_globals g){
		globals = g;
		display = globals.getDisplay();
	}
	/*
	 * Don't actually list measurements: just put up a display list of definitions.
	 */
	public void listDefs(){
		ListIterator<Morpheus_mea> mli = globals.getObjList().getMeasurements();
		
		int count = 0;
		while (mli.hasNext()){
			count++;
			Morpheus_mea m = mli.next();
			// Definitions are numbered from 1, in the order the measurement iterator returns them.
			String s = (count) + ". " + m.getTypeString();
			String s2 = m.getLabel();
			s += " \t\"" + s2 + "\""; 
			int nParms = m.getNParms();
			s2 = "";
			// The cases fall through, so a three-parameter measurement prints K, then J, then I,
			// and a two-parameter one prints J then I. For example, i=1, j=2, k=3 gives " 3 2 1".
			// Any other count prints only I.
			switch (nParms){
				case 3:
					s2 += " " + m.getK();
				case 2:
					s2 += " " + m.getJ();
			}
			s2 += " " + m.getI();
			s += s2; 
			display.text(s);
		}
	}

	public void listAll(){
		listDefs();
		display.text("");
		Morpheus_objectList ol = globals.getObjList();
		int nObj = ol.getNObjects();
		for (int i=0; i<nObj; i++){
			// A fresh iterator is taken for every object, because the previous object's loop has
			// used up the last one.
			ListIterator<Morpheus_mea> mli = ol.getMeasurements();
			Morpheus_object o = ol.getObjectI(i);
			// Objects are numbered from 1, and each measurement value is appended after a tab.
			String s = (i+1) + ". \"" + o.getLabel() + "\"";
			while (mli.hasNext()){
				Morpheus_mea m = mli.next();
				s += "\t" + this.getMeaValString(o, m);
				//todo: units!
			}
			display.text(s);
		}
		display.text("\n\tListAll Under construction.");
	}

	public void listI(int i){
		display.text("\n\tListI Under construction.");
	}
	/*
	 * Save all measurements to the specified file.
	 */
	public void saveAll(String fn){
        // The file name is always resolved against the current directory, even if fn holds a path
        // of its own.
        String outFileName = globals.getCurrentDirectory() + File.separator + fn;
        File outFile = new File(outFileName); 
        if (outFile.exists()){
            // Only in ASK mode is the user asked; in any other mode an existing file is
            // overwritten with just a notice.
            if (globals.getFilemode() == Morpheus_eFilemode.ASK){
                if (!display.queryYesNo("File Exists", outFileName + " exists. Overwrite?")){
		            display.text("\tSaving to existing file \"" + fn + "\" in \"" + globals.getCurrentDirectory() + "\" cancelled.");
		            return;
                }
            }
            display.text("\tOverwriting existing file \"" + fn + "\" in \"" + globals.getCurrentDirectory() + "\".");
            display.newline();
        }

        try {
            // The false flag truncates the file. Try-with-resources closes the writer before the
            // success message below, so that message comes only after the data has been flushed.
            try (BufferedWriter outFileWriter = new BufferedWriter(new FileWriter(new File(outFileName), false))) {
                //header line; group columns only when there is more than one group
                Morpheus_objectList ol = globals.getObjList();
                outFileWriter.write("Object ");
                // The group columns are written only when there are two or more groups, and the
                // data rows below test the same condition, so the header and rows keep the same
                // number of columns.
                if (ol.getNGroups() > 1){
                    outFileWriter.write("GroupI ");
                    outFileWriter.write("GroupLabel ");
                }
                //List meas labels
                ListIterator<Morpheus_mea> mli = ol.getMeasurements();
                while (mli.hasNext()){
                    Morpheus_mea m = mli.next();
                    String mLabel = m.getLabel();
                    // An empty label is replaced by the type string and the reference indices. For
                    // example, a distance between points 2 and 5 becomes the type string followed
                    // by ".2.5".
                    if (mLabel.length() <= 0){
                        //turn type and reference points to Label
                        mLabel = m.getTypeString() + "." + m.getI();
                        switch (m.getType()){
                            case Morpheus_mea.MEA_DISTANCE:
                                mLabel += "." + m.getJ();
                                break;
                            case Morpheus_mea.MEA_ANGLE:
                            case Morpheus_mea.MEA_TRIAREA:
                                mLabel += "." + m.getJ();
                                mLabel += "." + m.getK();
                                break;
                        }
                    }
                    outFileWriter.write("\"" + mLabel + "\" ");
                }
                outFileWriter.newLine();

                int nObj = ol.getNObjects();
                for (int i=0; i<nObj; i++){
                    // The measurement iterator is renewed for each row, because the header loop
                    // and any earlier rows have exhausted it.
                    mli = ol.getMeasurements();
                    Morpheus_object o = ol.getObjectI(i);
                    String s = (i+1) + " \"" + o.getLabel() + "\"";
                    if (ol.getNGroups() > 1){
                        // Group IDs are taken as 1-based, while getGroupILabel is given a 0-based
                        // index, hence g-1.
                        int g = o.getGroupID();
                        s += " " + g + " ";
                        s += ol.getGroupILabel(g-1);
                    }
                    while (mli.hasNext()){
                        Morpheus_mea m = mli.next();
                        s += " " + this.getMeaValString(o, m);
                        //todo: units!
                    }
                    outFileWriter.write(s);
                    outFileWriter.newLine();
                }
            }
            display.text("\tMeasurements saved to " + outFile.toString());
        } catch (IOException ex) {
            Logger.getLogger(Morpheus_meaUtil.class.getName()).log(Level.SEVERE, null, ex);
            display.error("Cannot save measurements: " + ex.getMessage());
        }
	}
	/*
	 * Return a String containing the measurement value
	 */
	public String getMeaValString(Morpheus_object o, Morpheus_mea m){
		// "NaN" is returned when indices are out of range or a computation is rejected. "NA" is
		// returned when a referenced point or curve is marked missing.
		String s = "NaN";
		String missingString = "NA";
		//todo:units!!
		int i = m.getI();
		int n;
		switch (m.getType()){
			case Morpheus_mea.MEA_DISTANCE:
				int j = m.getJ();
				n = o.getNPoints();
				if (i < 1 | j < 1 | i > n | j > n) break; //point#s outta range
				//order points
				if (i > j){
					int hold = i;
					i = j; j = hold;
				}
				//get points
				Morpheus_point p1 = null,p2 = null;
				ListIterator<Morpheus_point> pli = o.getPoints();
				boolean notDone = true;
				int count=0;
				// Positions are counted from 1, and the walk stops once the j-th point is taken.
				// For i=2, j=4: position 1 is skipped, 2 becomes p1, 3 is skipped, 4 becomes p2,
				// and the loop ends.
				while (pli.hasNext()&notDone){
					count++;
					if (count == i){ 
						p1 = pli.next();
						// A distance from a point to itself takes the same point for both ends.
						if (count == j){ p2 = p1; notDone = false; }
					} else if (count == j){
						p2 = pli.next();
						notDone = false;
					} else {
						pli.next();
					}
				} //todo: err for points not found
				if (p1.isMissing() | p2.isMissing() ) return missingString;
				double d = Morpheus_utils.interPointDistance(o.getNDim(), p1.getCoordinates(), p2.getCoordinates() );
				s = globals.format(d );
				break;
			case Morpheus_mea.MEA_ANGLE:
			case Morpheus_mea.MEA_TRIAREA:
			//todo: negatives, > 180, etc.
				j = m.getJ();
				int k = m.getK();
				n = o.getNPoints();
				// Each of the three point indices must lie in 1..n, or the result stays "NaN".
				if (i < 1 | i > n) break; //point#s outta range
				if (j < 1 | j > n) break; //point#s outta range
				if (k < 1 | k > n) break; //point#s outta range
				p1 = null;
				p2 = null;
				Morpheus_point p3 = null;
				pli = o.getPoints();
				count=0;
				notDone = true;
				// Every point is compared against all three indices, because i, j and k can come
				// in any order or repeat. The loop ends once all three are found.
				while (pli.hasNext()&notDone){
					count++; 
					Morpheus_point p = pli.next();
					if (count == i)p1 = p;
					if (count == j) p2 = p;
					if (count == k) p3 = p;
					notDone = (p1 == null | p2 == null | p3 == null);
				}
				if (p1 == null|p2 == null|p3 == null) break; //err: points not found
				if (p1.isMissing() | p2.isMissing() | p3.isMissing() ) return missingString;
				if (m.getType() == Morpheus_mea.MEA_ANGLE){
					double theta = Morpheus_utils.getAngle(o.getNDim(), p1.getCoordinates(), p2.getCoordinates(), p3.getCoordinates() );
					// A negative angle from getAngle leaves the result as "NaN".
					if (theta < 0) break;
						s = globals.format(theta);
				} else {
					double area = Morpheus_utils.getTriArea(o.getNDim(), p1.getCoordinates(), p2.getCoordinates(), p3.getCoordinates() );
					// The absolute value is used, so the triangle area does not depend on the
					// winding order of the three points.
					s = globals.format(Math.abs(area) ); //todo: directed?
				}
				break;
			case Morpheus_mea.MEA_PERIMETER:
			case Morpheus_mea.MEA_ARCLENGTH:
				n = o.getNCurves();
				// Curve indices are 1-based. Because of this range check, the walk below always
				// reaches curve i, so c is set.
				if (i < 1 | i > n) break; //curve#s outta range
				Morpheus_curve c = null;
				ListIterator<Morpheus_curve> cli = o.getCurves();
				notDone = true;
				count=0;
				while (cli.hasNext()&notDone){
					count++; 
					if (count == i){
						c = cli.next();
						notDone = false;
					} else {
						cli.next(); 
					}
				}
				if (c.isMissing() ) return missingString;
				double l;
				if (m.getType() == Morpheus_mea.MEA_ARCLENGTH){
					l = Morpheus_utils.getCurveArcLength(c);
				} else {
					l = Morpheus_utils.getCurvePerimeter(c);
				}
				s = globals.format(l);
				break;
			// Only 2D objects produce an area; for any other dimension the result stays "NaN".
			case Morpheus_mea.MEA_AREA: //area & volume
				int nDim = o.getNDim();
				if (nDim != 2) break;
				//3D todo:volume
				//2D area
				//get indexed curve
				c = o.getCurve(i);
				if (c == null || c.isMissing() ) break;
				double area = Morpheus_utils.getArea(o.getNDim(), c);
				// A negative area from getArea is reported as "NaN".
				if (area < 0) break;
				s = globals.format(area);
				break;
			default:
				s = "ToDo";
		}
		return s;
	}
}
