/*
 * Parses comma-separated index sequences such as "3, 5-8, -2, 10-" into a static list of integers
 * in the range 1 to max, and stores a message in a static error string when a token is malformed
 * or out of range. Call parse first; getSortedUniqueArrayList then returns the result deduplicated
 * and ascending, and getErrorString gives the last failure. The list and message are static, so
 * every instance shares them and each parse clears the list.
 */
package ralvetro;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;

public class Morpheus_sequenceParser
    {
    private static List<Integer> arrayList = new ArrayList<Integer>();
    private static String errorString = null;
    public static final boolean parse(String sequenceString, int max)
	{
	arrayList.clear();
	int min = 1;
	StringTokenizer st = new StringTokenizer((sequenceString.trim()),",");
	while (st.hasMoreTokens())
	    {
	    String s = st.nextToken();
	    s = s.replaceAll("\\s","");
	    // A leading dash means "from 1" and a trailing dash "to max": with max 10, "-3" becomes
	    // "1-3" and "7-" becomes "7-10".
	    if (s.startsWith("-")) s = min + s;
	    if(s.endsWith("-"))   s = s   + max;
	    int dashPos  = s.indexOf("-");
	    if (dashPos <0)
		{
		int i;
		try
		    {
		    i = Integer.parseInt(s);
		    // The value is added before its range check, so a failed parse leaves earlier entries
		    // in the list.
		    arrayList.add(i);
		    }
		catch (NumberFormatException e)
		    {
		    errorString = "Element format error: " + s;
		    return false;
		    }
		if (i < min)
		    {
		    errorString = "Index out of range (" + min + "-" + max + "): " + i;
		    return false;
		    }
		    if (i > max)
		        {
			errorString = "Index out of range (" + min + "-" + max + "): " + i;
			return false;
		        }
		}
	    else
		{
		String beginS = s.substring(0, dashPos);
		String endS   = s.substring(s.lastIndexOf("-") + 1);
		int j;
		try
		    {
		    j = Integer.parseInt(beginS);
		    }
		catch (NumberFormatException e)
		    {
		    errorString = "Element format error: " + s;
		    return false;
		    }
		
		int k;
		try
		    {
		    k = Integer.parseInt(endS);
		    }
		catch (NumberFormatException e)
		    {
		    errorString = "Element format error: " + s;
		    return false;
		    }
		// Reversed ranges are swapped, so "8-5" adds 5 through 8.
		if (j > k)
		    {
	            int hold;
		    hold = j;
		    j    = k;
		    k    = hold;
		    }
		if (j < min)
		    {
		    errorString = "Index out of range (" + min + "-" + max + "): " + j;
		    return false;
		    }
		    if (k > max)
		        {
			errorString = "Index out of range (" + min + "-" + max + "): " + k;
			return false;
		        }
		for (int i=j; i<k+1; i++) arrayList.add(i);
		}
	    }
	return true;
	}
    
    /**
     * Returns a new list on each call, so callers can change it without touching the parsed
     * values.
     */
    public List<Integer> getSortedUniqueArrayList()
	{
	// Remove duplicates
	HashSet hs = new HashSet<Integer>(arrayList);
	List<Integer> returnArrayList = new ArrayList<Integer>();
	returnArrayList.addAll(hs);
	Collections.sort(returnArrayList);
	return returnArrayList;
	}
    
    public String getErrorString()
	{
	return errorString;
	}
    
    /**
     * Zeroes d, then fills it from tokens until it is full or the tokens run out: length 3 with
     * tokens "1 2" gives {1,2,0} and true. A non-numeric token returns false.
     */
    public final static boolean getDoubleArray(double[] d, StringTokenizer st)
	{
	int dim = d.length;
	for (int i=0; i<dim; i++) d[i] = 0.0;
	int dCount = 0;
	boolean done = false;
	while (st.hasMoreElements()&&(!done))
	    {
	    try
		{
		d[dCount] = Double.parseDouble(st.nextToken());
		if (++dCount == dim) done = true;
		}
	    catch (NumberFormatException e) { return false; }
	    }
	return true;
	}
    }
