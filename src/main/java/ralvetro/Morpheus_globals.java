package ralvetro;

import java.awt.Color;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import zallator.Morpheus_GUIdisplay;

import rallelin.Morpheus_objectList;

/**
 * Holds the settings and shared objects for one display. It also builds the time keeper, user
 * definitions, object list and superimposition parameters for that display.
 */
public class Morpheus_globals
    {
    /**
     * A boolean for whether this system includes Java3D.
     */
    public boolean hasJava3D = false;
    
    /**
     * The program title.
     */
    private String programTitle = null;
    
    /**
     * The program version.
     */
    private String programVersion = null;

    /**
     * The program's author.
     */
    private static final String author = "Jordan Q. Mercer";

    /**
     * The program's copyright information.
     */
    private static final String copyright = "(c) 2005-";
    
    /**
     * The command separator separates one command's output from the other in the
     * log window. This call enables centralizing the constant.
     */
    private static final String cmdSeparator = "================================================================================";
    
    /**
     * The display for this controller.
     */
    private Morpheus_GUIdisplay display = null;
    
    /**
     * The time keeper for this controller. Use this for timing processes.
     */
    private Morpheus_time timeKeeper = null;
    
    /**
     * A user definitions container object.
     */
    private Morpheus_defines userDefs = null;

    /**
     * The objects list for Morpheus.
     */
    private Morpheus_objectList objList = null;

    /**
     * The superimposition parameters for Morpheus.
     */
    private Morpheus_superParms superParms = null;
    
    /**
     * The command that produced the temporary object list.
     */
    private String tempObjListCommand = null;
    
    /**
     * The temporary object list (see tempObjListCommand).
     */
    private Morpheus_objectList tempObjList = null;
    
    /**
     * A convenience boolean that denotes whether the plot still needs to be
     * initialized.
     */
    private boolean plotInit = false;

    /**
     * A convenience boolean for resetting the plot.
     */
    private boolean plotReset = false;
    
    /**
     * A convenience boolean that denotes whether the objects list in the GUI may
     * need to be updated.
     */
    private boolean listDirty = false;
    
    /**
     * The number of data fields (total length) when writing or listing doubles.
     */
    private int numberFieldWidth = 11;

    /**
     * The number of decimal places to write or list for doubles.
     */
    private int numberDecimalPlaces = 6;
    
    /**
     * The current directory, typically as used by file dialogs.
     */
    private File currentDirectory = null;
    
    /**
     * Whether image errors should be ignored.
     */
    private boolean ignoreImageErrors = false;
    
    /**
     * Whether the older image format is used.
     */
    private boolean useOldImageFormat = false;
    
    /**
     * The file mode used by the save/write (or read) interface.
     */
    private Morpheus_eFilemode filemode = Morpheus_eFilemode.ASK;
    
    /**
     * The value for zero, also a parameter for computations.
     */
    private double zero = 1e-10;
    
    /**
     * Whether image initialization is delayed.
     */
    public boolean delayImageInitialization = false;
    
    /**
     * The Java version string. It will appear in the help about text.
     */
    public String javaVersion = "JAVA";

    /**
     * The version string for JOGL, shown in the help about text when Java3D is present.
     */
    public String joglVersion = "JOGL";

    /**
     * The enumerated type for the host OS.
     */
    public Morpheus_environmentProbe.OSType osType = Morpheus_environmentProbe.OSType.OSUNKNOWN;
    
    /**
     * The host OS string. It will appear in the help about text.
     */
    public String osString = "Unknown";
    
    /**
     * The main frame.
     */
    private JFrame mainFrame = null;
    
    /**
     * The background image string.
     */
    private String bgImageString = "default";
    
    /**
     * The background color for both 2d and 3d.
     */
    private Color bgDefaultColor = new Color(  128,128,128);
    /**
     * Field initializers run in declaration order, so bgDefaultColor must stay above this line or
     * bgColor starts as null. setBGColorDefault restores this same Color instance.
     */
    private Color bgColor = bgDefaultColor;
    
    /**
     * The main window split pane divider location.
     */
    private double defaultSplitPaneDividerLocation = 0.33;
    /**
     * The default is never changed, so getDefaultSplitPaneDividerLocation can always restore the
     * start-up value.
     */
    private double splitPaneDividerLocation = defaultSplitPaneDividerLocation;
    
    /**
     * Default and actual listing font size.
     */
    private int listingDefaultFontSize = 12;
    /**
     * The default stays fixed while listingFontSize changes, so callers can always return to it.
     */
    private int listingFontSize = listingDefaultFontSize;
    
    /**
     * The format version.
     */
    private int formatVersion = 3;
    
    /**
     * A convenience boolean that denotes whether the thread is busy.
     */
    private boolean threadBusy = false;
    

    
    /**
     * Constructor and getters that return variables and String constants below.
     */
    public Morpheus_globals(JFrame frame, String title, String version, Morpheus_GUIdisplay disp)
	{
	// display must be assigned before userDefs and objList, because both are built with it.
	mainFrame      = frame;
	programTitle   = title;
	programVersion = version;
	display        = disp;
	timeKeeper     = new Morpheus_time();
	userDefs       = new Morpheus_defines(display);
	// The object list reports errors through this display. It starts with dimension 2 and one
	// group.
	objList        = new Morpheus_objectList(display);
	superParms     = new Morpheus_superParms();
	// A short-lived JFileChooser supplies the platform's default starting directory. If reading
	// java.version throws SecurityException, javaVersion keeps its placeholder text.
	currentDirectory = (new JFileChooser()).getCurrentDirectory();
	// Identify the java version
	try
	    { javaVersion = System.getProperty("java.version"); }
	catch (java.lang.SecurityException ee) {}
	}
    /**
     * These two values set the pattern that format builds.
     */
    public int    getFieldWidth()    { return numberFieldWidth; };
    public int    getDecimalPlaces() { return numberDecimalPlaces; };
    /**
     * The values are not checked here. They go straight into the pattern built by format.
     */
    public void   setNumberFormat(int fieldWidth, int decPlaces)
	{
	numberFieldWidth    = fieldWidth;
	numberDecimalPlaces = decPlaces;
	}
    /**
     * Builds a pattern such as "%11.6f", so 3.14159265 becomes "   3.141593". Width is a minimum,
     * so longer numbers are not cut. A width of 0 or negative decimal places makes String.format
     * throw. The decimal separator follows the default locale.
     */
    public String format(double value)
	{
	// With 0 decimal places the pattern is "%11.0f", and %f rounds half up, so 2.5 prints as "3"
	// padded to 11 characters.
	String s = "%" + numberFieldWidth + "." + numberDecimalPlaces + "f";
	return String.format(s, value);
	}
    public Morpheus_defines           getUserDefs()    { return userDefs; }
    /**
     * This returns the shared list, not a copy. Changes through it are seen by every caller.
     */
    public Morpheus_objectList           getObjList()     { return objList; }
    public Morpheus_superParms        getSuperParms()  { return superParms; }
    public Morpheus_GUIdisplay           getDisplay()     { return display; }
    public Morpheus_time              getTimeKeeper()  { return timeKeeper; }
    public String getProgramTitle()     { return programTitle; }
    public void setProgramTitle(String title)              { programTitle = title; }
    public String getProgramVersion()   { return programVersion; }
    public String getAuthor()           { return author; }
    public String getCopyright()        { return copyright; }
    public String getCmdSeparator()     { return cmdSeparator; }
    
    /**
     * Set and get the current directory, typically as used by file dialogs.
     */
    public void setCurrentDirectory(File curDir) { currentDirectory = curDir; }
    public File getCurrentDirectory()            { return currentDirectory; }
    public void setDefaultMorpheusDirectory()
	{
	// The File is not checked for existence. It replaces the directory found in the constructor.
	currentDirectory = new File("/Users/jqmercer/projects/morpheus/tst_data");
	}
    public void setDefaultMVisDirectory()
	{
	currentDirectory = new File("/Users/jqmercer/projects/morpheus/tst_data");
	}

    /**
     * Set and get the temporary object list
     */
    public Morpheus_objectList getTempObjList()          { return tempObjList; }
    /**
     * The command string is set separately, so call setTempObjListCommand as well so the
     * checkTempData prompt names the right command.
     */
    public void             setTempObjList(Morpheus_objectList list) { tempObjList = list; }
    public void             setTempObjListCommand(String command) { tempObjListCommand = command; }
    /**
     * Leaves the stored command in place; checkTempData only looks at whether the list is null.
     */
    public void             clearTempObjList() { tempObjList = null; }
    public String           getTempObjListCommand()   { return tempObjListCommand; }
    
    /**
     * A convenience routine for checking/clearing the temporary object list.
     */
    public boolean checkTempData()
	{
	// Returns true when there is no temporary list, or when the user agrees to discard it (it is
	// then dropped). False means the caller should not proceed.
	if (getTempObjList() != null)
	    {
	    // If the user answers no, the temporary list and its command both stay in place.
	    if (!display.queryYesNo("Data Exists", "Unmerged temporary data exists from\n'" + getTempObjListCommand() + "'\ncommand. Clear and proceed?"))
		{
		return false;
		}
	    else
		{
		// Only the list is dropped. The command string stays until setTempObjListCommand replaces
		// it.
		setTempObjList(null);
		}
	    }
	return true;
	}
    
    /**
     * A convenience method for setting the missing data string on the object list.
     * If the string parses as a double, its normalized numeric form is stored;
     * otherwise it is stored as is.
     */
    public boolean setMissingString(String missing)
	{
	// objList can be null after setObjList(null); that case is reported rather than thrown.
	if (objList == null)
	    {
	    // The message goes to the display, and false tells the caller nothing was set.
	    display.error("No objList to set. Contact author.");
	    return false;
	    }
	// Numeric strings are normalized, so "-999" and "-999.00" both become "-999.0" and compare
	// equal. Strings that do not parse, such as "NA", pass through unchanged.
	try   { double x = Double.valueOf(missing); missing = Double.toString(x); }
	catch (NumberFormatException e) {}
	// Whether the value was accepted is decided by the object list, and its answer is returned.
	if (!objList.setMissing(missing))
	    {
	    return false;
	    }
	return true;
	}
    
    /**
     * Similar to the above, but a getter.
     */
    public String getMissingString()
	{
	// Callers must handle the null returned when there is no object list.
	if (objList == null)
	    {
	    display.error("No objList. Contact author.");
	    return null;
	    }
	// The mark comes back in normalised form: "-999" set earlier reads as "-999.0". It is null
	// when no mark is set.
	return objList.getMissing();
	}
    
    /**
     * Various setters and getters for the plotInit and plotReset booleans.
     */
    public boolean plotNeedsInit()        { return plotInit; }
    /**
     * Each flag stays set until it is cleared explicitly; setting it again has no further effect.
     */
    public boolean plotNeedsReset()       { return plotReset; }
    public void    setPlotNeedsInit()     { plotInit  = true; }
    public void    setPlotNeedsReset()    { plotReset = true; }
    public void    clearPlotNeedsInit()   { plotInit  = false; }
    public void    clearPlotNeedsReset()  { plotReset = false; }
    
    /**
     * Set and get whether the list may have changed in such a way that the GUI might
     * need to be notified.
     */
    public void    setListDirty(boolean isDirty) { listDirty = isDirty; }
    public boolean getListDirty() { return listDirty; }
    
    /**
     * Get and set whether image errors should be ignored or not.
     */
    public void    setIgnoreImageErrors(boolean ignore) { ignoreImageErrors = ignore; }
    public boolean getIgnoreImageErrors()               { return ignoreImageErrors; }
    
    /**
     * Get the main frame and whether the older image format is used.
     */
    public JFrame getMainFrame()                  { return mainFrame; }
    public boolean useOldImageFormat()            { return useOldImageFormat; }
    
    /**
     * Set whether the image initialization should be delayed.
     */
    public void setImageInitialization(boolean delay) { delayImageInitialization=delay; }
    
    /**
     * Setting the hasJava3D at startup.
     */
    public void setHasJava3D(boolean hasIt)           { hasJava3D = hasIt; }
    
    /**
     * Set the OS at startup.
     */
    public void setOS(Morpheus_environmentProbe.OSType type, String osNameString)
	{
	// osString shows "Unknown" in the About text until this runs.
	osType = type;
	osString = osNameString;
	return;
	}
    
    /**
     * Set the objList.
     */
    public void setObjList(Morpheus_objectList newObjList)
	{
	// Replaces the list built in the constructor; setMissingString and getMissingString then work
	// on the new list.
	objList = newObjList;
	return;
	}
    
    /**
     * A convenience route for setting the filemode.
     */
    public void          setFilemode(Morpheus_eFilemode fm) { filemode = fm; };
    
    /**
     * A convenience route for getting the filemode.
     */
    public Morpheus_eFilemode getFilemode()                 { return filemode;  };
    
    /**
     * Get and set the background image used for 2D and 3D displays.
     */
    public String  getBGImageString()                      { return bgImageString; }
    /**
     * The value starts as "default". It is stored unchecked.
     */
    public void    setBGImageString(String imageString)    { bgImageString = imageString; }
    
    /**
     * Get and set the background color for display of either 2D or 3D data.
     */
    public Color   getBGColor()   { return bgColor; }
    public void    setBGColorDefault() { bgColor = bgDefaultColor; }
    /**
     * java.awt.Color throws IllegalArgumentException when any component is outside 0 to 255.
     */
    public void    setBGColor(int r, int g, int b)
	{
	bgColor = new java.awt.Color(r,g,b);
	}
    /**
     * The Color is stored as given, with no null check.
     */
    public void    setBGColor(Color c) { bgColor = c; }
    
    /**
     * The default and actual listing font size.
     */
    public int getDefaultListingFontSize()          { return listingDefaultFontSize; }
    public int getListingFontSize()                 { return listingFontSize; }
    /**
     * The size is not checked, and the default stays fixed.
     */
    public void setListingFontSize(int fs)          { listingFontSize = fs; }
    public int getFormatVersion()                   { return formatVersion; }
    /**
     * The format version starts at 3 and is stored unchecked.
     */
    public void setFormatVersion(int v)             { formatVersion = v; }
    
    /**
     * A method for getting a string suitable for display in the "About" window.
     */
    public String getHelpAboutString(boolean addTabs)
	{
	// The heading is fixed text. setProgramTitle does not change it, but the revision line follows
	// getProgramVersion.
	String msgString = "Platform independent software for morphometric analysis."
	                 + "\n" + "(c) 2005- Jordan Q. Mercer"
			 + "\n\n" + "Revision : " + getProgramVersion()
		         + "\nJAVA Version : " + javaVersion;
	// The JOGL line appears only when hasJava3D is true, so setHasJava3D and setJOGLVersionString
	// must run before this text is built.
	if (hasJava3D) msgString = msgString + "\n" + "JOGL Version : " + joglVersion;
	// The OS line is always present and shows "Unknown" if setOS never ran.
	msgString += "\n\n" + "Host OS: " + osString;
	msgString += "\n\n***********\n* CREDITS *\n***********\n"
	           + "Halvorsen, Tobias. 2014. Ply-file utility classes.";
	msgString += "\n" + "Lindqvist, Marta. 2014. Mesh utility classes.";
	// Every line is prefixed with a tab, blank ones included: "a\nb" becomes "\ta\n\tb".
	if (addTabs) msgString = "\t" + msgString.replace("\n","\n\t");
	return msgString;
	}
    public void setJOGLVersionString(String jv) { joglVersion = jv; }
    
    /**
     * Routines for handling window geometry settings.
     */
    public void setSplitPaneDividerLocation(double location)
	{
	// The location is stored unchecked. The default is kept separately for restoring.
	splitPaneDividerLocation = location;
	return;
	}
    public double getSplitPaneDividerLocation()
	{
	return splitPaneDividerLocation;
	}
    public double getDefaultSplitPaneDividerLocation()
	{
	return defaultSplitPaneDividerLocation;
	}
    
    /**
     * Routines for handling the zero parameter.
     */
    public double getZero() { return zero; };
    /**
     * No range check is made; the value is passed unchanged to anything that reads getZero. The
     * default is 1e-10.
     */
    public void setZero(double z) { zero = z; };
    
    /**
     * Set and get whether the thread is busy.
     */
    public void    setThreadBusy(boolean b) { threadBusy = b; }
    public boolean getThreadBusy()          { return threadBusy; }
    }
