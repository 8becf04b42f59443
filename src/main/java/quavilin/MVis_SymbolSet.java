/*
 * Holds the drawing parameters for one group of objects: point and secondary point symbols, links,
 * curves, secondary curves, surfaces, polygons and lines, plus a group id and a force-group-colour
 * flag. Setters store values as given, and colour fields keep the Color3f references passed in, so
 * several fields or several sets can share one colour object. The group constructor derives
 * default symbol type and colours from the id. getCopy duplicates every field into a new set.
 * setAllColors gives every colour field except ptSymbolBdrColor the same colour.
 */
package quavilin;

import javax.vecmath.Color3f;

/**
 * Generic symbol set with all visual parameters for a single group of objects and all their views.
 *
 */
public final class MVis_SymbolSet {

	/**
	 * Symbol types handed out per group. The constructor indexes with groupID %
	 * GROUP_SYMBOL_INIT_N (4), so it never picks the last entry.
	 */
	static final int GROUP_SYMBOL_ARRAY[] = {0,1,2,3,4};
	static final int GROUP_SYMBOL_INIT_N = 4;
	/**
	 * Default group colours, cycled by group id modulo the array length of 5; for example group 7
	 * gets index 2, MVIS_YELLOW.
	 */
	static final Color3f GROUP_COLOR_ARRAY[] = {
		MVis_Universe.MVIS_GREEN,
		MVis_Universe.MVIS_BLUE,
		MVis_Universe.MVIS_YELLOW,
		MVis_Universe.MVIS_MAGENTA,
		MVis_Universe.MVIS_CYAN
	};

	private int ptSymbolType = 0;
	private Color3f ptSymbolColor = MVis_Universe.MVIS_GREEN;
	private boolean ptSymbolFill = true;
	private Color3f ptSymbolBdrColor = MVis_Universe.MVIS_BLACK;
	private boolean ptSymbolShowBorder = true;
	private float ptSymbolScale = 1.0f;

	private int secPtSymbolType = 0;
	private Color3f secPtSymbolColor = MVis_Universe.MVIS_LTGRAY;
	private boolean secPtSymbolFill = true;
	private Color3f secPtSymbolBdrColor = MVis_Universe.MVIS_BLACK;
	private boolean secPtSymbolShowBorder = true;
	private float secPtSymbolScale = 1.0f;

	/**
	 * Takes ptSymbolColor's initial reference when the object is built. A later setPtSymbolColor
	 * call does not change the link colour.
	 */
	private Color3f linkColor = ptSymbolColor;
	private float linkScale = 1.0f;

	private Color3f curveColor = MVis_Universe.MVIS_YELLOW;
	private int curveWidth = 2;
	
	private Color3f secCurveColor = MVis_Universe.MVIS_BLUE;
	private int secCurveWidth = 2;

	// MVis_SurfacesDialog
	private Color3f surfaceColor = MVis_Universe.MVIS_LTGRAY;
	/**
	 * Surface mode codes as MVis_SurfacesDialog reads and writes them: 2 filled, 1 edges, 0
	 * points.
	 */
	private int surfaceMode = 2;
	/**
	 * Smoothness, shininess and transparency are fractions that the surfaces dialog edits in 0..1
	 * through sliders scaled by 100.
	 */
	private float surfaceSmooth = 0.0f;
	private float surfaceShiny = 0.0f;
	private float surfaceTransparent = 0.0f;
	
	private Color3f polyColor = MVis_Universe.MVIS_GREEN;
	private float polyShininess = 0.0f;
	private float polyTransparency = 0.0f;

	private Color3f lineColor = MVis_Universe.MVIS_GRAY;
	private int lineWidth = 2;
	
	// other
	private int groupID = 0;
	/**
	 * Edited by the surfaces dialog's force-group toggle. getCopy carries it over.
	 */
	private boolean forceGroupColor = false;
	
	public MVis_SymbolSet () { }
	
	/**
	 * Derives defaults from the group id. For example group 6 gets symbol type
	 * GROUP_SYMBOL_ARRAY[6 % 4] = 2 and colour GROUP_COLOR_ARRAY[6 % 5] = MVIS_BLUE for both
	 * points and curves. A negative id gives a negative remainder, and the array lookup then
	 * throws.
	 */
	public MVis_SymbolSet (int groupI) {
		groupID = groupI;
		int colorN = GROUP_COLOR_ARRAY.length;
		
		setPtSymbolType(MVis_SymbolSet.GROUP_SYMBOL_ARRAY[groupID % GROUP_SYMBOL_INIT_N]);
		setPtSymbolColor(MVis_SymbolSet.GROUP_COLOR_ARRAY[groupID % colorN]);
		setCurveColor(MVis_SymbolSet.GROUP_COLOR_ARRAY[groupID % colorN]);

		// other
		setLinkColor(getPtSymbolColor());
		// Link and polygon colours share the point colour reference, which is the static entry
		// from GROUP_COLOR_ARRAY.
		setPolyColor(getPtSymbolColor());
		// The surface colour is a new Color3f built from the point colour's components. Changing
		// its components therefore leaves the shared group constant and the point colour
		// unchanged.
		Color3f pColor = new Color3f(getPtSymbolColor().get());
		setSurfaceColor(new Color3f(pColor));
	}

	//---- Setters --------------------------------------------------------------------------------
	public void setPtSymbolType(int s) {
		ptSymbolType = s;
	}

	public void setSecPtSymbolType(int s) {
		secPtSymbolType = s;
	}

	public void setPtSymbolColor(Color3f c) {
		ptSymbolColor = c;
	}

	public void setPtSymbolFill(boolean fill) {
		ptSymbolFill = fill;
	}

	public void setPtSymbolShowBorder(boolean bdr) {
		ptSymbolShowBorder = bdr;
	}

	public void setPtSymbolBdrColor(Color3f c) {
		ptSymbolBdrColor = c;
	}

	public void setSecPtSymbolColor(Color3f c) {
		secPtSymbolColor = c;
	}

	public void setSecPtSymbolFill(boolean fill) {
		secPtSymbolFill = fill;
	}

	public void setSecPtSymbolBdrColor(Color3f c) {
		secPtSymbolBdrColor = c;
	}

	public void setSecPtSymbolShowBorder(boolean bdr) {
		secPtSymbolShowBorder = bdr;
	}

	public void setCurveColor(Color3f c) {
		curveColor = c;
	}
	
	public void setLineColor(Color3f c) {
		lineColor = c;
	}
	
	public void setSecCurveColor(Color3f c) {
		secCurveColor = c;
	}
	
	public void setPtSymbolScale(float r) {
		ptSymbolScale = r;
	}
	
	public void setSecPtSymbolScale(float r) {
		secPtSymbolScale = r;
	}
	
	public void setCurveWidth(int w) {
		curveWidth = w;
	}
	
	public void setLineWidth(int w) {
		lineWidth = w;
	}
	
	public void setSecCurveWidth(int w) {
		secCurveWidth = w;
	}

	public void setSurfaceColor(Color3f color) {
		surfaceColor=color;
	}
	public void setSurfaceMode(int mode) {
		surfaceMode=mode;
	}
	public void setSurfaceSmooth(float smooth) {
		surfaceSmooth=smooth;
	}
	public void setSurfaceShiny(float shiny) {
		surfaceShiny=shiny;
	}
	public void setSurfaceTransparent(float transparent) {
		surfaceTransparent=transparent;
	}
	
	public void setLinkColor(Color3f c) {
		linkColor = c;
	}
	public void setLinkScale(float r) {
		linkScale = r;
	}
	public void setPolyColor(Color3f c) {
		polyColor = c;
	}
	public void setPolyShininess(float s) {
		polyShininess = s;
	}
	public void setPolyTransparency(float t) {
		polyTransparency = t;
	}

	//---- Getters --------------------------------------------------------------------------------
	public int getPtSymbolType() {
		return ptSymbolType;
	}

	public int getSecPtSymbolType() {
		return secPtSymbolType;
	}

	public Color3f getPtSymbolColor() {
		return ptSymbolColor;
	}

	public boolean getPtSymbolFill() {
		return ptSymbolFill;
	}

	public Color3f getPtSymbolBdrColor() {
		return ptSymbolBdrColor;
	}

	public boolean getPtSymbolShowBorder() {
		return ptSymbolShowBorder;
	}

	public Color3f getSecPtSymbolColor() {
		return secPtSymbolColor;
	}

	public boolean getSecPtSymbolFill() {
		return secPtSymbolFill;
	}

	public Color3f getSecPtSymbolBdrColor() {
		return secPtSymbolBdrColor;
	}

	public boolean getSecPtSymbolShowBorder() {
		return secPtSymbolShowBorder;
	}

	public Color3f getCurveColor() {
		return curveColor;
	}
	
	public Color3f getSecCurveColor() {
		return secCurveColor;
	}
	
	public Color3f getLineColor() {
		return lineColor;
	}
	
	public float getPtSymbolScale() {
		return ptSymbolScale;
	}
	
	public float getSecPtSymbolScale() {
		return secPtSymbolScale;
	}
	
	public int getCurveWidth() {
		return curveWidth;
	}
	
	public int getSecCurveWidth() {
		return secCurveWidth;
	}
	
	public int getLineWidth() {
		return lineWidth;
	}
	
	public Color3f getSurfaceColor() {
		return surfaceColor;
	}
	
	public int getSurfaceMode() {
		return surfaceMode;
	}
	
	public float getSurfaceSmooth() {
		return surfaceSmooth;
	}
	
	public float getSurfaceShiny() {
		return surfaceShiny;
	}
	
	public float getSurfaceTransparent() {
		return surfaceTransparent;
	}
	
	public Color3f getLinkColor() {
		return linkColor;
	}
	public float getLinkScale() {
		return linkScale;
	}
	public Color3f getPolyColor() {
		return polyColor;
	}
	public float getPolyShininess() {
		return polyShininess;
	}
	public float getPolyTransparency() {
		return polyTransparency;
	}
	
	public int getGroupID() {
		return groupID;
	}
	
	public void setGroupID(int id) {
		groupID=id;
	}
	
	//--------------------------------------------------------------------------------------------
	public MVis_SymbolSet getCopy() {
		MVis_SymbolSet newSS=new MVis_SymbolSet();
		newSS.setPtSymbolType(ptSymbolType);
		newSS.setPtSymbolColor(ptSymbolColor);
		newSS.setPtSymbolFill(ptSymbolFill);
		newSS.setPtSymbolBdrColor(ptSymbolBdrColor);
		newSS.setPtSymbolShowBorder(ptSymbolShowBorder);
		newSS.setPtSymbolScale(ptSymbolScale);
		newSS.setSecPtSymbolType(secPtSymbolType);
		newSS.setSecPtSymbolColor(secPtSymbolColor);
		newSS.setSecPtSymbolFill(secPtSymbolFill);
		newSS.setSecPtSymbolBdrColor(secPtSymbolBdrColor);
		newSS.setSecPtSymbolShowBorder(secPtSymbolShowBorder);
		newSS.setSecPtSymbolScale(secPtSymbolScale);
		newSS.setLinkColor(linkColor);
		newSS.setLinkScale(linkScale);
		newSS.setCurveColor(curveColor);
		newSS.setCurveWidth(curveWidth);
		newSS.setLineColor(lineColor);
		newSS.setLineWidth(lineWidth);
		newSS.setSecCurveColor(secCurveColor);
		newSS.setSecCurveWidth(secCurveWidth);
		newSS.setSurfaceColor(surfaceColor);
		newSS.setSurfaceMode(surfaceMode);
		newSS.setSurfaceSmooth(surfaceSmooth);
		newSS.setSurfaceShiny(surfaceShiny);
		newSS.setSurfaceTransparent(surfaceTransparent);
		newSS.setPolyColor(polyColor);
		newSS.setPolyTransparency(polyTransparency);
		newSS.setPolyShininess(polyShininess);
		newSS.setGroupID(groupID);
		newSS.setForceGroupColor(forceGroupColor);
		return newSS;
	}

	public boolean getForceGroupColor() {
		return forceGroupColor;
	}
	public void setForceGroupColor(boolean fgc) {
		forceGroupColor = fgc;
	}

	//--------------------------------------------------------------------------------------------
	void setAllColors (Color3f color) {
		setPtSymbolColor(color);
		setSecPtSymbolColor(color);
		setSecPtSymbolBdrColor(color);
		setLinkColor(color);
		setLineColor(color);
		setCurveColor(color);
		setSecCurveColor(color);
		setSurfaceColor(color);
		setPolyColor(color);
	}
}
