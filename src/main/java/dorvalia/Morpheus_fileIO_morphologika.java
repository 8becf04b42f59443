/*
 * Converts between the shared object list and the morphologika text format, where bracketed
 * section headers such as [individuals] or [rawpoints] are followed by their values and lines
 * starting with an apostrophe are remarks. Reading runs one loop that branches on each upper-cased
 * header. Private helpers consume each section through the inherited stream reader and leave
 * results in the shared strVal and intVal fields. Names, groups and user variables are collected
 * during the loop and applied to the objects after the file ends. Writing emits the same sections
 * in a fixed order, taking the landmark count and variable labels from the first object.
 */
package dorvalia;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.StringTokenizer;

import ralvetro.Morpheus_globals;

import rallelin.Morpheus_link;
import rallelin.Morpheus_object;
import rallelin.Morpheus_point;
import rallelin.Morpheus_poly;
import rallelin.Morpheus_userVar;

/**
 * Morpheus_fileIO_morphologika reads and writes files in the morphologika format.
 */
public class Morpheus_fileIO_morphologika extends Morpheus_fileIO
{
/**
 * Set by getWireFrame and getPolygon when they stop on a line starting with '[': the main read
 * loop then skips its next read and treats that line, still held in strVal, as the next header. It
 * is cleared as soon as it is consumed.
 */
private boolean holdHeader = false;

	/**
	 * Constructor.
	 * @param g a reference to global data.
	 */
	public Morpheus_fileIO_morphologika(Morpheus_globals g) { super(g); }

	/**
	 * Read a set of points in Morphologika data format.
	 * @param String fn the file name.
	 * @return boolean return true if file read without apparent problem.
	 */
	public boolean readMorphologikaDataFile(String fn)
	{
		if (objList == null) return error("loadMorpheusDataFile - No object list. Impossible condition. Contact author.");

		// The list is emptied first, so a read always replaces earlier data; this is also why the
		// existing-objects check under [RAWPOINTS] only fails when a file holds a second such
		// section.
		objList.clear(); 
        objList.setHasImports(); 

		// The file name is resolved against the current directory kept in the shared globals.
		filename = globals.getCurrentDirectory() + File.separator + fn;
		try { inFile = new FileReader(new File(filename)); }
		catch (FileNotFoundException e) { return error("File \"" + fn + "\" not found in \"" + globals.getCurrentDirectory() + "\""); }

		inFileBuf = new BufferedReader(inFile);	

		// Every helper below reads through msr, so they all advance the same position in the file.
		msr = new Morpheus_streamReader(inFileBuf);

		objList.setDataSourceName(filename);

		// Counts and labels gathered here are applied only after the whole file has been read, so
		// their sections may come before or after [RAWPOINTS].
		int nObjects = 0, nLandmarks = 0;
		String[] objectLabels=null, groupLabels=null;
		int[] groupN=null;
		String[] varLabels=null, varValues=null;
		
		while (!msr.endOfFile())
		{
			// When a helper has already read the next header, reading again would skip it.
			if (!holdHeader)
			{
				if (!msr.readLine()) return error("Problem reading line");
				strVal = msr.strVal;
			}
			else holdHeader = false;

			if (strVal == null) continue;
			if (strVal.length() <= 0) continue;
			// This test runs before trimming, so an indented apostrophe line falls through to the
			// last branch and is kept trimmed and upper-cased instead of unchanged.
			if (strVal.charAt(0) == '\'')
			{
				if (!objList.addRemark(strVal)) return errorLocationInfo();
				continue;
			}
			
			// Upper-casing makes header matching case-insensitive, which lets the lower-case
			// headers written below be read back.
			strVal = strVal.trim().toUpperCase();

			if (strVal.equals("[INDIVIDUALS]"))
			{
				// The count is the first line after the header that is neither blank nor a remark;
				// a non-integer line ends the read with an error.
				if (!intReadLineSkipRemarksAndBlanks()) return false;
				nObjects = intVal;
			}
			else if (strVal.equals("[LANDMARKS]"))
			{
				if (!intReadLineSkipRemarksAndBlanks()) return false;
				nLandmarks = intVal;
			}
			else if (strVal.equals("[DIMENSIONS]"))
			{
				if (!intReadLineSkipRemarksAndBlanks()) return false;
				objList.setDim(intVal);
			}
			else if (strVal.equals("[GROUPS]"))
			{
				// The section is one line of label/count pairs, e.g. "M 4 F 6" gives g=2, labels
				// {M, F} and counts {4, 6}; "M 4 F" has three tokens and is rejected.
				if (!readLineSkipRemarksAndBlanks()) return false;
				if (strVal == null) return false;
				if (strVal.length() == 0) return false;
				StringTokenizer st = new StringTokenizer(strVal);
				if ((st.countTokens() % 2) != 0)
				{
					error("Cannot have odd number of grouping tokens:" + strVal);
					return errorLocationInfo();
				}

				int g = st.countTokens()/2;
				groupLabels = new String[g];
				groupN = new int[g];
				if ((groupLabels == null) | (groupN == null))
				{
					error("Problem allocating memory for grouping.");
					return errorLocationInfo();
				}
				for (int i=0; i<g; i++)
				{
					groupLabels[i] = st.nextToken();
					String nString = st.nextToken();
					try { intVal = Integer.valueOf(nString).intValue(); } 
				    catch (NumberFormatException e) 
				    {
					    error("Bad grouping integer: " + nString);
					    return errorLocationInfo();
				    }	
					groupN[i] = intVal;
				}
			}
			else if (strVal.equals("[NAMES]"))
			{
				// [NAMES] must come after [INDIVIDUALS], because that count fixes how many label
				// lines are read.
				if (nObjects <= 0)
				{
					error("Need object number to read names.");
					return errorLocationInfo();
				}
				objectLabels = new String[nObjects];
				if (objectLabels != null) 
				{
					// Each label is a whole line, so a name may contain spaces.
					if (!readObjectLabels(nObjects, objectLabels)) return false;
				}
				else 
				{
					error("Proble allocating memroy for names.");
					return errorLocationInfo();
				}
			}
			else if (strVal.equals("[LABELS]"))
			{
				// All variable labels sit on one line separated by whitespace; their number fixes
				// how many values each [LABELVALUES] line must hold, checked after the loop.
				if (!readLineSkipRemarksAndBlanks()) return false;
				StringTokenizer st = new StringTokenizer(strVal);
				if (st.countTokens() > 0)
				{	
					int nVars = st.countTokens();
					varLabels = new String[nVars];
					for (int i=0; i<nVars; i++) varLabels[i] = st.nextToken();
				}
				else
				{
					error("Problem reading variable labels.");
					return errorLocationInfo();
				}
			}
			else if (strVal.equals("[LABELVALUES]"))
			{
				if (nObjects <= 0)
				{
					error("Object number not set.");
					return errorLocationInfo();
				}
				if (varLabels == null)
				{
					error("Variable labels not set.");
					return errorLocationInfo();
				}
				// One raw line per object is kept here and split only after the loop, when the
				// objects exist to receive the values.
				varValues = new String[nObjects];
				for (int i=0; i<nObjects; i++)
				{
					if (!readLineSkipRemarksAndBlanks()) return false;
					varValues[i] = strVal;
				}
			}
			else if (strVal.equals("[RAWPOINTS]"))
			{
				if (objList.getNObjects() > 0)
				{
					error("Cannot add points to existing list.");
					return errorLocationInfo();
				}
				// Only the object and landmark counts are checked here; the number of coordinates
				// per point comes from each object's getNDim().
				if (!((nObjects > 0) & (nLandmarks > 0)))
				{
					error("Need dimensionality and object and landmark number to read coordinates.");
					return errorLocationInfo();
				}

				// Objects get default names Obj1 to ObjN, which the [NAMES] labels replace after
				// the loop.
				for (int i=0; i<nObjects; i++) 
					if (!objList.addObject("Obj"+(i+1), false)) return errorLocationInfo();

				// Points are read object by object: all nLandmarks lines for the first object,
				// then the next, so 2 objects with 3 landmarks need 6 point lines in that order.
				ListIterator<Morpheus_object> objIter = objList.getObjects();
				while (objIter.hasNext())
				{
					Morpheus_object obj = objIter.next();
					for (int j=0; j<nLandmarks; j++) if (!getMorphologikaPtCoords(obj)) return false;
				}
			}
			else if (strVal.equals("[WIREFRAME]"))
			{
				// Both section readers run until the next header or end of file and set holdHeader
				// when they stop on a header.
				if (!getWireFrame()) return false;
			}
			else if (strVal.equals("[POLYGONS]"))
			{
				if (!getPolygon()) return false;
			}
			else if (!objList.addRemark(strVal)) return errorLocationInfo();
		}

		if (objectLabels != null)
		{
			// Compared with the objects actually created, which is zero when the file has no
			// [RAWPOINTS] section.
			if (objectLabels.length != objList.getNObjects())
			{
				error("Label and object number disagree.");
				return errorLocationInfo();
			}
			for (int i=0; i<nObjects; i++) 
				if (!objList.getObjectI(i).setLabel(objectLabels[i]))
					return error("Problem assigning label to object" + (i+1));		
		}

		if (groupN != null)
		{
			intVal = groupN.length;
			int sum = 0;
			for (int i=0; i<intVal; i++) sum += groupN[i];
			// Counts may cover fewer objects than exist but not more: with 10 objects, counts 4
			// and 6 pass while 4 and 7 fail.
			if (sum > objList.getNObjects())
				return error("Inconsistent number of objects and groupings.");
			if (groupLabels != null)
			{
				LinkedList<Integer> groupNList = new LinkedList<Integer>();
				for (int i=0; i<groupN.length; i++) groupNList.add(groupN[i]);
				if (!objList.group(groupNList)) return false;
				if (!objList.labelGroups(groupLabels)) return false;
			}
		}

		if (varLabels != null)
		{
			if (varValues == null) return error("No values for variable labels.");
			int nVars = varLabels.length;
			for (int i=0; i<nObjects; i++)
			{
				Morpheus_object obj = objList.getObjectI(i);
				if (obj == null) return false;
				// Values are split on whitespace, so a single value cannot contain spaces; labels
				// "sex age" need value lines such as "F 34".
				StringTokenizer st = new StringTokenizer(varValues[i]);
				if (st.countTokens() != nVars)
				{
					text(varValues[i]);
					return error("Inconsistent variable labels (=" + varLabels.length + ") and values (=" + st.countTokens() + ") for object " + i + ".");
				}
				// No user variable type in Morphologika format; every value is added with the same type.
				for (int j=0; j<nVars; j++)
					if (!obj.addUserVar(3, varLabels[j], false, st.nextToken()))
						return false;
			}
		}

		text("");
		objList.listData();
		// Two closing remarks marked with '*' record the import and its time; the writer later
		// prefixes such remarks with an apostrophe.
		objList.addRemark("*" + objList.getNObjects() + " " + objList.getDim() + "D object(s) imported from morphologika-format \"" + fn + 
			"\" in \"" + globals.getCurrentDirectory() + "\"");
		objList.addRemark("*" + DateFormat.getDateTimeInstance().format(new Date()));
 
		return true;
	}

	/**
	 * Write the data in the Object List to a Morphologika data file.
	 * @param String fn the filename.
	 * @return boolean return true if file written without apparent problem.
	 */
	public boolean writeMorphologikaDataFile(String fn)
	{
		if (objList == null) return error("writeMorpheusDataFile - No object list. Impossible condition. Contact developer.");
		// The counts and labels are taken from the first object, so there must be one.
		if (objList.getNObjects() < 1) return error("No objects.");

		String outFileName = globals.getCurrentDirectory() + File.separator + fn;
		File outFile = new File(outFileName);
		// Declining the overwrite is not treated as an error: the cancel is reported and the
		// method returns true.
		if (outFile.exists() && !display.queryYesNo("File Exists", outFileName + " exists. Overwrite?"))
		{
			text("");
			text("  Saving to existing file " + fn + "\" in \"" + globals.getCurrentDirectory() + "\" cancelled.");
			return true;
		}

		// The try-with-resources block closes the writer on every path, including when an
		// IOException is thrown.
		try (BufferedWriter outFileWriter = new BufferedWriter(new FileWriter(new File(outFileName), false)))
		{

			outFileWriter.write("[individuals]");
			outFileWriter.newLine();
 			outFileWriter.write(objList.getNObjects() + "");
 			outFileWriter.newLine();

			outFileWriter.write("[landmarks]");
 			outFileWriter.newLine();
 			// The landmark count is taken from the first object only.
 			outFileWriter.write(objList.getObjectI(0).getNPoints() + "");
 			outFileWriter.newLine();

			outFileWriter.write("[dimensions]");
 			outFileWriter.newLine();
 			outFileWriter.write(objList.getDim() + "");
 			outFileWriter.newLine();

 			ListIterator<String> stringIter = objList.getRemarks();
 			while (stringIter.hasNext())
 			{
				strVal = stringIter.next();
                // Each remark is made to start with an apostrophe so the reader stores it as a
                // remark again instead of parsing it.
                if (strVal.charAt(0) != '\'') strVal = "\'" + strVal;
				outFileWriter.write(strVal);
				outFileWriter.newLine();
 			}

            if (objList.hasGroups())
            {
                // Only grouping by count can be written in this format.
                if (objList.getGroupingType() == 1) 
                {
                    int nGroups = objList.getNGroups();
                    outFileWriter.write("[groups]");
                    outFileWriter.newLine();
                    // Pairs are written as "label count " on one line, the layout the [groups]
                    // parsing expects.
                    strVal = "";
                    for (int i=0; i<nGroups; i++)
                        strVal += objList.getGroupILabel(i) + " " + objList.getGroupN_I(i) + " ";
                    outFileWriter.write(strVal);
                    outFileWriter.newLine();
                }    
                else warning("Grouping not by count. Groups omitted.");
            }

			int nObjects = objList.getNObjects();
			outFileWriter.write("[names]");
 			outFileWriter.newLine();

 			for (int i=0; i<nObjects; i++)
 			{
 				strVal = objList.getObjectI(i).getLabel().trim();
 				// A blank label is replaced with the same default name the reader assigns.
 				if (strVal.equals("")) strVal = "Obj" + (i+1); 				
				outFileWriter.write(strVal);
 				outFileWriter.newLine();
 			}

 			// Labels come from the first object only; every object's values are then written in
 			// its own variable order, so the columns line up only if all objects hold their
 			// variables in that same order.
 			if (objList.getObjectI(0).getUserVars().hasNext())
 			{
                Morpheus_object obj = objList.getObjectI(0);
                outFileWriter.write("[labels]");
                outFileWriter.newLine();
                ListIterator<Morpheus_userVar> userVarIter = obj.getUserVars();
                strVal = "";
                while (userVarIter.hasNext()) 
                {
                    Morpheus_userVar userVar = userVarIter.next();
                    strVal += userVar.getLabel() + " ";
                }  
                
                outFileWriter.write(strVal);
                outFileWriter.newLine();
                outFileWriter.write("[labelvalues]");
                outFileWriter.newLine();
    
                for (int i=0; i<nObjects; i++)
                {
                    obj = objList.getObjectI(i);
                    userVarIter = obj.getUserVars();
                    strVal = "";
                    while (userVarIter.hasNext()) 
                    {
                        Morpheus_userVar userVar = userVarIter.next();
                        // Types 1 and 4 are written as numbers and all other types as strings. On
                        // reading, every value comes back with type 3.
                        // A missing value is written as the missing mark, as the native writer does.
                        if (userVar.isMissing()) strVal += objList.getMissing() + " ";
                        else if (userVar.getType() == 1 |
                            userVar.getType() == 4) strVal += userVar.getNumber() + " ";
                        else strVal += userVar.getString() + " ";
                    }    
                    outFileWriter.write(strVal);
                    outFileWriter.newLine();
                }
            }
 		
			if (objList.getObjectI(0).getNPoints() > 0) 
            {
                outFileWriter.write("[rawpoints]");
				outFileWriter.newLine();

                for (int i=0; i<nObjects; i++)
                {
			 		Morpheus_object obj = objList.getObjectI(i);
			 		// An object's own remarks go just before its points; on reading,
			 		// getMorphologikaPtCoords meets them among the point lines and attaches them
			 		// to that object again.
			 		stringIter = obj.getRemarks();
 					while (stringIter.hasNext())
 					{
						strVal = stringIter.next();
		                if (strVal.charAt(0) != '\'') strVal = "\'" + strVal;
						outFileWriter.write(strVal);
						outFileWriter.newLine();
 					}

                    ListIterator<Morpheus_point> pointIter = obj.getPoints();
                    while (pointIter.hasNext())
                    {
   	                    Morpheus_point point = pointIter.next();
                        int nDim = objList.getDim();
                        // A missing point is written as nDim copies of the missing mark, so every
                        // point still fills one line of nDim values.
                        if (point.isMissing())
                        {
                            for (int j=0; j<nDim; j++) outFileWriter.write(objList.getMissing() + " ");
                        }
                        else
                        {
                            double[] coords = point.getCoordinates();
                            for (int j=0; j<nDim; j++) outFileWriter.write(globals.format(coords[j]) + " ");
                        }
						outFileWriter.newLine();
                    }
                }
            }
 		
			ListIterator<Morpheus_link> linkIter = objList.getLinks();
			if (linkIter.hasNext()) 
			{
				// The blank line before the header is harmless because every reading helper skips
				// blank lines.
				outFileWriter.newLine();
				outFileWriter.write("[wireframe]");
				outFileWriter.newLine();
				while (linkIter.hasNext())
				{
					Morpheus_link link = linkIter.next();
					outFileWriter.write(link.i + " " + link.j);
					outFileWriter.newLine();
				}
			}

 			ListIterator<Morpheus_poly> polyIter = objList.getPolys();
			if (polyIter.hasNext()) 
			{
				outFileWriter.newLine();
				outFileWriter.write("[polygons]");
				outFileWriter.newLine();

				while (polyIter.hasNext()) 
				{
					Morpheus_poly poly = polyIter.next();
					outFileWriter.write(poly.i + " " + poly.j + " " + poly.k);
					outFileWriter.newLine();
				}
			}
		}
		catch (IOException e) { error("Problem writing to \"" + fn + "\" in \"" + globals.getCurrentDirectory() + "\""); return false; }

		text("");
		text(" " + objList.getNObjects() + " " + objList.getDim() + "D object(s) written to \"" + fn + "\" in \"" + globals.getCurrentDirectory() + "\"");
		return true;
	}

//--------------------------------------------------------------------------------------------------------------
// 
// P R I V A T E   M E T H O D S 
//
//--------------------------------------------------------------------------------------------------------------

	/**
	 * Read the next non-blank line into strVal, storing remark lines on the way.
	 */
	private boolean readLineSkipRemarksAndBlanks() 
	{
		// Returns true with strVal set to the first line that is neither empty nor a remark;
		// remarks met on the way are added to the list, and a null line ends the loop with an
		// error naming the line number.
		boolean done = false;
		while (!done)
		{
			if (!msr.readLine()) return error("Problem reading line");
			strVal = msr.strVal;	
			if (strVal == null) 
			{
				done = true;
				continue; 
			}

			if (strVal.length() <= 0) continue;
			if (strVal.charAt(0) == '\'') 
			{
				if (!objList.addRemark(strVal)) return errorLocationInfo();
				continue;
			}
			return true;
		}
		return error("Problem reading line " + msr.lineno() + " in " + filename + ".");
	}

	/**
	 * Read the next non-blank line as an integer into intVal, storing remark lines on the way.
	 */
	private boolean intReadLineSkipRemarksAndBlanks() 
	{
		boolean done = false;
		while (!done)
		{
			if (!msr.readLine()) return error("Problem reading line");
			strVal = msr.strVal;
			if (strVal == null) 
			{
				done = true;
				continue; 
			}

			if (strVal.length() <= 0) continue;
			if (strVal.charAt(0) == '\'') 
			{
				if (!objList.addRemark(strVal)) return errorLocationInfo();
				continue;
			}

			// A line that is not a plain integer, such as "3.0", is not retried; it ends the loop
			// with an error.
			try { intVal = Integer.valueOf(strVal).intValue(); } 
			catch (NumberFormatException e)
			{
				done = true;
				continue;
			}

			return true;
		}
		return error("Problem reading integer around line " + msr.lineno() + " in " + filename + ".");
	}	

	/**
	 * Read coordinates for a single point.
	 * @param obj the object.
	 * @return boolean return true if coordinates read without apparent problem.
	 */
	private boolean getMorphologikaPtCoords(Morpheus_object obj)
	{
		String coordErrorString = "Problem reading coordinate.";

		// The number of coordinates expected on the line comes from the object, not from the
		// [dimensions] value.
		int dim = obj.getNDim();
		double[] coordinateArray = new double[dim];

		boolean done = false;
		int coordCount = 0;
		while (!done)
		{
			if (!msr.readLine()) return error("Problem reading line");
			strVal = msr.strVal;
			if (strVal == null) 
			{
				error(coordErrorString);
				return false;
			}

			if (strVal.length() <= 0) continue;
			if (strVal.charAt(0) == '\'') 
			{
				if (!obj.addRemark(strVal)) return errorLocationInfo();
				continue;
			}

			StringTokenizer st = new StringTokenizer(strVal);

			coordCount = 0;
			// Tokens beyond the first dim are ignored, so "1 2 3 4" with dim 3 gives (1, 2, 3); a
			// line with fewer than dim tokens fails below.
			while (st.hasMoreTokens() & coordCount < dim)
			{
				try { 
					strVal = st.nextToken();
					double d;
					// Tokens containing e or E go to the stream reader's scientific parser, whose
					// result arrives in msr.dblVal.
					if (strVal.toLowerCase().contains("e"))
                    {
                        if (!msr.parseScientific(strVal)) return error(coordErrorString);
                        d = msr.dblVal;
                    }    
					else d = Double.valueOf(strVal).doubleValue(); 
					coordinateArray[coordCount] = d;
					coordCount++; 
				}
				catch (NumberFormatException e) { return error(coordErrorString); }	
			}
			if (coordCount != dim) return error(coordErrorString);
			done = true;

			// Each call adds one point at the end of obj, so the caller's loop count decides how
			// many landmarks each object gets.
			if (!obj.addPt("", false, true, coordinateArray)) return errorLocationInfo();
		}
		return true;
	}

	/**
	 * Read one label line per object, storing remark lines on the way.
	 */
	private boolean readObjectLabels(int nObjects, String[] objectLabels) 
	{
		String coordErrorString = "Problem reading object labels.";

		boolean done = false;

		// Each label is one full untrimmed line; blank and remark lines between labels are not
		// counted.
		for (int i=0; i<nObjects; i++)
		{
			done = false;
			while (!done)
			{
				if (!msr.readLine()) return error("Problem reading line");
				strVal = msr.strVal;
				if (strVal == null) 
				{
					error(coordErrorString);
					return false;
				}

				if (strVal.length() <= 0) continue;
				if (strVal.charAt(0) == '\'') 
				{
					if (!objList.addRemark(strVal)) return errorLocationInfo();
					continue;
				}

				objectLabels[i] = strVal;
				done = true;
			}
		}
		return true;
	}
	
	/**
	 * Read indices for wireframes, up to the next section header.
	 */
	private boolean getWireFrame()
	{
		String wireframeErrorString = "Problem reading wireframe.";

		boolean done = false;
		// Reaching end of file ends the section without an error.
		while (!done & !msr.endOfFile())
		{
			if (!msr.readLine()) return error(wireframeErrorString);
			strVal = msr.strVal;
			if (strVal == null) 
			{
				done = true;
				continue; 
			}

			if (strVal.length() <= 0) continue;
			if (strVal.charAt(0) == '\'') 
			{
				if (!objList.addRemark(strVal)) return errorLocationInfo();
				continue;
			}

			// Hand the header back to the main loop through holdHeader. It is upper-cased there, not
			// here.
			if (strVal.charAt(0) == '[')
			{
				done = true;
				holdHeader = true;
				continue;
			}

			StringTokenizer st = new StringTokenizer(strVal);
			// Each line must hold exactly two integers, passed to objList.addLink as i and j; any
			// other count stops the read.
			if (st.countTokens() == 2)
			{
				int i, j;
				try { 
					i = Integer.valueOf(st.nextToken()).intValue(); 
					j = Integer.valueOf(st.nextToken()).intValue(); 
				} 
				catch (NumberFormatException e) 
				{ 
					error("Bad wireframe index.");
					return errorLocationInfo();
				}	
				if (!objList.addLink(i, j)) return errorLocationInfo();
			}
			else
			{
				error("Wrong number of wireframe indices (2): " + st.countTokens());
				return errorLocationInfo();	
			}


		}
		return true;
	}
	
	/**
	 * Read indices for polygons, up to the next section header.
	 */
	private boolean getPolygon()
	{
		String polygonErrorString = "Problem reading polygon.";

		boolean done = false;
		while (!done & !msr.endOfFile())
		{
			if (!msr.readLine()) return error(polygonErrorString);
			strVal = msr.strVal;
			if (strVal == null) 
			{
				done = true;
				continue; 
			}

			if (strVal.length() <= 0) continue;
			if (strVal.charAt(0) == '\'') 
			{
				if (!objList.addRemark(strVal)) return errorLocationInfo();
				continue;
			}

			// As in getWireFrame, a header line ends the section and is handed back to the main
			// loop through holdHeader.
			if (strVal.charAt(0) == '[')
			{
				done = true;
				holdHeader = true;
				continue;
			}

			StringTokenizer st = new StringTokenizer(strVal);
			// Each line must hold exactly three integers, passed to objList.addPoly in the order
			// they appear.
			if (st.countTokens() == 3)
			{
				int i, j, k;
				try { 
					i = Integer.valueOf(st.nextToken()).intValue(); 
					j = Integer.valueOf(st.nextToken()).intValue(); 
					k = Integer.valueOf(st.nextToken()).intValue(); 
				} 
				catch (NumberFormatException e) 
				{ 
					error("Bad polygon index.");
					return errorLocationInfo();
				}	
				if (!objList.addPoly(i, j, k)) return errorLocationInfo();
			}
			else
			{
				error("Wrong number of polygon indices (3): " + st.countTokens());
				return errorLocationInfo();	
			}


		}
		return true;
	}
	
}
