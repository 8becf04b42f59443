/*
 * Builds a Java 3D scene in an MVis_Universe from objects that carry images, surfaces, curves,
 * points, links and triangles, and refreshes it when the data or display options change. The
 * public entry points plotList, plotObject and the two plotUpdate forms each clear the universe's
 * content, may refit the data scale and offset, add titles through addPlotTrim, pass every object
 * through addObject and then repopulate the scene. Per-axis column choices, the fitted extents,
 * the show/hide flags, the per-group and reference symbol sets and the optional reference object
 * are instance state that every draw call reads. Mouse behaviors and the background are set up by
 * initUniverse, which plotList and plotObject run only when their init flag is true. The toggle
 * setters redraw at once; setPlotVars and setPlotDim do not.
 */
package quavilin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.media.j3d.Canvas3D;
import javax.media.j3d.Text3D;
import javax.swing.JFrame;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector2d;

import ralvetro.Morpheus_globals;

import rallelin.Morpheus_curve;
import rallelin.Morpheus_image;
import rallelin.Morpheus_link;
import rallelin.Morpheus_object;
import rallelin.Morpheus_objectList;
import rallelin.Morpheus_point;
import rallelin.Morpheus_poly;
import rallelin.Morpheus_surface;

import obdaDex.Morpheus_utils;
import obdaDex.Morpheus_surfaceUtils;

public class MVis_Plotter {

	/**
	 * Scene that every add call writes into; it is created once in the constructor and emptied by
	 * initUniverse through clearUniverse rather than replaced.
	 */
	MVis_Universe universe = null;

	//specify type of plot to be performed
	final static int PLOT_OBJECTS = 1;
	final static int PLOT_PAIR = 2;
	final static int PLOT_PCA = 3;
	final static int PLOT_PCA_VIS = 4;

	//symbol sets for each group
	private MVis_SymbolSet[] groupSymbolSets = null;

	//reference symbol sets
	public MVis_SymbolSet referenceSymbolSet = null;

	//plotting titles, legend and other trim
	private MVis_PlotTrim plotTrim = null;

	//plotting one or all objects
	final static int PLOT_ONE = 1;
	final static int PLOT_ALL = 2;

	//plotting modes
	private Morpheus_globals globals = null;
	/**
	 * Maps plot axis x, y, z to a column of the point coordinates; a negative entry means nothing
	 * is copied for that axis, and addDataBox leaves that axis's extent at zero.
	 */
	private int[] plotVarArray = {0,1,2};
	/**
	 * Per plot axis, [0] is the minimum and [1] the maximum from the last
	 * setUniverseScaleAndOffset call; addDataBox draws from it, so the box matches the frame the
	 * scene was last fitted to, not the object being drawn.
	 */
	private double[][] plotMinMax = new double[3][2];
	/**
	 * Either 2 or 3: with 2 the rotate behavior is left out, points go through addPoint2D and the
	 * scale uses the largest single extent instead of the box diagonal.
	 */
	private int plotDim = 3;
	private boolean plotPoints = true;
	private boolean plotCurves = true;
	private boolean plotImages = true;
	private boolean plotLinks = true;
	private boolean plotPolys = true;
	private boolean plotMeas = true;
	private boolean plotDataBox = false;
	private boolean plotLegend = true;
	private int plotLegendPosition = 3;
	/**
	 * Set by plotList (true) and plotObject (false); images are added only while this is false.
	 */
	private boolean plottingList = false; //plotting list or one object
	private Color backgroundColor = new Color(0,0,0); //black background

	//plotting scales and offsets
	private boolean globalScaling = true;
	/**
	 * Read only in initGroupSymbols, so a new value reaches the symbol sets only when they are
	 * rebuilt.
	 */
	private boolean globalForceGroupColor = false; //override individual point colors
	/**
	 * One-shot request: the next plotUpdate clears it and refits the scale and offset once.
	 */
	private boolean forceScaleAndOffset = false;

	private JFrame mainProgramFrame = null;

	//object for reference point cloud, which may be mean, other placeholder, etc.
	private Morpheus_object referenceObject = null;
	/**
	 * Sentinel values for referenceObjectIndex; any index 0 or above selects an object of the
	 * global list by position.
	 */
	public final static int REFERENCEOBJECTINDEX_NONE = -2;
	public final static int REFERENCEOBJECTINDEX_MEAN = -1;
	private int referenceObjectIndex = REFERENCEOBJECTINDEX_NONE;
	/**
	 * When true and a reference object is set, addObject draws a line from each point to the
	 * reference point at the same position.
	 */
	public boolean linkObjectsToReference = true;


	/**
	 * globals must be assigned before initGroupSymbols, which reads the group count from its
	 * object list. The scene gets no behaviors here, so initUniverse has to run, directly or
	 * through an init flag, before the first rendered plot.
	 */
	public MVis_Plotter(JFrame mpf, Morpheus_globals g, Morpheus_objectList ol) {

		this.mainProgramFrame = mpf;

		this.globals = g;
		universe = new MVis_Universe();
		this.initGroupSymbols();
		this.initReferenceSymbolSet();
		plotTrim = new MVis_PlotTrim();
	}

	public Canvas3D getCanvas3D(){
		return universe.getCanvas();
	}

	/**
	 * Symbol sets are indexed by group ID minus one, so group IDs are expected to be 1-based. With
	 * a single group the default constructor is used; otherwise each set is built from its index.
	 * Run this again after the group count changes or after setGlobalForceGroupColor.
	 */
	public final void initGroupSymbols(){

		int nGroups = globals.getObjList().getNGroups();
		groupSymbolSets = new MVis_SymbolSet[nGroups];

		if (nGroups == 1){
			groupSymbolSets[0] = new MVis_SymbolSet();
			groupSymbolSets[0].setForceGroupColor(this.globalForceGroupColor);
		} else {
			for (int i=0; i<nGroups; i++) {
				groupSymbolSets[i] = new MVis_SymbolSet(i);
				groupSymbolSets[i].setForceGroupColor(this.globalForceGroupColor);
			}
		}
	}

	/**
	 * Gray, matte, scaled to 0.8 and forced to one color, so a reference object looks the same
	 * whatever colors its points carry.
	 */
	public final void initReferenceSymbolSet(){

		//Symbol set for reference points: mean, ouliers, etc.
		referenceSymbolSet = new MVis_SymbolSet();
		Color3f color = new Color3f(0.5f, 0.5f, 0.5f);
		referenceSymbolSet.setAllColors(color);
		referenceSymbolSet.setSurfaceShiny(0.0f);
		referenceSymbolSet.setPtSymbolScale(0.8f);
		referenceSymbolSet.setForceGroupColor(true);
	}

	public MVis_SymbolSet getReferenceSymbolSet(){
		return referenceSymbolSet;
	}

	/**
	 * Clears the scene and adds zoom and translate; rotate is added only in 3D so a 2D plot stays
	 * flat. The stored background color is then pushed to the freshly cleared scene.
	 */
	public void initUniverse(){

		universe.clearUniverse();
		universe.addMouseZoom();
		universe.addMouseTranslate();
		if (plotDim == 3) universe.addMouseRotate();

		this.setBackgroundColor(backgroundColor);
	}

	/**
	 * Rebuilds the mouse behaviors for the new dimension but draws nothing; the caller has to
	 * replot.
	 */
	public void setPlotDim(int k) {
		this.plotDim = k;
		this.initUniverse();
	}

	/**
	 * The toggle setters come in pairs: the object form redraws o with its temporary object, and
	 * the list form redraws ol with the global temporary list. Both keep the current scale and
	 * offset unless setForceScaleAndOffset was called first.
	 */
	public void setPlotPoints(boolean plot, Morpheus_object o, Morpheus_object tmpO, Morpheus_objectList ol) {
		this.plotPoints = plot;
		this.plotUpdate(o, tmpO, ol);
	}
	public void setPlotPoints(boolean plot, Morpheus_objectList ol) {
		this.plotPoints = plot;
		this.plotUpdate(ol, globals.getTempObjList());
	}

	public void setPlotCurves(boolean plot, Morpheus_object o, Morpheus_object tmpO, Morpheus_objectList ol) {
		this.plotCurves = plot;
		this.plotUpdate(o, tmpO, ol);
	}
	public void setPlotCurves(boolean plot, Morpheus_objectList ol) {
		this.plotCurves = plot;
		this.plotUpdate(ol, globals.getTempObjList());
	}

	public void setPlotImages(boolean plot, Morpheus_object o, Morpheus_object tmpO, Morpheus_objectList ol) {
		this.plotImages = plot;
		this.plotUpdate(o, tmpO, ol);
	}
	public void setPlotImages(boolean plot, Morpheus_objectList ol) {
		this.plotImages = plot;
		this.plotUpdate(ol, globals.getTempObjList());
	}

	public void setPlotLinks(boolean plot, Morpheus_object o, Morpheus_object tmpO, Morpheus_objectList ol) {
		this.plotLinks = plot;
		this.plotUpdate(o, tmpO, ol);
	}
	public void setPlotLinks(boolean plot, Morpheus_objectList ol) {
		this.plotLinks = plot;
		this.plotUpdate(ol, globals.getTempObjList());
	}

	public void setPlotPolys(boolean plot, Morpheus_object o, Morpheus_object tmpO, Morpheus_objectList ol) {
		this.plotPolys = plot;
		this.plotUpdate(o, tmpO, ol);
	}
	public void setPlotPolys(boolean plot, Morpheus_objectList ol) {
		this.plotPolys = plot;
		this.plotUpdate(ol, globals.getTempObjList());
	}

	public void setPlotMeas(boolean plot, Morpheus_object o, Morpheus_object tmpO, Morpheus_objectList ol) {
		this.plotMeas = plot;
		this.plotUpdate(o, tmpO, ol);
	}

	public void setPlotMeas(boolean plot, Morpheus_objectList ol) {
		this.plotMeas = plot;
		this.plotUpdate(ol, globals.getTempObjList());
	}

	/**
	 * Same pattern for the data box; the box is drawn from the extents fitted by the last refit.
	 */
	public void setPlotBox(boolean plot, Morpheus_object o, Morpheus_object tmpO, Morpheus_objectList ol) {
		this.plotDataBox = plot;
		this.plotUpdate(o, tmpO, ol);
	}

	public void setPlotBox(boolean plot, Morpheus_objectList ol) {
		this.plotDataBox = plot;
		this.plotUpdate(ol, globals.getTempObjList());
	}


	/***
	 * Re-populates a universe with the current UI selections, objects, etc.
	 *
	 * @param o
	 * @param tmpO
	 * @param ol
	 */
	public void plotUpdate(Morpheus_object o, Morpheus_object tmpO, Morpheus_objectList ol) {

		// With an empty list the method returns before clearing, so the previous scene stays on
		// screen.
		if (ol.getNObjects() <= 0) return;

		universe.depopulate();
		// The flag is cleared before the refit, so only this one redraw refits; later toggles
		// reuse the frame. For one object, the frame also depends on globalScaling.
		if (forceScaleAndOffset) {
			this.forceScaleAndOffset = false;
			this.setScaleAndOffset(o);
		}

		this.addPlotTrim();
		// Drawing order is the main object, then the temporary object in its red, enlarged style,
		// then the reference object in the gray reference style; links and polys are skipped for
		// the temporary object.
		this.addObject(o, ol, false, false);

		//plot temporary object (including warped and other modes)
		if (tmpO != null) this.addObject(tmpO, ol, true, false);

		//reference objects
		if (referenceObject != null) this.addObject(referenceObject, ol, false, true);
		universe.repopulate();
	}

	/**
	 * List form of the redraw: every object of ol, then the global temporary list, then the
	 * reference object, which is given ol so its links and polys come from the same list.
	 */
	public void plotUpdate(Morpheus_objectList ol, Morpheus_objectList tmpOL) {
		if (ol.getNObjects() <= 0) return;

		universe.depopulate();
		if (forceScaleAndOffset) {
			this.forceScaleAndOffset = false;
			this.setScaleAndOffset(ol);
		}
		this.addPlotTrim();
		this.addObjectList(ol, false, false);

		//plot temporary object (including warped and other modes)
		if (tmpOL != null) this.addObjectList(tmpOL, true, false);

		//reference objects
		if (referenceObject != null) this.addObject(referenceObject, ol, false, true);

		universe.repopulate();
	}

	/**
	 * Refits the scale and offset to the whole list on every call. With init true the universe is
	 * cleared and given new mouse behaviors first, and the scene is rendered afterwards.
	 */
	public void plotList(Morpheus_objectList ol, boolean init) {

		this.plottingList = true;
		globals.getDisplay().setWaitCursor();

		if (ol == null) return;
		if (ol.getObjects() == null) return;

		if (init) this.initUniverse();

		universe.depopulate();
		this.setScaleAndOffset(ol);

		this.addPlotTrim();

		// Here the reference object is added before the list objects, whereas plotObject and
		// plotUpdate add it last.
		if (referenceObject != null) this.addObject(referenceObject, ol, false, true);
		this.addObjectList(ol, false, false);

		Morpheus_objectList tempOL = globals.getTempObjList();
		if (tempOL != null) this.addObjectList(tempOL, true, false);

		universe.repopulate();

		if (init) universe.renderScene();

		globals.getDisplay().resetCursor();
	}

	/**
	 * Sets plottingList to false so that images of o are drawn, then refits the frame to o, or to
	 * the global list when globalScaling is on.
	 */
	public void plotObject(Morpheus_object o, Morpheus_object tmpO, Morpheus_objectList ol, boolean init) {

		this.plottingList = false;

		if (o == null) return;

		if (init) this.initUniverse();

		universe.depopulate();
		this.setScaleAndOffset(o);

		this.addPlotTrim();
		this.addObject(o, ol, false, false);

		//plot temporary object (including warped and other modes)
		if (tmpO != null) this.addObject(tmpO, ol, true, false);

		//reference objects
		if (referenceObject != null) this.addObject(referenceObject, ol, false, true);

		universe.repopulate();

		if (init) universe.renderScene();
	}

	/**
	 * Each object goes through addObject with the same list, which supplies the links and polys
	 * drawn for every object.
	 */
	public void addObjectList(Morpheus_objectList ol, boolean isTemp, boolean isReference) {

		if (ol == null) return;
		if (ol.getObjects() == null) return;

		ListIterator<Morpheus_object> objects = ol.getObjects();

		while (objects.hasNext()){
			Morpheus_object o = objects.next();
			this.addObject(o, ol, isTemp, isReference);
		}
	}

	/***
	 * Adds a rendertion of one Morpheus_object to the current scene.
	 *
	 * @param o
	 * @param isTemp
	 */

	private void addObject(Morpheus_object o, Morpheus_objectList ol, boolean isTemp, boolean isReference){

		// Reused for every point below; with plotDim 2 index 2 is never written, so z stays 0 for
		// all 2D points.
		double[] ptCoords = new double[3];

		//----------------- Correct group symbol set for this o --------------------//

		MVis_SymbolSet symbolSet = groupSymbolSets[o.getGroupID()-1];

		// The copy keeps the group's set unchanged; the point scale grows by half, for example 0.8
		// becomes 1.2. If isReference is also true, the reference set then replaces this copy.
		if (isTemp) {

			//make a copy of this symbol set so we don't raise and wipe out the user's setting below!
			symbolSet = symbolSet.getCopy();

			//mark temporary point differently (red)
			symbolSet.setPtSymbolColor(MVis_Universe.MVIS_RED);

			//make the temporary points larger
			float tmpScale = (float)(1.5*symbolSet.getPtSymbolScale());
			symbolSet.setPtSymbolScale(tmpScale);
		}

		//Plot reference object, whatever it is, differently
		if (isReference) symbolSet = referenceSymbolSet;

		//------------------- Images ---------------------------------//

		if (plotImages) {

			ListIterator<Morpheus_image> images = o.getImages();

			while (images.hasNext()){

				Morpheus_image image = images.next();
				// An image is drawn only if it is initialized, not marked missing and has no I/O
				// problem.
				if (image.isInitialized & !(image.isMissing | image.ioProblem)) {

					double[] iMin = image.getImageMin();
					double[] iSize = image.getImageSize();

					//guarantee image occurs behind point cloud
					float forceBGOffset = -0.01f;

					// Corners run min, +width, +width+height, +height, all at z = -0.01; for
					// example min (10, 20) and size (100, 50) give (10,20), (110,20), (110,70),
					// (10,70).
					int nCorners = 4;
					float[][] corners = new float[nCorners][3];
					float[][] corners2 = new float[nCorners][3];
					corners[0][0] = (float)iMin[0];
					corners[0][1] = (float)iMin[1];
					corners[0][2] = forceBGOffset;
					corners[1][0] = (float)(iMin[0] + iSize[0]);
					corners[1][1] = (float)iMin[1];
					corners[1][2] = forceBGOffset;
					corners[2][0] = (float)(iMin[0] + iSize[0]);
					corners[2][1] = (float)(iMin[1] + iSize[1]);
					corners[2][2] = forceBGOffset;
					corners[3][0] = (float)iMin[0];
					corners[3][1] = (float)(iMin[1] + iSize[1]);
					corners[3][2] = forceBGOffset;

					//transform image corners
					image.transformImageCorners(3, nCorners, corners, o.getTransformationMarker());

					// Copies each corner into plot axes using plotVarArray, so a column index here
					// has to be below 3. With plotDim 2 the z slot of corners2 keeps its 0 from
					// allocation.
					for (int i=0; i<this.plotDim; i++) {
						for (int j=0; j<nCorners; j++) {
							if (plotVarArray[i] >= 0) {
								corners2[j][i] = corners[j][plotVarArray[i]];
							} else {
								corners2[j][i]  = 0.0f;
							}
						}
					}

					// Images are added only for single-object plots and never for the reference
					// object.
					if (!plottingList & !isReference) {
						universe.addImage(globals.getCurrentDirectory(), image, new Point3f(corners2[0][0], corners2[0][1], corners2[0][2]), new Point3f(corners2[1][0], corners2[1][1], corners2[1][2]), new Point3f(corners2[2][0], corners2[2][1], corners2[2][2]),new Point3f(corners2[3][0], corners2[3][1], corners2[3][2]));

					}
				}
			}
		}

		//-------------------Surfaces -------------------------------//

		if (plotImages) {

			ListIterator<Morpheus_surface> surfaces = o.getSurfaces();

			while (surfaces.hasNext()){

				Morpheus_surface surface = surfaces.next();
				if (surface.isInitialized & !(surface.isMissing | surface.ioProblem)) {

					// Buffers are sized from the surface's counts: three doubles per vertex and
					// three indices per triangle, so 100 vertices and 50 triangles give 300
					// doubles and 150 ints; quadFaces stays null.
					if (surface.isObj) {

						int[] polyParms = surface.getPolyParms();
						int nVertices = polyParms[0];
						int nTriFaces = polyParms[1];
						double[] vertices = new double[3*nVertices];
						int[] triFaces = new int[3*nTriFaces];
						int[] quadFaces = null;
						int[] vertexColors = new int[3*nVertices];
						// If reading the obj file reports failure, the method returns at once, so
						// the curves, points, reference lines, links, polys and data box for this
						// object are not added.
						if (!Morpheus_surfaceUtils.getObjSurface(globals.getCurrentDirectory(), surface.getFilename(), surface.getTransformationMarker(), o.getTransformationMarker(), vertices, triFaces, quadFaces)) return;

						//color all vertices based on group
						universe.addSurface(vertices, triFaces, quadFaces, null,
								symbolSet.getSurfaceColor(),
								symbolSet.getForceGroupColor(),
								symbolSet.getSurfaceMode(),
								symbolSet.getSurfaceSmooth(),
								symbolSet.getSurfaceTransparent(),
								symbolSet.getSurfaceShiny());

					} else {

						int[] polyParms = surface.getPolyParms();
						int nVertices = polyParms[0];
						int nTriFaces = polyParms[1];
						double[] vertices = new double[3*nVertices];
						int[] triFaces = new int[3*nTriFaces];
						int[] quadFaces = null;
						int[] vertexColors = new int[3*nVertices];

						// The ply path also fills vertexColors and hands them to addSurface, while
						// the obj path passes null and colors every vertex from the symbol set.
						Morpheus_surfaceUtils.getPlySurface(globals.getCurrentDirectory(), surface.getFilename(), surface.getTransformationMarker(), o.getTransformationMarker(), vertices, triFaces, quadFaces, vertexColors);

						universe.addSurface(vertices, triFaces, quadFaces, vertexColors,
								symbolSet.getSurfaceColor(),
								symbolSet.getForceGroupColor(),
								symbolSet.getSurfaceMode(),
								symbolSet.getSurfaceSmooth(),
								symbolSet.getSurfaceTransparent(),
								symbolSet.getSurfaceShiny());
					}
				}
			}
		}

		//-------------Curves --------------------------------------//

		if (plotCurves) {

			ListIterator<Morpheus_curve> curves = o.getCurves();

			while (curves.hasNext()) {

				Morpheus_curve curve = curves.next();

				if (!curve.isMissing()) {

					// Three slots per curve point, filled in order; axes whose plotVarArray entry
					// is negative keep 0.
					double[] ptCoordArray = new double[curve.getNPoints()*3];

					ListIterator<double[]> p = curve.getPoints();

					// Counts points copied so far; it doubles as the write position into
					// ptCoordArray.
					int ptI0 = 0;

					while (p.hasNext()){

						double[] coords = p.next();
						for (int i=0; i<plotDim; i++) {
							if (plotVarArray[i] >= 0) {
								ptCoordArray[ptI0*3+i] = coords[plotVarArray[i]];
							}
						}
						ptI0++;
					}

					// A line needs at least two points, so curves with zero or one point add
					// nothing.
					if (ptI0 > 1){
						// Primary and secondary curves use separate colors and widths from the
						// same symbol set.
						if (curve.isPrimary()) {
							universe.addLines(ptCoordArray, symbolSet.getCurveColor(), symbolSet.getCurveWidth());
						} else {
							universe.addLines(ptCoordArray, symbolSet.getSecCurveColor(), symbolSet.getSecCurveWidth());
						}
					}
				}
			}
		}

		//------------Points --------------------//

		if (plotPoints && o.getNNonMissingPoints() > 0) {

			// Counts every point, missing ones included, so number labels keep each point's
			// 1-based position; if point 2 is missing, the third point is still labeled 3.
			int ptCount = 0;

			ListIterator<Morpheus_point> iter = o.getPointList().listIterator();

			while(iter.hasNext()){

				Morpheus_point p = iter.next();
				ptCount++;

				if (!p.isMissing()) {

					double[] coords = p.getCoordinates();
					for (int i=0; i<plotDim; i++) {
						if (plotVarArray[i] >= 0) {
							ptCoords[i] = coords[plotVarArray[i]];
						}
					}
					// Primary points use the main symbol settings and secondary points the "Sec"
					// settings; a number symbol type draws the label text instead of a glyph.
					if (p.isPrimary()) {
						//label points with their number
						if (symbolSet.getPtSymbolType() == MVis_Universe.MVIS_SYMBOL_NUMBER) {

							Text3D text3D = plotTrim.getMediumText3D(Integer.toString(ptCount));
							text3D.setAlignment(Text3D.ALIGN_CENTER);

							universe.getText3DDim(text3D);

							universe.addText(text3D, ptCoords[0], ptCoords[1], ptCoords[2], symbolSet.getPtSymbolScale(), symbolSet.getPtSymbolColor());

						} else {
							// 3D points use addPoint3D; 2D points use addPoint2D, which also takes
							// a border color.
							if (plotDim == 3)
								universe.addPoint3D(ptCoords, symbolSet.getPtSymbolType(), symbolSet.getPtSymbolScale(), symbolSet.getPtSymbolColor());
							else
								universe.addPoint2D(ptCoords, symbolSet.getPtSymbolType(), symbolSet.getPtSymbolScale(), symbolSet.getPtSymbolColor(), symbolSet.getPtSymbolBdrColor(), true, true);
						}
					} else {
						if (symbolSet.getPtSymbolType() == MVis_Universe.MVIS_SYMBOL_NUMBER) {

							Text3D text3D = plotTrim.getMediumText3D(Integer.toString(ptCount));
							text3D.setAlignment(Text3D.ALIGN_CENTER);
							universe.addText(text3D, ptCoords[0], ptCoords[1], ptCoords[2], symbolSet.getSecPtSymbolScale(), symbolSet.getSecPtSymbolColor());

						} else {
							if (plotDim == 3)
								universe.addPoint3D(ptCoords, symbolSet.getSecPtSymbolType(), symbolSet.getSecPtSymbolScale(), symbolSet.getSecPtSymbolColor());
							else
								universe.addPoint2D(ptCoords, symbolSet.getSecPtSymbolType(), symbolSet.getSecPtSymbolScale(), symbolSet.getSecPtSymbolColor(), symbolSet.getSecPtSymbolBdrColor(), true, true);
						}
					}
				}
			}
		}

		//check for link to reference object
		if (this.linkObjectsToReference & referenceObject != null) {

			// Points are paired by position and the loop stops when either list runs out; a pair
			// with a missing point is skipped.
			ListIterator<Morpheus_point> opi = o.getPoints();
			ListIterator<Morpheus_point> rpi = referenceObject.getPoints();

			while (opi.hasNext() & rpi.hasNext()){

				Morpheus_point ptI = opi.next();
				Morpheus_point ptJ = rpi.next();

				if (!(ptI.isMissing() | ptJ.isMissing())) {

					double[] ptICoords = ptI.getCoordinates();
					double[] ptJCoords = ptJ.getCoordinates();
					double[] plotICoords = new double[3];
					double[] plotJCoords = new double[3];
					plotICoords[2] = 0.0;
					plotJCoords[2] = 0.0;

					for (int i=0; i<plotDim; i++) {
						if (plotVarArray[i] >= 0) {
							plotICoords[i] = ptICoords[plotVarArray[i]];
							plotJCoords[i] = ptJCoords[plotVarArray[i]];
						}
					}

					// The two endpoints are packed as one six-value polyline for addLines.
					double[] ptCoordArray = new double[6];
					for (int i=0; i<3; i++) ptCoordArray[i] = plotICoords[i];
					for (int i=0; i<3; i++) ptCoordArray[3+i] = plotJCoords[i];

					// Color and width come from the reference symbol set, not from this object's
					// set.
					universe.addLines(ptCoordArray, this.referenceSymbolSet.getLineColor(), this.referenceSymbolSet.getLineWidth());
				}
			}
		}

		//--------------------Links ------------------------------//

		if (plotLinks & !isTemp) {

			// Links belong to the list and are drawn on every non-temporary object; their point
			// indices are 1-based.
			ListIterator<Morpheus_link> links = ol.getLinks();

			while (links.hasNext()){

				Morpheus_link link = links.next();

				LinkedList<Morpheus_point> points = o.getPointList();
				// A link is skipped when the object has too few points; for example a link (2, 5)
				// is skipped on an object with 4 points.
				if (points.size() >= Math.max(link.i, link.j)) {

					Morpheus_point ptI = points.get(link.i-1);
					Morpheus_point ptJ = points.get(link.j-1);

					if (!(ptI.isMissing() | ptJ.isMissing())) {
						double[] ptICoords = ptI.getCoordinates();
						double[] ptJCoords = ptJ.getCoordinates();
						double[] plotICoords = new double[3];
						double[] plotJCoords = new double[3];

						for (int i=0; i<plotDim; i++) {
							if (plotVarArray[i] >= 0) {
								plotICoords[i] = ptICoords[plotVarArray[i]];
								plotJCoords[i] = ptJCoords[plotVarArray[i]];
							}
						}
						if (plotDim == 3) {
							universe.addLine3D(plotICoords, plotJCoords, symbolSet.getLinkScale(), symbolSet.getLinkColor());
						} else {
							universe.addLine(plotICoords, plotJCoords, symbolSet.getLinkScale(), symbolSet.getLinkColor());
						}
					}
				}
			}
		}

		//--------------------Polys ------------------------------//

		if (plotPolys & !isTemp) {

			// Polys are triangles of three 1-based point indices from the list, drawn on each
			// non-temporary object.
			ListIterator<Morpheus_poly> polys = ol.getPolys();

			while (polys.hasNext()){

				Morpheus_poly poly = polys.next();

				LinkedList<Morpheus_point> points = o.getPointList();
				// A triangle is skipped when its largest index exceeds the object's point count,
				// and also when any of its three points is missing.
				if (points.size() >= Math.max(Math.max(poly.i, poly.j), poly.k)) {

					Morpheus_point ptI = points.get(poly.i-1);
					Morpheus_point ptJ = points.get(poly.j-1);
					Morpheus_point ptK = points.get(poly.k-1);

					if (!(ptI.isMissing() | ptJ.isMissing() | ptK.isMissing())) {
						double[] ptICoords = ptI.getCoordinates();
						double[] ptJCoords = ptJ.getCoordinates();
						double[] ptKCoords = ptK.getCoordinates();
						double[] plotICoords = new double[3];
						double[] plotJCoords = new double[3];
						double[] plotKCoords = new double[3];

						for (int i=0; i<plotDim; i++) {
							if (plotVarArray[i] >= 0) {
								plotICoords[i] = ptICoords[plotVarArray[i]];
								plotJCoords[i] = ptJCoords[plotVarArray[i]];
								plotKCoords[i] = ptKCoords[plotVarArray[i]];
							}
						}

						universe.addPoly(plotICoords, plotJCoords, plotKCoords, symbolSet.getPolyColor(), symbolSet.getPolyTransparency(), symbolSet.getPolyShininess());
					}
				}
			}
		}

		// The box comes from plotMinMax, the extent of the last refit, so it does not depend on o.
		if (plotDataBox) this.addDataBox();
	}

	/**
	 * Draws a wireframe box around the fitted extents: front face at zMax, back face at zMin. In
	 * 2D the z extent is left at 0, so both faces lie in z = 0.
	 */
	private void addDataBox() {

		if (plotMinMax == null) return;

		double xMin = 0;
		double xMax = 0;
		double yMin = 0;
		double yMax = 0;
		double zMin = 0;
		double zMax = 0;

		if (plotVarArray[0] >= 0) {
			xMin = plotMinMax[0][0];
			xMax = plotMinMax[0][1];
		}
		if (plotVarArray[1] >= 0) {
			yMin = plotMinMax[1][0];
			yMax = plotMinMax[1][1];
		}
		if (plotVarArray[2] >= 0) {
			zMin = plotMinMax[2][0];
			zMax = plotMinMax[2][1];
		}

		Point3d frontPtOne = new Point3d(xMin, yMin, zMax);
		Point3d frontPtTwo = new Point3d(xMin, yMax, zMax);
		Point3d frontPtThree = new Point3d(xMax, yMax, zMax);
		Point3d frontPtFour = new Point3d(xMax, yMin, zMax);
		Point3d backPtOne = new Point3d(xMin, yMin, zMin);
		Point3d backPtTwo = new Point3d(xMin, yMax, zMin);
		Point3d backPtThree = new Point3d(xMax, yMax, zMin);
		Point3d backPtFour = new Point3d(xMax, yMin, zMin);

		// add box front lines
		Point3d[] ptCoordArray = new Point3d[5];
		ptCoordArray[0] = frontPtOne;
		ptCoordArray[1] = frontPtTwo;
		ptCoordArray[2] = frontPtThree;
		ptCoordArray[3] = frontPtFour;
		ptCoordArray[4] = frontPtOne;
		universe.addLines(ptCoordArray, 1.0f, MVis_Universe.MVIS_GRAY);

		// add box back lines
		ptCoordArray[0] = backPtOne;
		ptCoordArray[1] = backPtTwo;
		ptCoordArray[2] = backPtThree;
		ptCoordArray[3] = backPtFour;
		ptCoordArray[4] = backPtOne;
		universe.addLines(ptCoordArray, 1.0f, MVis_Universe.MVIS_GRAY);

		// add connecting box lines
		universe.addLine(frontPtOne, backPtOne, 1.0f, MVis_Universe.MVIS_GRAY);
		universe.addLine(frontPtTwo, backPtTwo, 1.0f, MVis_Universe.MVIS_GRAY);
		universe.addLine(frontPtThree, backPtThree, 1.0f, MVis_Universe.MVIS_GRAY);
		universe.addLine(frontPtFour, backPtFour, 1.0f, MVis_Universe.MVIS_GRAY);

	}

	/**
	 * With globalScaling on, o is ignored and the whole global list is fitted, so moving between
	 * objects keeps one frame.
	 */
	private void setScaleAndOffset(Morpheus_object o){

		if (globalScaling) {

			setScaleAndOffset(globals.getObjList());

		} else {

			double[][] dataMinMax = getDataMinMax(o);
			setUniverseScaleAndOffset(dataMinMax);
		}
	}

	/**
	 * Fits the union of all objects' extents; objects whose extent comes back null are skipped.
	 */
	private void setScaleAndOffset(Morpheus_objectList ol){

		if (ol == null) return;
		if (ol.getObjects() == null) return;

		//-------Compute and set scale and offset -----------------//

		double[][] listMinMax = (double[][])null;
		// The first non-null extent seeds the union; the later ones only widen it.
		boolean first = true;
		ListIterator<Morpheus_object> objects = ol.getObjects();

		while (objects.hasNext()){

			Morpheus_object o = objects.next();
			double[][] objMinMax = getDataMinMax(o);

			if (objMinMax != null) {

				if (first) {
					listMinMax = objMinMax;
					first = false;
				} else {
					//-------- expand extremes --------//
					int objDim = objMinMax.length;
					// Per column, keeps the smaller minimum and the larger maximum; for example
					// [0, 4] and [-1, 3] give [-1, 4].
					for (int i=0; i<objDim; i++) {
						if (listMinMax[i][0] > objMinMax[i][0]) listMinMax[i][0] = objMinMax[i][0];
						if (listMinMax[i][1] < objMinMax[i][1]) listMinMax[i][1] = objMinMax[i][1];
					}
				}
			}
		}
		// If no object gave an extent, listMinMax is still null and the unit-box fallback applies.
		this.setUniverseScaleAndOffset(listMinMax);
	}

	private double[][] getDataMinMax(Morpheus_object o) {

		return Morpheus_utils.getObjDataMinMax(globals, o);
	}

	/**
	 * Stores the fitted extents in plotMinMax and sets the universe offset and scale from them.
	 * The z extent is copied only in 3D, so in 2D it stays [0, 0].
	 */
	private void setUniverseScaleAndOffset(double[][] dataMinMax) {

		//-------Set extremes for dataVolume -----------------//

		plotMinMax = new double[3][2];

		if (dataMinMax != null) {

			if (plotVarArray[0] >= 0) {
				plotMinMax[0][0] = dataMinMax[plotVarArray[0]][0];
				plotMinMax[0][1] = dataMinMax[plotVarArray[0]][1];
			}
			if (plotVarArray[1] >= 0) {
				plotMinMax[1][0] = dataMinMax[plotVarArray[1]][0];
				plotMinMax[1][1] = dataMinMax[plotVarArray[1]][1];
			}
			if (plotDim > 2 && plotVarArray[2] >= 0) {
				plotMinMax[2][0] = dataMinMax[plotVarArray[2]][0];
				plotMinMax[2][1] = dataMinMax[plotVarArray[2]][1];
			}

		} else {

			// With no data, each axis falls back to [0, 1]: the center is 0.5, and the scale is 1
			// in 2D or 1/√3 ≈ 0.577 in 3D.
			plotMinMax[0][1] = 1;
			plotMinMax[1][1] = 1;
			plotMinMax[2][1] = 1;
		}

		//-------Data volume center and offset  -----------------//

		double deltaX = (plotMinMax[0][0] + plotMinMax[0][1])/2.0;
		double deltaY = (plotMinMax[1][0] + plotMinMax[1][1])/2.0;
		double deltaZ = (plotMinMax[2][0] + plotMinMax[2][1])/2.0;
		// The offset is the negated center of each axis, for example x in [2, 6] gives -4, which
		// moves the data center to the origin.
		universe.setDataOffset(-deltaX, -deltaY, -deltaZ);

		//--------- Data scale -------------------//

		double max = 0.0;

		// In 2D the scale uses the largest single extent; x in [0, 4] and y in [0, 3] give 4 and a
		// scale of 0.25.
		if (plotDim == 2) {

			max = Math.abs(plotMinMax[0][1] - plotMinMax[0][0]);

			if (max < Math.abs(plotMinMax[1][1] - plotMinMax[1][0])) max = Math.abs(plotMinMax[1][1] - plotMinMax[1][0]);
			if (max < Math.abs(plotMinMax[2][1] - plotMinMax[2][0])) max = Math.abs(plotMinMax[2][1] - plotMinMax[2][0]);

		} else {

			//norm of length of diagonal
			for (int i=0; i<3; i++) {
				// In 3D the box diagonal is used; extents 4, 3 and 0 give √(16 + 9) = 5 and a
				// scale of 0.2.
				double x = Math.abs(plotMinMax[i][1] - plotMinMax[i][0]);
				max += x*x;
			}
			max = Math.sqrt(max);
		}

		// Catches a zero extent (one point or all-equal data) and NaN, since !(max > 0) is true
		// for both.
		if (!(max > 0)) max = 1.0;

		// The reciprocal maps the extent to unit size in the universe.
		universe.setDataScale(1/max);
	}

	public Color getBackgroundColor(){
		return backgroundColor;
	}

	/**
	 * The color is stored so that initUniverse can push it again after clearing the scene.
	 */
	public void setBackgroundColor(Color bgc){
		this.backgroundColor = bgc;
		universe.setBackgroundColor(bgc);
	}

	public void resetView(){
		universe.resetView();
	}

	public int getPlotDim() {
		return plotDim;
	}

	/**
	 * Neither redraws nor refits; call setForceScaleAndOffset before plotUpdate, or use plotList
	 * or plotObject, so the frame matches the new columns.
	 */
	public void setPlotVars(int dimI, int dimJ, int dimK){

		plotVarArray[0] = dimI;
		plotVarArray[1] = dimJ;
		plotVarArray[2] = dimK;
	}

	/**
	 * Clears the scene and renders the universe's default content, without any objects from the
	 * lists.
	 */
	public void defaultInit(){

		universe.clearUniverse();
		universe.createDefaultScene();
		universe.renderScene();
	}

	/**
	 * Places subtitle and title above the data volume and the footer below it, centered on its
	 * middle X. Legend position 0 pushes the subtitle and title up by the legend height, and
	 * position 1 pushes the footer down.
	 */
	private void addPlotTrim(){

		double relGap = 0.5; //gap for titles in %-height units
		MVis_LegendPlotter legend = null;

		// A legend is built only when the list has groups and plotLegend is on; otherwise no
		// position adjustment happens.
		if (globals.getObjList().hasGroups() & this.plotLegend) {

			legend = new MVis_LegendPlotter(this.plotDim, universe, plotTrim, plotLegendPosition, globals.getObjList().getGroupLabelList(), groupSymbolSets);
		}

		String s = plotTrim.getSubtitleString();

		Text3D text3D = plotTrim.getMediumText3D(s);
		Vector2d textDim = universe.getText3DDim(text3D);
		// The subtitle's base sits half its own height above the top of the data volume;
		// subtracting half the text width centers it.
		double subtitleYOffset = universe.dataVolMaxY + relGap * textDim.y;
		double subtitleXOffset = universe.dataVolMidX - textDim.x / 2.0;

		//legend position 0: above the data
		if (legend != null & plotLegendPosition == 0) subtitleYOffset += legend.getLegendHeight();
		universe.addFixedText3D(text3D, subtitleXOffset, subtitleYOffset, universe.dataVolMidZ, 1.0, plotTrim.getTitleColor());

		// The variable is reused for the subtitle height plus half a gap, so the title starts
		// above the subtitle.
		subtitleYOffset = (1 + relGap) * textDim.y;
		s = plotTrim.getTitleString();
		text3D = plotTrim.getLargeText3D(s);
		textDim = universe.getText3DDim(text3D);
		// For example, with a subtitle height of 0.1 and a title height of 0.2, the title sits at
		// maxY + 0.15 + 0.1.
		double titleYOffset = universe.dataVolMaxY + subtitleYOffset + relGap * textDim.y;
		double titleXOffset = universe.dataVolMidX - textDim.x / 2.0;

		if (legend != null & plotLegendPosition == 0) titleYOffset += legend.getLegendHeight();
		universe.addFixedText3D(text3D, titleXOffset, titleYOffset, universe.dataVolMidZ, 1.0, plotTrim.getTitleColor());

		s = plotTrim.getFooterString();
		text3D = plotTrim.getMediumText3D(s);
		textDim = universe.getText3DDim(text3D);
		// The footer is set one and a half of its own heights below the bottom of the data volume.
		double footerYOffset = universe.dataVolMinY - (1 + relGap) * textDim.y;
		double footerXOffset = universe.dataVolMidX - textDim.x / 2.0;

		//legend position 1: below the data
		if (legend != null & plotLegendPosition == 1) footerYOffset -= legend.getLegendHeight();
		universe.addFixedText3D(text3D, footerXOffset, footerYOffset, universe.dataVolMidZ, 1.0, plotTrim.getTitleColor());
	}

	public void setTitleString(String s){
		plotTrim.setTitleString(s);
	}

	public void setSubtitleString(String s){
		plotTrim.setSubtitleString(s);
	}

	public void setFooterString(String s){
		plotTrim.setFooterString(s);
	}

	/**
	 * The off-screen scale is set to 1.0 before capturing, so the image follows the canvas size at
	 * that scale.
	 */
	public BufferedImage getScreenShot(){

		universe.setOffScreenScale(1.0);
		return universe.getScreenShot();
	}

	public Morpheus_objectList getObjList(){
		return globals.getObjList();
	}

	public MVis_SymbolSet[] getGroupSymbolSet(){
		return groupSymbolSets;
	}

	/**
	 * Only stores the flag; the existing symbol sets change only when initGroupSymbols runs.
	 */
	public void setGlobalForceGroupColor(boolean fgc) {
		globalForceGroupColor = fgc;
	}
	public boolean getGlobalForceGroupColor(){
		return globalForceGroupColor;
	}

	public boolean getGlobalScaling(){
		return globalScaling;
	}

	public void setGlobalScaling(boolean gs) {
		globalScaling = gs;
	}

	/**
	 * Takes effect on the next plotUpdate; plotList and plotObject refit in any case.
	 */
	public void setForceScaleAndOffset(){
		forceScaleAndOffset = true;
	}


	private void setReferenceObject(Morpheus_object refObj){

		this.referenceObject = refObj;
	}

	/**
	 * Acts only when the index changes and does not redraw. -2 clears the reference, -1 uses the
	 * list's grand mean, and 0 or more picks an object by position.
	 */
	public void setReferenceObjectIndex(int i) {

		Morpheus_objectList ol = globals.getObjList();

		if (i != referenceObjectIndex) {

			if (i < 0) {

				if (i == REFERENCEOBJECTINDEX_NONE) {

					referenceObject = null;

				} else if (i == REFERENCEOBJECTINDEX_MEAN){

					//use or create mean
					Morpheus_object meanObj = ol.getGrandMeanObject();
					// The mean is computed only when the list has none cached, then stored on the
					// list, so later calls reuse it.
					if (meanObj == null) meanObj = Morpheus_utils.computeGrandMeanObj(globals, ol);

					ol.setGrandMeanObject(meanObj);
					referenceObject = ol.getGrandMeanObject();

				} else {

					// Any other negative index only reports an error; the index is still recorded
					// below.
					globals.getDisplay().error("Unknown error: cannot calculate mean.");
				}

			} else {

				this.setReferenceObject(globals.getObjList().getObjectI(i));
			}

			// Recording the index makes a repeat call with the same value a no-op.
			referenceObjectIndex = i;
		}
	}

	public int getReferenceObjectIndex() {
		return referenceObjectIndex;
	}

	public boolean getReferenceLinkToObjects() {
		return linkObjectsToReference;
	}

	public void setReferenceLinkToObjects(boolean link2obj) {
		linkObjectsToReference = link2obj;
	}
}
