/*
 * Builds and manages a Java 3D plotting scene: one SimpleUniverse whose single View drives both an
 * on-screen canvas and an off-screen canvas, a fixed scene-graph spine, and helpers that add
 * points, symbols, lines, text, triangles, images and surfaces. clearUniverse builds the spine
 * under objRoot. Plotted data goes into objRootBG, which sits below a mouse-rotated group, a
 * data-scale group and a data-offset group. objRootFixedBG hangs directly off objRoot, so it
 * ignores rotation, scale and offset. setDataScale sets the scale group and also divides every
 * symbol dimension by the same factor, so symbols keep one on-screen size whatever the data range.
 * A typical cycle is clearUniverse, the add calls, then renderScene, which compiles objRoot and
 * makes it live; depopulate and repopulate swap in fresh data branches without rebuilding the
 * spine.
 */
package quavilin;

import com.sun.j3d.utils.behaviors.mouse.MouseRotate;
import com.sun.j3d.utils.behaviors.mouse.MouseTranslate;
import com.sun.j3d.utils.behaviors.mouse.MouseZoom;
import com.sun.j3d.utils.geometry.Box;
import com.sun.j3d.utils.geometry.ColorCube;
import com.sun.j3d.utils.geometry.Cylinder;
import com.sun.j3d.utils.geometry.GeometryInfo;
import com.sun.j3d.utils.geometry.NormalGenerator;
import com.sun.j3d.utils.geometry.Sphere;
import com.sun.j3d.utils.universe.SimpleUniverse;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.Appearance;
import javax.media.j3d.Background;
import javax.media.j3d.BoundingBox;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.Font3D;
import javax.media.j3d.FontExtrusion;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.GraphicsConfigTemplate3D;
import javax.media.j3d.Group;
import javax.media.j3d.ImageComponent;
import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.IndexedTriangleArray;
import javax.media.j3d.LineArray;
import javax.media.j3d.LineAttributes;
import javax.media.j3d.LineStripArray;
import javax.media.j3d.Material;
import javax.media.j3d.OrientedShape3D;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Screen3D;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Text3D;
import javax.media.j3d.Texture;
import javax.media.j3d.Texture2D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.media.j3d.TriangleFanArray;
import javax.media.j3d.View;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Color3b;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.TexCoord2f;
import javax.vecmath.Vector2d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

import rallelin.Morpheus_image;

import obdaDex.Morpheus_imageUtils;

/** This class contains scene graph manipulation functions for the Quavilin viewing volume. 
 * - The default data volume is 1x1x1 units, centered at the origin. (-0.5 to 0.5 in x, y and z) */

public class MVis_Universe
{    
    /**
     * Shown to the user and also returned by getCanvas; getScreenShot reads its on-screen position
     * and pixel size to size the off-screen render.
     */
    public Canvas3D canvas = null;  //Primary canvas for this universe.
    /**
     * Attached to the same View as the on-screen canvas in the constructor, so it sees the same
     * scene, camera and projection.
     */
    private MVis_OffScreenCanvas3D offScreenCanvas = null;  //Off screen canvas for high res. image renders.
    /**
     * Owns the locale that objRoot is attached to; renderScene adds objRoot to it and
     * clearUniverse removes it again.
     */
    private SimpleUniverse universe = null;

    //Object, plot and data scale, offset and rotation handles:
    public double dataVolMinX = -0.5;  //Min x of default data plotting volume
    /**
     * Each Mid value is the average of its Min and Max, so together these describe the same ±0.5
     * cube that addUnitBox outlines.
     */
    public double dataVolMidX = 0.0;   //Mid x of default data plotting volume
    public double dataVolMaxX = 0.5;   //Max x of default data plotting volume
    
    public double dataVolMinY = -0.5;  //Min y of default data plotting volume
    public double dataVolMidY = 0.0;   //Mid y of default data plotting volume
    public double dataVolMaxY = 0.5;   //Max y of default data plotting volume
    
    public double dataVolMinZ = -0.5;  //Min z of default data plotting volume
    public double dataVolMidZ = 0.0;   //Mid z of default data plotting volume
    public double dataVolMaxZ = 0.5;   //Max z of default data plotting volume
 
    /**
     * Multiplies the on-screen pixel size for off-screen captures; for example an 800×600 canvas
     * at 2.0 renders a 1600×1200 image.
     */
    public double offScreenScale = 1.0;
    /**
     * Bounds and step for offScreenScale. setOffScreenScale stores its argument as given and does
     * not apply these limits.
     */
    final static double OFFSCREENSCALE_MAX = 5.0;
    final static double OFFSCREENSCALE_MIN = 1.0;
    final static double OFFSCREENSCALE_INC = 0.1;
    
    /**
     * Converts Text3D sizes, which are in font units, into scene units. addFixedText3D and
     * getText3DDim use it directly, and textSymDim is this value divided by the data scale.
     */
    public double font3DMagicNumber = 0.004;
    
    /**
     * Gets capabilities so children can be added and removed while live, and so clearUniverse can
     * detach the whole graph from the locale.
     */
    private BranchGroup objRoot = null;  //Root of the scene graph
    /**
     * Child of objRoot beside objRootTG, so content here is drawn in view-volume units and does
     * not turn with mouse rotation or follow the data scale or offset.
     */
    private BranchGroup objRootFixedBG = null;
    /**
     * MouseRotate writes this transform, which needs ALLOW_TRANSFORM_WRITE; resetView sets it back
     * to identity.
     */
    private TransformGroup objRootTG = null;
    /**
     * Sits inside objPlotScaleTG, so a data point p with offset o and scale r is drawn at r·(p +
     * o); the offset acts in data units.
     */
    private TransformGroup objPlotOffsetTG = null;  //Center of data
    /**
     * Holds a uniform scale only; generateSymbols divides every symbol size by the same factor so
     * the two cancel on screen.
     */
    private TransformGroup objPlotScaleTG = null;   //Scaling of data
    /**
     * Receives nearly all plotted content. depopulate replaces it with a fresh, unattached group,
     * and repopulate hangs that group back under objPlotOffsetTG.
     */
    private BranchGroup objRootBG = null; //Branch for the plotted data
    private MouseRotate myMouseRotate = null;
    private MouseTranslate myMouseTranslate = null;
    private MouseZoom myMouseZoom = null;
    private Background background = null;
    
    /**
     * Symbol codes read by the switch statements in getSymbol2D, getSymbol3D and the two
     * getSymbolDim methods; NUMBER, like any other unmatched code, falls to the circle branch
     * there.
     */
    final static int MVIS_SYMBOL_CIRCLE    = 0;
    final static int MVIS_SYMBOL_SQUARE    = 1;
    final static int MVIS_SYMBOL_DIAMOND   = 2;
    final static int MVIS_SYMBOL_UPTRI     = 3;
    final static int MVIS_SYMBOL_DOWNTRI   = 4;
    final static int MVIS_SYMBOL_NUMBER    = 5;
    /**
     * Indexed by the symbol codes above, so its order must match codes 0 to 5.
     */
    final static String[] MVIS_SYMBOL_NAMES = {"CIRCLE", "SQUARE", "DIAMOND", "UP TRIANGLE", "DOWN TRIANGLE", "NUMBER" };

    // Static color definitions.
    final static Color3f MVIS_RED     = new Color3f(0.8f, 0.2f, 0.2f);
    /**
     * Components run from 0 to 1 as Color3f expects; these feed ColoringAttributes and Material
     * colors throughout.
     */
    final static Color3f MVIS_GREEN   = new Color3f(0.2f, 0.8f, 0.2f);
    final static Color3f MVIS_BLUE    = new Color3f(0.0f, 0.5f, 1.0f);    
    final static Color3f MVIS_YELLOW  = new Color3f(0.8f, 0.8f, 0.2f);
    final static Color3f MVIS_MAGENTA = new Color3f(0.8f, 0.2f, 0.8f);
    final static Color3f MVIS_CYAN    = new Color3f(0.2f, 0.8f, 0.8f);
    final static Color3f MVIS_WHITE   = new Color3f(1.0f, 1.0f, 1.0f);
    final static Color3f MVIS_LTGRAY  = new Color3f(0.75f, 0.75f, 0.75f);
    final static Color3f MVIS_GRAY    = new Color3f(0.5f, 0.5f, 0.5f);
    final static Color3f MVIS_DKGRAY  = new Color3f(0.25f, 0.25f, 0.25f);
    final static Color3f MVIS_BLACK   = new Color3f(0.0f, 0.0f, 0.0f);
    
    // These dimensions change depending on scale of data.
    // At scale 1, a symbol is 1/96th of a unit 1 x 1 x 1 view volume.
    private float defaultSymbolSize = 1.0f / 96.0f;
    /**
     * All symbol sizes start at the unscaled default and only change once setDataScale calls
     * generateSymbols; each is a radius or half-width, not a full width.
     */
    private float roundSymDim3D = defaultSymbolSize;
    private float squareSymDim3D = defaultSymbolSize;
    private float diamondSymDim3D = defaultSymbolSize;
    private float triSymDim3D = defaultSymbolSize;
    private float roundSymDim2D = defaultSymbolSize;
    private float squareSymDim2D = defaultSymbolSize;
    private float triSymDim2D = defaultSymbolSize;
    private float cylinderSymDim3D = defaultSymbolSize;
    /**
     * This initializer reads font3DMagicNumber, which works only because that field is declared
     * earlier in the class and is therefore already set.
     */
    private float textSymDim = (float)font3DMagicNumber;
    /**
     * Either View.PERSPECTIVE_PROJECTION or View.PARALLEL_PROJECTION; the constructor applies this
     * starting value.
     */
    private int projectionPolicy = View.PERSPECTIVE_PROJECTION;
    
    /**
     * Replaced by the light built in addLighting; kept as a field so the current light can be
     * reached after the scene is live.
     */
    private DirectionalLight dLight = new DirectionalLight();
      
    /**
     * Order matters: the universe and View must exist before the projection and off-screen canvas
     * are set, and clearUniverse must build objRoot before createDefaultScene adds behaviors and
     * hint text to it.
     */
    public MVis_Universe()
    {
        //Canvas
        GraphicsConfiguration config = SimpleUniverse.getPreferredConfiguration();
        canvas = new Canvas3D(config);
        universe = new SimpleUniverse(canvas);                                                        
        universe.getViewingPlatform().setNominalViewingTransform();        
        // Moves the front clipping plane to a tenth of its current distance, so geometry can come
        // ten times closer to the eye before it is cut off.
        universe.getViewer().getView().setFrontClipDistance(universe.getViewer().getView().getFrontClipDistance() / 10);
        setProjectionPolicy(projectionPolicy);
        
        //Offscreen renderer
        GraphicsConfigTemplate3D gcTemplate = new GraphicsConfigTemplate3D();
        gcTemplate.setDoubleBuffer(GraphicsConfigTemplate3D.UNNECESSARY);
        GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getBestConfiguration(gcTemplate);        
        offScreenCanvas = new MVis_OffScreenCanvas3D(gc, true);
        // The off-screen canvas renders the same view, on a screen sized like the real one.
        universe.getViewer().getView().addCanvas3D(offScreenCanvas);
        // An off-screen canvas's Screen3D must be given its pixel size and physical size by hand.
        // Copying both from the on-screen Screen3D keeps the same pixels-per-metre ratio, so the
        // off-screen render frames the scene like the window does.
        Screen3D screen = canvas.getScreen3D(), offScreen = offScreenCanvas.getScreen3D();
        offScreen.setSize(screen.getSize());
        offScreen.setPhysicalScreenWidth(screen.getPhysicalScreenWidth());
        offScreen.setPhysicalScreenHeight(screen.getPhysicalScreenHeight());
        
        //Set up the scene graph:        
        clearUniverse();
        createDefaultScene();        
        objRoot.compile();
        universe.addBranchGraph(objRoot);
    }

    /**
     * Applies the policy to the shared View at once, so the on-screen and off-screen canvases
     * switch together.
     */
    public final void setProjectionPolicy(int pP)
    {
        projectionPolicy = pP;
        universe.getViewer().getView().setProjectionPolicy(projectionPolicy);
    }
    
    public int getProjectionPolicy()
    {
        return projectionPolicy;
    }
    
    /**
     * Derives every symbol size from defaultSymbolSize (d = 1/96 ≈ 0.010417), first sizing each
     * shape to match a circle or sphere of radius d, then dividing by r. Resetting roundSymDim3D
     * at the start keeps repeated calls from compounding earlier divisions.
     */
    private void generateSymbols(double r)  //r = data scale
    {
        //Generate symbols of equal surface area and volume.
        roundSymDim3D = defaultSymbolSize;
        roundSymDim2D = roundSymDim3D;
        
        // Box half-width s with 24·s² = 4π·d², so the box's surface area equals the sphere's: s =
        // d·√(π/6) ≈ 0.7236·d ≈ 0.007538.
        squareSymDim3D = (float)(Math.pow( (Math.PI / 6.0), 0.5) * roundSymDim3D);        
        // Square half-side s with (2s)² = π·d², so the 2D square covers the same area as the 2D
        // circle: s ≈ 0.8862·d ≈ 0.009232.
        squareSymDim2D = (float)(0.5 * Math.sqrt(Math.PI) * roundSymDim2D);
        
        double cos120 = Math.cos( (2.0 * Math.PI / 3.0));
        double sin120 = Math.sin( (2.0 * Math.PI / 3.0));
        double num = 4.0 * Math.PI / Math.pow(3.0, 0.5);
        // den is the squared distance between base vertices (1, 0) and (cos120°, sin120°): 1.5² +
        // 0.75 = 3, the squared side of a triangle with unit circumradius.
        double den = Math.pow(1.0 - cos120, 2.0) + Math.pow(sin120, 2.0);        
        // Circumradius R with R² = 4π·d²/(3√3): the equilateral base, of area (3√3/4)·R², then
        // equals π·d². R ≈ 1.5551·d ≈ 0.016199.
        triSymDim3D = (float)(roundSymDim3D * Math.pow(num / den, 0.5));
        // The same area match for the flat triangle: 2·√(π/√3)/√3 ≈ 1.5551, so its circumradius
        // also comes out near 0.016199.
        triSymDim2D = (float)(Math.sqrt(Math.PI / Math.sqrt(3.0)) * 2.0 * roundSymDim2D * (Math.sqrt(3.0) / 3.0));
        
        // The cube root of 0.5 makes the two-apex diamond hold the same volume as the tetrahedron.
        // With half-height s the diamond's volume is (√3/2)·s³, with height t the tetrahedron's is
        // (√3/4)·t³, so s = t·0.7937 ≈ 0.012857.
        diamondSymDim3D = (float)(Math.pow(0.5, 1.0/3.0) * triSymDim3D);        
        
        // Cylinder radius for addLine3D is a quarter of the sphere radius, about 0.002604 before
        // scaling.
        cylinderSymDim3D = roundSymDim3D / 4.0f;
        
        // Dividing by the data scale cancels objPlotScaleTG's factor r. At r = 2, roundSymDim3D
        // becomes about 0.005208 in data units and is drawn at 0.010417 again.
        roundSymDim3D = (float)(roundSymDim3D / r);
        roundSymDim2D = (float)(roundSymDim2D / r);
        squareSymDim3D = (float)(squareSymDim3D / r);        
        squareSymDim2D = (float)(squareSymDim2D / r);
        triSymDim3D = (float)(triSymDim3D / r);
        triSymDim2D = (float)(triSymDim2D / r);
        diamondSymDim3D = (float)(diamondSymDim3D / r);
        cylinderSymDim3D = (float)(cylinderSymDim3D / r);
        textSymDim = (float)(font3DMagicNumber / r);
    }

    /**
     * Adds the three mouse behaviors and a hint string. The hint goes into objRootBG, so it turns,
     * scales and shifts with the data, and it is lost when depopulate replaces that group.
     */
    public final void createDefaultScene()
    {                
        addMouseZoom(); // Middle mouse button controls zoom.
        addMouseTranslate(); // Right mouse button controls translation.
        addMouseRotate(); // Left mouse button controls rotation.
        
        // A text string to convey info about the APP.
        Transform3D hintTransform = new Transform3D();
        hintTransform.setTranslation(new Vector3f(0,0,0));       
        // Text3D geometry is in font units, here from a 12-point font; scaling by 0.005 brings the
        // string into the ±0.5 view volume.
        hintTransform.setScale(0.005);
        TransformGroup hintTransformGroup = new TransformGroup();        
        hintTransformGroup.setTransform(hintTransform);
        Font3D font3d = new Font3D(new Font("Helvetica", Font.PLAIN, 12), new FontExtrusion());        
        Text3D hintGeom = new Text3D(font3d, "Mouse: M1=rotate, M2=zoom, M3=translate");        
        hintGeom.setAlignment(Text3D.ALIGN_CENTER);
        Shape3D hint = new Shape3D(hintGeom); 
        hintTransformGroup.addChild(hint);
        objRootBG.addChild(hintTransformGroup);
    }

    /**
     * Builds a new, unattached spine and removes the previous one from the locale. Afterwards
     * renderScene, or the constructor, must add objRoot back to the universe before anything
     * shows.
     */
    public final void clearUniverse()
    {
        //Null universe, branch groups and transformations:        
        if (objRoot != null)
            universe.getLocale().removeBranchGraph(objRoot);
        // Puts the camera back where setNominalViewingTransform places it, undoing earlier mouse
        // zoom and translation.
        universe.getViewingPlatform().setNominalViewingTransform();        
        objRoot = new BranchGroup();
        objRoot.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
        objRoot.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
        objRoot.setCapability(BranchGroup.ALLOW_DETACH);
        
        objRootFixedBG = new BranchGroup();
        objRootFixedBG.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
        objRootFixedBG.setCapability(BranchGroup.ALLOW_DETACH);
        
        objRootTG = new TransformGroup();
        objRootTG.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE); // For rotation
        
        objPlotOffsetTG = new TransformGroup();
        objPlotOffsetTG.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);
        objPlotOffsetTG.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        objPlotOffsetTG.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
        objPlotOffsetTG.setCapability(BranchGroup.ALLOW_DETACH);
        
        objPlotScaleTG = new TransformGroup();
        // READ is needed because addColorCube, the fixed-point methods and the dimension queries
        // read the scale back after the graph is live.
        objPlotScaleTG.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
        objPlotScaleTG.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        
        objRootBG = new BranchGroup();        
        objRootBG.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
        objRootBG.setCapability(BranchGroup.ALLOW_DETACH); // For later detach and restore.        
        objRootBG.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
        
        //Build the scene 'spine':        
        //SimpleUniverse=> [objRoot[objRootFixedBG, objRootTG->[objPlotScaleTG->[objPlotOffsetTG->[objRootBG]]]]]
        objRoot.addChild(objRootFixedBG);
        // Only objRootTG's subtree rotates; objRootFixedBG, the lights and the background hang
        // directly off objRoot.
        objRoot.addChild(objRootTG);
        objRootTG.addChild(objPlotScaleTG);        
        objPlotScaleTG.addChild(objPlotOffsetTG);
        objPlotOffsetTG.addChild(objRootBG);
        
        //Set up background:
        initBackground();
        // Background and lights go onto objRoot directly, so they stay put while the data rotates.
        addLighting();
    }
    
    /**
     * One ambient light plus one white directional light, both only affecting shapes inside a
     * radius-10 sphere around the origin, which covers the ±0.5 data volume.
     */
    private void addLighting()
    {
        AmbientLight aLight = new AmbientLight();
        aLight.setInfluencingBounds(new BoundingSphere(new Point3d(0.0,0.0,0.0), 10.0));
        objRoot.addChild(aLight);
        
        dLight = new DirectionalLight();
        // Lets the light's color be changed after the graph is compiled and live.
        dLight.setCapability(DirectionalLight.ALLOW_COLOR_WRITE); 
        dLight.setInfluencingBounds(new BoundingSphere(new Point3d(0.0,0.0,0.0), 10.0));
        dLight.setDirection(-1.0f,-1.0f,-1.0f);  
        dLight.setColor(new Color3f(1.0f,1.0f,1.0f));
        // The direction in effect is (-0.5, -0.5, -2.0), which points mostly away from the default
        // viewer, so faces turned toward the viewer are lit.
        dLight.setDirection(-0.5f, -0.5f, -2.0f);
        objRoot.addChild(dLight);
    }

    //Add rotation behavior:
    public void addMouseRotate()
    {
        // Taking the old behavior out first keeps repeated calls from stacking several rotate
        // behaviors on one transform.
        if (myMouseRotate != null)
        {
            objRoot.removeChild(myMouseRotate);
        }
        myMouseRotate = new MouseRotate();
        // Rotation acts on the data branch, not on the camera, so the lights and fixed content
        // keep their orientation.
        myMouseRotate.setTransformGroup(objRootTG);        
        // The radius-1000 sphere keeps the behavior scheduled wherever the camera ends up within
        // that range.
        myMouseRotate.setSchedulingBounds(new BoundingSphere(new Point3d(), 1000.0));
        objRoot.addChild(myMouseRotate);
    }

    //Add translation behavior:
    public void addMouseTranslate()
    {
        if (myMouseTranslate != null)
        {
            objRoot.removeChild(myMouseTranslate);
        }        
        TransformGroup vpTrans = universe.getViewingPlatform().getViewPlatformTransform();
        // Translation and zoom move the viewing platform, not the data. INVERT_INPUT reverses the
        // mouse response, so the scene appears to follow the mouse.
        myMouseTranslate = new MouseTranslate(MouseTranslate.INVERT_INPUT);
        myMouseTranslate.setTransformGroup(vpTrans);
        myMouseTranslate.setSchedulingBounds(new BoundingSphere(new Point3d(), 1000.0));
        objRoot.addChild(myMouseTranslate);
    }

    //Add zoom behavior:
    public void addMouseZoom()
    {
        if (myMouseZoom != null)
        {
            objRoot.removeChild(myMouseZoom);
        }
        TransformGroup vpTrans = universe.getViewingPlatform().getViewPlatformTransform();        
        myMouseZoom = new MouseZoom(MouseZoom.INVERT_INPUT);
        myMouseZoom.setTransformGroup(vpTrans);
        myMouseZoom.setSchedulingBounds(new BoundingSphere(new Point3d(), 1000.0));
        objRoot.addChild(myMouseZoom);
    }

    /**
     * Undoes both kinds of mouse change: camera zoom and translation through the viewing platform,
     * and rotation through objRootTG.
     */
    public void resetView()
    {
        universe.getViewingPlatform().setNominalViewingTransform();
        objRootTG.setTransform(new Transform3D());
    }
        
    public Canvas3D getCanvas()
    {
        return canvas;
    }

    //Utility routine: adds a color cube to the scene:
    public void addColorCube(double x, double y, double z)
    {
        Transform3D trans = new Transform3D();
        trans.setTranslation(new Vector3d(x, y, z));
        TransformGroup TG = new TransformGroup();
        TG.setTransform(trans);       
        
        //Scale:
        objPlotScaleTG.getTransform(trans);
        // Dividing the cube size by the current data scale keeps its drawn half-size at 0.2; at
        // scale 4 the cube is built with 0.05 and shown at 0.2.
        double scale = trans.getScale();
        TG.addChild(new ColorCube(0.2 / scale));
                
        objRootBG.addChild(TG);
    }
        
    // Rendering entry point
    public void renderScene()
    {
        //Compile/render the scene:
        objRoot.compile();
        // objRoot must not already be attached when this runs, which holds right after
        // clearUniverse; once it is compiled and live, later additions rely on the child-write and
        // extend capabilities.
        universe.addBranchGraph(objRoot);
    }

    //This method handles pan's and low level data offset transformations:
    public void setDataOffset(double x, double y, double z)
    {
        // Translation in data units; because this group sits under objPlotScaleTG, an offset of
        // (-10, 0, 0) at scale 1/20 moves the data 0.5 units to the left on screen.
        Transform3D trans = new Transform3D();
        trans.setTranslation(new Vector3d(x, y, z));
        objPlotOffsetTG.setTransform(trans);
    }
    
    public Vector3d getDataOffset()
    {
        Transform3D trans = new Transform3D();
        objPlotOffsetTG.getTransform(trans);
        
        Vector3d transVec = new Vector3d();
        // Extracts only the translation part of the stored transform.
        trans.get(transVec);
        
        return transVec;
    }
    
    public void setDataScale(double r)
    {
        Transform3D trans = new Transform3D();
        // Sets a uniform scale and resizes all symbols to match. Symbols added earlier keep the
        // sizes they were built with.
        trans.setScale(r);
        objPlotScaleTG.setTransform(trans);
        generateSymbols(r);
    }
    
    public double getDataScale()
    {
        Transform3D trans = new Transform3D();
        objPlotScaleTG.getTransform(trans);        
        return trans.getScale();
    }
    
    //Utility method; adds a point set to the scene:
    public void addPoints(double[] ptCoords)
    {            
        // Reads x, y, z triples; a trailing one or two values that do not form a full triple are
        // ignored by the integer division.
        int nPts = ptCoords.length / 3;        
                
        //Appearance for spheres:
        Appearance appearance = new Appearance();
        Material material = new Material();
        float r = 0.2f, g = 0.8f, b = 0.2f;
        material.setDiffuseColor(r, g, b);
        material.setAmbientColor(r / 2.0f, g / 2.0f, b / 2.0f);
        appearance.setMaterial(material);                
                        
        for (int i = 0; i < nPts; i++)
        {
            // Every sphere shares the one Appearance built above, so changing its material
            // recolors all points from this call.
            Sphere s = new Sphere(roundSymDim3D);                    
            s.getShape().setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
            s.setAppearance(appearance);                    

            Transform3D trans = new Transform3D();
            trans.setTranslation( new Vector3d(ptCoords[i * 3], ptCoords[(i * 3) + 1], ptCoords[(i * 3) + 2]));

            TransformGroup tg = new TransformGroup( trans );    
            tg.addChild(s);    
            objRootBG.addChild(tg);
        }
    }

    //Utility method; adds a line set connecting a set of points into the scene:
    public void addLines(double[] ptCoords, Color3f color, int width)
    {        
        // Draws a single connected strip through every point in order; coordinates are read as x,
        // y, z triples.
        int nPts = ptCoords.length / 3;

        //Line coordinates:
        int[] np = new int[] {nPts};
        LineStripArray lsa = new LineStripArray(nPts, LineStripArray.COORDINATES, np);
        lsa.setCoordinates(0, ptCoords);     
        
        //The object:
        Transform3D trans = new Transform3D();
        TransformGroup tg = new TransformGroup( trans );
        tg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        tg.setCapability(Group.ALLOW_CHILDREN_WRITE);
        
        //Appearance for group:
        Appearance appearance = new Appearance();
        appearance.setColoringAttributes(new ColoringAttributes(color, ColoringAttributes.NICEST));                      
        // Width is in pixels and is not divided by the data scale; the final true turns on line
        // antialiasing.
        appearance.setLineAttributes(new LineAttributes(width, LineAttributes.PATTERN_SOLID, true));
        
        //...and add it to the scene:
        Shape3D s = new Shape3D(lsa, appearance);
        tg.addChild(s);        
        objRootBG.addChild(tg); 
    }
    
    //Utility method; adds a line set connecting a set of points into the scene:
    public void addLines(Point3d[] ptCoords, float scale, Color3f color)
    {
        // Same strip as the array version but from Point3d values, with a width of twice the scale
        // argument.
        int nPts = ptCoords.length;

        //Line coordinates:
        int[] np = new int[] {nPts};
        LineStripArray lsa = new LineStripArray(nPts, LineStripArray.COORDINATES, np);
        lsa.setCoordinates(0, ptCoords);     
                
        //The object:
        Transform3D trans = new Transform3D();
        TransformGroup tg = new TransformGroup( trans );
        tg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        tg.setCapability(Group.ALLOW_CHILDREN_WRITE);
        
        //Appearance for group:
        Appearance appearance = new Appearance();
        appearance.setColoringAttributes(new ColoringAttributes(color, ColoringAttributes.NICEST));                      
        appearance.setLineAttributes(new LineAttributes(2.0f * scale, LineAttributes.PATTERN_SOLID, true));
        
        //...and add it to the scene:
        Shape3D s = new Shape3D(lsa, appearance);
        tg.addChild(s);        
        objRootBG.addChild(tg); 
    }
    //Utility method; adds a set of lines to a fixed scene graph:
    public void addFixedLines(Point3d[] ptCoords, Color3f color)
    {
        // Goes into objRootFixedBG, so the coordinates are in view-volume units and the lines do
        // not rotate with the data.
        int nPts = ptCoords.length;

        //Line coordinates:
        int[] np = new int[] {nPts};
        LineStripArray lsa = new LineStripArray(nPts, LineStripArray.COORDINATES, np);
        lsa.setCoordinates(0, ptCoords);     
        
        //The object:
        Transform3D trans = new Transform3D();
        TransformGroup tg = new TransformGroup( trans );
        tg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        tg.setCapability(Group.ALLOW_CHILDREN_WRITE);
        
        //Appearance for group:
        Appearance appearance = new Appearance();
        appearance.setColoringAttributes(new ColoringAttributes(color, ColoringAttributes.NICEST));                      
        appearance.setLineAttributes(new LineAttributes(1.0f, LineAttributes.PATTERN_SOLID, true));
        
        //...and add it to the scene:
        Shape3D s = new Shape3D(lsa, appearance);
        tg.addChild(s);        
        objRootFixedBG.addChild(tg); 
    }
    
    // Background utils
    private void initBackground()
    {
        // Color writes are allowed so setBackgroundColor can change it while live; the default
        // application bounds are a unit sphere at the origin.
        background = new Background();
        background.setCapability(Background.ALLOW_COLOR_WRITE); // Can change color of background.
        background.setApplicationBounds(new BoundingSphere());
        objRoot.addChild(background);
    }

    public void setBackgroundColor(java.awt.Color bgc)
    {
        float[] rgb = null;
        // A null argument makes getColorComponents allocate a new array; any alpha component is
        // dropped.
        rgb = bgc.getColorComponents(rgb);
        
        if (background != null)            
            background.setColor(new Color3f(rgb[0], rgb[1], rgb[2]));    
    }
        
    //Remove all data from the universe:
    public void depopulate()
    {        
        // Detaching needs ALLOW_DETACH, which both groups carry. The fresh groups are not
        // attached, so anything added until repopulate is built off the live graph.
        objRootBG.detach(); // Detach BG from the universe.
        objRootBG = new BranchGroup();        
        // The same capabilities as in clearUniverse are set again so the next depopulate can
        // detach these groups and the add methods can extend them after they go live.
        objRootBG.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
        objRootBG.setCapability(BranchGroup.ALLOW_DETACH); // For later detach and restore.        
        objRootBG.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
        
        objRootFixedBG.detach(); // Detach BG from the universe.
        objRootFixedBG = new BranchGroup();        
        objRootFixedBG.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
        objRootFixedBG.setCapability(BranchGroup.ALLOW_DETACH);
        objRootFixedBG.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
    }
    
    public void repopulate()
    {
        // Compiles each replacement branch before attaching it: the data group under
        // objPlotOffsetTG and the fixed group under objRoot. Call it once for each depopulate; a
        // second call would try to attach the same groups again.
        objRootBG.compile();
        objPlotOffsetTG.addChild(objRootBG);
        
        objRootFixedBG.compile();
        objRoot.addChild(objRootFixedBG);
    }
            
    //Utility method: Add a scale testing sphere at x, y, z
    public void addTestSphere(double x, double y, double z)
    {
        //Appearance for spheres:
        Appearance appearance = new Appearance();
        Material material = new Material();
        float r = 0.8f, g = 0.6f, b = 0.2f;
        material.setDiffuseColor(r, g, b);
        material.setAmbientColor(r / 2.0f, g / 2.0f, b / 2.0f);
        appearance.setMaterial(material);                                
        
        // Twice the regular sphere radius and a distinct orange so it stands out among plotted
        // points.
        Sphere s = new Sphere(roundSymDim3D * 2.0f);                    
        s.getShape().setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
        s.setAppearance(appearance);                    
        
        Transform3D trans = new Transform3D();
        trans.setTranslation( new Vector3d(x, y, z));
        
        TransformGroup tg = new TransformGroup( trans );    
        tg.addChild(s);    
        objRootBG.addChild(tg);
    }    
    
    // Utility method; returns (but doesn't add) a true 3D four-sided hedron:
    private GeometryArray getTri3D(Color3f color, float symScale, boolean flip)
    {       
        // Builds a tetrahedron from two triangle fans: five vertices for the three side faces
        // around the apex, then three for the base. The color argument plays no part in the
        // geometry.
        int nVerts = 8;
        int[] vertCounts = new int[] { 5, 3 };
            
        float scale = symScale * triSymDim3D;
        float theta = (float)(2.0 * Math.PI / 3.0);
        float cos120 = (float)Math.cos(theta);
        float sin120 = (float)Math.sin(theta);
        
        // With the apex at +0.75·scale and the base at -0.25·scale, the four vertices' z values
        // average (0.75 − 3·0.25)/4 = 0, so the centroid sits at the symbol's position.
        float offset = (float)(scale * 0.25);
        
        Point3f v0 = new Point3f( 0.0f, 0.0f, (scale * 1.0f) - offset );
        Point3f v1 = new Point3f( scale * 1.0f, 0.0f, -offset );
        Point3f v2 = new Point3f( scale * cos120, scale * sin120, -offset );
        Point3f v3 = new Point3f( scale * cos120, -scale * sin120, -offset );
        
        Point3f[] coords = new Point3f[nVerts];
        // Mirroring z puts the apex below the base, and the vertex order is reversed so the face
        // winding, and hence the generated normals, still point outward.
        if (flip == true)
        {
            v0.z = -v0.z;
            v1.z = -v1.z;
            v2.z = -v2.z;
            v3.z = -v3.z;
        
            coords[0] = v0;
            coords[1] = v3;
            coords[2] = v2;
            coords[3] = v1;
            coords[4] = v3;
            coords[5] = v1;
            coords[6] = v2;
            coords[7] = v3; 
        }
        else
        {
            coords[0] = v0;
            coords[1] = v1;
            coords[2] = v2;
            coords[3] = v3;
            coords[4] = v1;
            coords[5] = v3;
            coords[6] = v2;
            coords[7] = v1; 
        }
        
        TriangleFanArray tfa = new TriangleFanArray(nVerts, TriangleFanArray.COORDINATES | TriangleFanArray.NORMALS, vertCounts);
        tfa.setCoordinates(0, coords);
        
        //Add surface normals:
        GeometryInfo geomInfo = new GeometryInfo(tfa);
        NormalGenerator normGen = new NormalGenerator();
        // Normals are generated from the fans so Material lighting shades each face;
        // getGeometryArray returns the resulting array with those normals.
        normGen.generateNormals(geomInfo);

        return geomInfo.getGeometryArray();    
    }
    
    //Utility method; returns (but doesn't add) a true 3D six-sided hedron:
    private GeometryArray getDiamond3D(Color3f color, float symScale)
    {   
        // Builds a triangular double pyramid: a fan of five around the top apex and a fan of five
        // around the bottom apex, each fan closing by repeating its second vertex, for six faces.
        int nVerts = 10;
        int[] vertCounts = new int[] { 5, 5 };
            
        // Uses the volume-matched diamond size, so at equal symScale this shape holds the same
        // volume as the tetrahedron symbol.
        float scale = symScale * diamondSymDim3D;
        float theta = (float)(2.0 * Math.PI / 3.0);
        float cos120 = (float)Math.cos(theta);
        float sin120 = (float)Math.sin(theta);
        
        Point3f v0 = new Point3f( 0.0f, 0.0f, scale );
                
        Point3f v1 = new Point3f( scale * 1.0f, 0.0f, 0.0f );
        Point3f v2 = new Point3f( scale * cos120, scale * sin120, 0.0f );
        Point3f v3 = new Point3f( scale * cos120, -scale * sin120, 0.0f );
        Point3f v4 = new Point3f( 0.0f, 0.0f, -scale );
        
        Point3f[] coords = new Point3f[nVerts];
        coords[0] = v0; // Top apex
        coords[1] = v1; // First vertex on coronal plane
        coords[2] = v2;
        coords[3] = v3;
        coords[4] = v1; // Return to previous vertex
        // The lower fan walks the equator in the opposite order to the upper fan, so its faces
        // wind outward as seen from below.
        coords[5] = v4; // Bottom apex
        coords[6] = v3;
        coords[7] = v2;
        coords[8] = v1;
        coords[9] = v3; // Return to previous vertex        
        
        TriangleFanArray tfa = new TriangleFanArray(nVerts, TriangleFanArray.COORDINATES | TriangleFanArray.NORMALS, vertCounts);
        tfa.setCoordinates(0, coords);
        
        //Add surface normals:
        GeometryInfo geomInfo = new GeometryInfo(tfa);
        NormalGenerator normGen = new NormalGenerator();
        normGen.generateNormals(geomInfo);

        return geomInfo.getGeometryArray();
    }
    
    
    //Utility method; returns a LineArray circle, dim x dim:
    public LineArray getCircle(float dim)
    {
        // Twelve separate segments, each stored as a start and end vertex (24 in all), stepping
        // 30°; the last segment ends at 360°, back on the first point.
        int nPts = 12;
        Point3f[] coords = new Point3f[nPts * 2];        
        double delta = (2.0 * Math.PI) / nPts;        

        for (int i = 0; i < nPts; i ++)
        {
            double theta = i * delta;
            coords[i * 2] = new Point3f( (float)Math.cos(theta) * dim, (float)Math.sin(theta) * dim , 0.0f);
            theta += delta;
            coords[(i * 2) + 1] = new Point3f( (float)Math.cos(theta) * dim, (float)Math.sin(theta) * dim , 0.0f);
        }
                
        LineArray la = new LineArray(coords.length, LineArray.COORDINATES);
        la.setCoordinates(0, coords);        

        return la;
    }

    //Utility method; returns a TriangleFanArray circle, dim x dim:
    public TriangleFanArray getCirclePoly(float dim)
    {
        // A fan of the center, twelve rim points and a copy of the first rim point, giving 14
        // vertices and 12 triangles.
        int nVerts = 12;
        int[] vertCounts = new int[] { nVerts + 2 };
        Point3f[] coords = new Point3f[nVerts + 2];        
        double delta = (2.0 * Math.PI) / nVerts;        

        coords[0] = new Point3f( 0.0f, 0.0f, 0.0f);
        for (int i = 0; i < nVerts; i ++)
        {
            double theta = i * delta;
            coords[i + 1] = new Point3f( (float)Math.cos(theta) * dim, (float)Math.sin(theta) * dim , 0.0f);
            theta += delta;
        }
        // Repeating the first rim vertex closes the last wedge of the fan between 330° and 360°.
        coords[coords.length - 1] = new Point3f(coords[1]);
        TriangleFanArray tfa = new TriangleFanArray(coords.length, TriangleFanArray.COORDINATES, vertCounts);
        tfa.setCoordinates(0, coords);        

        return tfa;
    }    
    
    //Utility method; returns a LineArray square, dim x dim:
    public LineArray getSquare(float dim, boolean isDiamond)
    {
        //Symbol coordinates:                
        Point3f[] coords = new Point3f[8];        
        if (isDiamond == true)
        {
            // Scaling by √2 puts the diamond's tips where the square's corners lie, so the diamond
            // is the same square turned 45° with the same area.
            float d = (float)Math.sqrt(2.0) * dim;
            
            coords[0] = new Point3f( d, 0.0f, 0.0f);
            coords[1] = new Point3f( 0.0f, -d, 0.0f);
            coords[2] = new Point3f( 0.0f, -d, 0.0f);
            coords[3] = new Point3f( -d, 0.0f, 0.0f);
            coords[4] = new Point3f( -d, 0.0f, 0.0f);
            coords[5] = new Point3f( 0.0f, d, 0.0f);
            coords[6] = new Point3f( 0.0f, d, 0.0f);
            coords[7] = new Point3f( d, 0.0f, 0.0f);
        }
        else
        {
            coords[0] = new Point3f( dim, dim, 0.0f);
            coords[1] = new Point3f( dim, -dim, 0.0f);
            coords[2] = new Point3f( dim, -dim, 0.0f);
            coords[3] = new Point3f( -dim, -dim, 0.0f);
            coords[4] = new Point3f( -dim, -dim, 0.0f);
            coords[5] = new Point3f( -dim, dim, 0.0f);
            coords[6] = new Point3f( -dim, dim, 0.0f);
            coords[7] = new Point3f( dim, dim, 0.0f);
        }
                
        // Four segments, each as a pair of vertices in the array.
        LineArray la = new LineArray(coords.length, LineArray.COORDINATES);
        la.setCoordinates(0, coords);        

        return la;
    }

    //Utility method; returns a TriangleFanArray square, dim x dim:
    public TriangleFanArray getSquarePoly(float dim, boolean isDiamond)
    {   
        // One fan of four vertices, which Java 3D splits into two triangles.
        int nVerts = 4;
        int[] vertCounts = new int[] { nVerts };
        Point3f[] coords = new Point3f[nVerts];
        
        if (isDiamond == true)
        {
            float d = (float)Math.sqrt(2.0) * dim;
            
            // Counterclockwise as seen from +z, so the default back-face culling leaves the fill
            // visible to the unrotated default view.
            coords[0] = new Point3f( d, 0.0f, 0.0f);
            coords[1] = new Point3f( 0.0f, d, 0.0f);
            coords[2] = new Point3f( -d, 0.0f, 0.0f);
            coords[3] = new Point3f( 0.0f, -d, 0.0f);
        }
        else
        {
            coords[0] = new Point3f( dim, dim, 0.0f);
            coords[1] = new Point3f( -dim, dim, 0.0f);
            coords[2] = new Point3f( -dim, -dim, 0.0f);
            coords[3] = new Point3f( dim, -dim, 0.0f);
        }
        
        TriangleFanArray tfa = new TriangleFanArray(nVerts, TriangleFanArray.COORDINATES, vertCounts);
        tfa.setCoordinates(0, coords);        

        return tfa;
    }

    //Utility method: returns a polytriangle, dim x dim:
    public TriangleFanArray getTrianglePoly(float dim, boolean isDown)
    {    
        int nVerts = 3;
        int[] vertCounts = new int[] { nVerts };
        Point3f[] coords = new Point3f[nVerts];
        double delta = (2.0 * Math.PI) / nVerts;        

        for (int i = 0; i < nVerts; i ++)
        {
            // Starting at 90° puts the first vertex straight up; the others fall at 210° and 330°,
            // so the vertices lie at distance dim from the center.
            double theta = (Math.PI / 2.0) + (i * delta);
            coords[i] = new Point3f( (float)Math.cos(theta) * dim, (float)Math.sin(theta) * dim , 0.0f);
            theta += delta;
        }
        
        // Negating y mirrors the triangle across the x axis so it points down.
        if (isDown == true)
        {
            coords[0].y = -coords[0].y;
            coords[1].y = -coords[1].y;
            coords[2].y = -coords[2].y;
        }
        
        TriangleFanArray tfa = new TriangleFanArray(nVerts, TriangleFanArray.COORDINATES, vertCounts);
        tfa.setCoordinates(0, coords);        

        return tfa;
    }
    
    //Utility method: returns a triangle, dim x dim:
    public LineArray getTriangle(float dim, boolean isDown)
    {
        int nPts = 3;
        Point3f[] coords = new Point3f[nPts * 2];        
        double delta = (2.0 * Math.PI) / nPts;        

        for (int i = 0; i < nPts; i ++)
        {
            // Three edges stored as start and end vertex pairs, going around from the top vertex.
            double theta = (Math.PI / 2.0) + (i * delta);
            coords[i * 2] = new Point3f( (float)Math.cos(theta) * dim, (float)Math.sin(theta) * dim , 0.0f);
            theta += delta;
            coords[(i * 2) + 1] = new Point3f( (float)Math.cos(theta) * dim, (float)Math.sin(theta) * dim , 0.0f);
        }
        if (isDown == true)
        {
            coords[0].y = -coords[0].y;
            coords[1].y = -coords[1].y;
            coords[2].y = -coords[2].y;
            coords[3].y = -coords[3].y;
            coords[4].y = -coords[4].y;
            coords[5].y = -coords[5].y;
        }
        
        LineArray la = new LineArray(coords.length, LineArray.COORDINATES);
        la.setCoordinates(0, coords);        
        
        return la;
    }
     
    //Utility method; adds a fixed, non-transforming 2D point to the scene
    public void addFixedPoint2D(double[] ptCoords, int symType, float symScale, Color3f fillColor, Color3f borderColor, boolean fill, boolean border)
    {
        // Want fixed 2D points to scale with data.
        Transform3D transform = new Transform3D();
        // Fixed content is not under objPlotScaleTG, so the current data scale is read and applied
        // by hand. That scale multiplies the symbol size, which generateSymbols divided by the
        // same factor, so the symbol matches data symbols on screen while its position stays in
        // view-volume units.
        objPlotScaleTG.getTransform( transform );
        double scale = transform.getScale(); 
        
        TransformGroup tg = getSymbol2D(ptCoords, symType, symScale, fillColor, borderColor, fill, border);
        tg.getTransform( transform );
        // setScale keeps the translation built by getSymbol2D and only rescales the shape around
        // it.
        transform.setScale( scale );
        tg.setTransform( transform );
        
        objRootFixedBG.addChild( tg ); 
    }
    
    //Utility method; adds a 2D point to the scene: 
    public void addPoint2D(double[] ptCoords, int symType, float symScale, Color3f fillColor, Color3f borderColor, boolean fill, boolean border)
    {   
        // Goes under the data transforms, so ptCoords are in data units and the 1/scale symbol
        // sizes come back to the default on screen.
        objRootBG.addChild( getSymbol2D(ptCoords, symType, symScale, fillColor, borderColor, fill, border) );
    }
    
    //Utility method; returns a 2D symbol set transform group:
    private TransformGroup getSymbol2D(double[] ptCoords, int symType, float symScale, Color3f fillColor, Color3f borderColor, boolean fill, boolean border)
    {
        //Appearances:
        Appearance appearance = new Appearance();        
        Appearance borderAppearance = new Appearance();
        
        // Only ColoringAttributes and no Material, so these flat symbols are drawn unlit in
        // exactly the given colors.
        ColoringAttributes colors = new ColoringAttributes();
        colors.setColor(fillColor);
        appearance.setColoringAttributes(colors);
                
        ColoringAttributes borderColors = new ColoringAttributes();
        borderColors.setColor(borderColor);
        borderAppearance.setColoringAttributes(borderColors);
        
        //The object:
        Transform3D trans = new Transform3D();
        trans.setTranslation( new Vector3d(ptCoords[0], ptCoords[1], ptCoords[2]));
        TransformGroup tg = new TransformGroup( trans );
                   
        // Fill and border are separate child shapes of one positioned group, so either or both can
        // be drawn. Circle is the fallback for any unmatched code.
        switch (symType)
        {            
            case MVIS_SYMBOL_SQUARE:
	               if (fill == true) { tg.addChild(new Shape3D(getSquarePoly(symScale * squareSymDim2D, false), appearance)); }
                   if (border == true) { tg.addChild(new Shape3D(getSquare(symScale * squareSymDim2D, false), borderAppearance)); } 
                   break; 
            case MVIS_SYMBOL_DIAMOND:
                 // Uses the square size with the diamond flag, so the diamond is the square
                 // rotated 45°.
                 if (fill == true) { tg.addChild(new Shape3D(getSquarePoly(symScale * squareSymDim2D, true), appearance)); }
                 if (border == true) { tg.addChild(new Shape3D(getSquare(symScale * squareSymDim2D, true), borderAppearance)); } 
                 break; 
            case MVIS_SYMBOL_UPTRI:
                 if (fill == true) { tg.addChild(new Shape3D(getTrianglePoly(symScale * triSymDim2D, false), appearance)); }
                 if (border == true) { tg.addChild(new Shape3D(getTriangle(symScale * triSymDim2D, false), borderAppearance)); }
                 break; 
            case MVIS_SYMBOL_DOWNTRI:
                 if (fill == true) { tg.addChild(new Shape3D(getTrianglePoly(symScale * triSymDim2D, true), appearance)); }
                 if (border == true) { tg.addChild(new Shape3D(getTriangle(symScale * triSymDim2D, true), borderAppearance)); }
                 break;
            default: //Circle
                 if (fill == true) { tg.addChild(new Shape3D(getCirclePoly(symScale * roundSymDim2D), appearance)); }
                 if (border == true) { tg.addChild(new Shape3D(getCircle(symScale * roundSymDim2D), borderAppearance)); } 
                 break;
        }
        
        return tg;
    }
    
    //Utility method; adds a fixed 3D point to the scene:
    public void addFixedPoint3D(double[] ptCoords, int symType, float symScale, Color3f color)
    {
        Transform3D transform = new Transform3D();
        // Like addFixedPoint2D: reads the data scale and applies it to the symbol so its size
        // matches the data symbols, while the position stays in view-volume units.
        objPlotScaleTG.getTransform( transform );
        double scale = transform.getScale(); 
        
        TransformGroup tg = getSymbol3D(ptCoords, symType, symScale, color);
        tg.getTransform( transform );
        transform.setScale( scale );
        tg.setTransform( transform );
        
        objRootFixedBG.addChild( tg ); 
    }
    
    // Utility method, add a text string as a 3D object.
    // Text3D attributes must be set by caller.
    public void addText(Text3D text3D, double x, double y, double z, float symScale, Color3f color)
    {
        //Appearance, around the fontColor argument.
        Appearance appearance = new Appearance();
        Material material = new Material();
        material.setAmbientColor(color);
        material.setDiffuseColor(color);
        appearance.setMaterial(material); 
        
        //The object: an OrientedShape3D means the text is ALWAYS facing the viewer.
        OrientedShape3D txt = new OrientedShape3D(text3D, appearance,
                                                    OrientedShape3D.ROTATE_ABOUT_POINT, new Point3f());
        Transform3D trans = new Transform3D();
        trans.setTranslation( new Vector3d(x, y, z));
        // textSymDim is already divided by the data scale and the parent groups multiply by it
        // again, so the drawn size is font3DMagicNumber·symScale, the same as addFixedText3D at
        // equal symScale.
        trans.setScale(textSymDim * symScale); // Scale after translation.
        TransformGroup tg = new TransformGroup( trans );        
        tg.addChild( txt );        
        if (objRootBG != null) // Guard against lingering calls when the data is being reinitialized.
            objRootBG.addChild( tg );              
    }
    
    //Utility method; adds a 3D symbol to the scene:
    public void addPoint3D(double[] ptCoords, int symType, float symScale, Color3f color)
    {
        // Positioned in data units; the symbol's 1/scale sizes make it keep its default drawn
        // size.
        objRootBG.addChild( getSymbol3D(ptCoords, symType, symScale, color) );
    }
    
    //Utility method; returns a 3D symbol set transform group:
    private TransformGroup getSymbol3D(double[] ptCoords, int symType, float symScale, Color3f color)
    {
        //Appearance for symbols:
        Appearance appearance = new Appearance();
        Material material = new Material();
        material.setDiffuseColor(color);
        
        // Ambient color is 75% of the diffuse color, so faces away from the directional light stay
        // a darker shade of the same hue.
        float shadowFactor = 0.75f;
        material.setAmbientColor(shadowFactor * color.x, shadowFactor * color.y, shadowFactor * color.z);
        appearance.setMaterial(material);   
        
        //The object:
        Transform3D trans = new Transform3D();
        trans.setTranslation( new Vector3d(ptCoords[0], ptCoords[1], ptCoords[2]));
        
        TransformGroup tg = new TransformGroup( trans );    
        
        Sphere s;
        switch (symType)
        {            
            case MVIS_SYMBOL_SQUARE:
                // Box takes half-extents, so the cube's full edge is twice
                // symScale·squareSymDim3D.
                Box b = new Box(symScale * squareSymDim3D, symScale * squareSymDim3D, symScale * squareSymDim3D, appearance);                
                tg.addChild(b);
                break; 
            case MVIS_SYMBOL_DIAMOND:                                             
                tg.addChild(new Shape3D(getDiamond3D(color, symScale), appearance));     
                break; 
            case MVIS_SYMBOL_UPTRI:
                tg.addChild(new Shape3D(getTri3D(color, symScale, false), appearance));
                break; 
            case MVIS_SYMBOL_DOWNTRI:                
                tg.addChild(new Shape3D(getTri3D(color, symScale, true), appearance));
                break;
            default: //Circle
                // Sphere radius symScale·roundSymDim3D; with the sizes from generateSymbols it has
                // the same surface area as the box symbol.
                s = new Sphere(symScale * roundSymDim3D, appearance); 
                tg.addChild(s);
                break;
        }
        
        return tg;
    }
    
    public void addLine(double[] ptICoords, double[] ptJCoords, float scale, Color3f color)
    {        
        int nPts = 2;
        
        LineArray la = new LineArray(nPts, LineArray.COORDINATES );
        // Each array is read as one x, y, z endpoint, the first for vertex 0 and the second for
        // vertex 1.
        la.setCoordinates(0, ptICoords);     
        la.setCoordinates(1, ptJCoords);     
        
        //The object:
        Transform3D trans = new Transform3D();
        TransformGroup tg = new TransformGroup( trans );
        tg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        tg.setCapability(Group.ALLOW_CHILDREN_WRITE);
        
        //Appearance for group:
        Appearance appearance = new Appearance();
        appearance.setColoringAttributes(new ColoringAttributes(color, ColoringAttributes.NICEST));         
         
        appearance.setLineAttributes(new LineAttributes(2.0f * scale, LineAttributes.PATTERN_SOLID, true));
        
        //...and add it to the scene:
        Shape3D s = new Shape3D(la, appearance);
        tg.addChild(s);        
        objRootBG.addChild(tg);        
    }
    
    //Utility method; adds a line connecting two points to the scene:
    public void addLine(Point3d ptI, Point3d ptJ, float scale, Color3f color)
    {        
        int nPts = 2;
        Point3d[] pts = new Point3d[2];
        // Same two-vertex line as the array version, built from Point3d endpoints; width is twice
        // the scale argument, in pixels.
        pts[0] = ptI;
        pts[1] = ptJ;
        
        LineArray la = new LineArray(nPts, LineArray.COORDINATES );
        la.setCoordinates(0, pts);     
        
        //The object:
        Transform3D trans = new Transform3D();
        TransformGroup tg = new TransformGroup( trans );
        tg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        tg.setCapability(Group.ALLOW_CHILDREN_WRITE);
        
        //Appearance for group:
        Appearance appearance = new Appearance();
        appearance.setColoringAttributes(new ColoringAttributes(color, ColoringAttributes.NICEST));         
         
        appearance.setLineAttributes(new LineAttributes(2.0f * scale, LineAttributes.PATTERN_SOLID, true));
        
        //...and add it to the scene:
        Shape3D s = new Shape3D(la, appearance);
        tg.addChild(s);        
        objRootBG.addChild(tg);        
    }
    
    //Utility method; adds a 3D line connecting two points to the scene:
    public void addLine3D(double[] ptICoords, double[] ptJCoords, float scale, Color3f color)
    {
        Point3f pt1 = new Point3f((float)ptICoords[0], (float)ptICoords[1], (float)ptICoords[2]);
        Point3f pt2 = new Point3f((float)ptJCoords[0], (float)ptJCoords[1], (float)ptJCoords[2]);
        // Draws the segment as a solid cylinder, because line widths are in pixels and cannot be
        // lit or depth-scaled like geometry.
        float length = pt1.distance(pt2);
        
        Appearance appearance = new Appearance();
        Material material = new Material();
        
        material.setDiffuseColor(color);
        material.setAmbientColor(color.x / 2.0f, color.y / 2.0f, color.z / 2.0f);
        appearance.setMaterial(material);
        
        // Cylinder is built along the Y axis and centered at its origin; the flag 1 is
        // Primitive.GENERATE_NORMALS so the cylinder can be lit.
        Cylinder s = new Cylinder(cylinderSymDim3D * scale, length, 1, appearance);
        
        Transform3D transform = new Transform3D();
        // Moving the cylinder's center to the segment's midpoint lets its length reach from one
        // endpoint to the other.
        transform.setTranslation(new Vector3f((pt1.x + pt2.x) / 2.0f, (pt1.y + pt2.y) / 2.0f, (pt1.z + pt2.z) / 2.0f));
        
        Vector3f init = new Vector3f(0.0f, 1.0f, 0.0f); // Y axis
        Vector3f needed = new Vector3f(pt2.x - pt1.x, pt2.y - pt1.y, pt2.z - pt1.z);
        float angle = needed.angle(init);
        Vector3f axis = new Vector3f();
        // The axis perpendicular to Y and the segment turns Y onto the segment. For pt1 = (0,0,0)
        // and pt2 = (1,0,0), the angle is π/2 and the axis is (0,0,-1), which turns Y onto X.
        axis.cross(init, needed);
        AxisAngle4f rotation = new AxisAngle4f(axis.x, axis.y, axis.z, angle);
        transform.setRotation(rotation);
        
        TransformGroup tg = new TransformGroup();
        tg.addChild(s);
        tg.setTransform(transform);
        objRootBG.addChild(tg);
    }
    
    public void addFixedLine(Point3d ptI, Point3d ptJ, Color3f color)
    {        
        // Same as the Point3d addLine but into objRootFixedBG, with a fixed 2-pixel width and
        // coordinates in view-volume units.
        int nPts = 2;
        Point3d[] pts = new Point3d[2];
        pts[0] = ptI;
        pts[1] = ptJ;
        
        LineArray la = new LineArray(nPts, LineArray.COORDINATES );
        la.setCoordinates(0, pts);     
        
        //The object:
        Transform3D trans = new Transform3D();
        TransformGroup tg = new TransformGroup( trans );
        tg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        tg.setCapability(Group.ALLOW_CHILDREN_WRITE);
        
        //Appearance for group:
        Appearance appearance = new Appearance();
        appearance.setColoringAttributes(new ColoringAttributes(color, ColoringAttributes.NICEST));         
         
        appearance.setLineAttributes(new LineAttributes(2.0f, LineAttributes.PATTERN_SOLID, true));
        
        //...and add it to the scene:
        Shape3D s = new Shape3D(la, appearance);
        tg.addChild(s);        
        objRootFixedBG.addChild(tg);        
    }
    
    public void addUnitBox(int plotDim)
    {        
        // Outlines the default data volume in the fixed branch: the front and back faces as closed
        // five-point strips, the four edges joining them, and one line across the top at x = 0.
        double    xMin = -0.5;
        double xMax = 0.5;
        double    yMin = -0.5;
        double yMax = 0.5;
        double    zMin = -0.5;
        double zMax = 0.5;
        
        // Front face:
        Point3d frontPtOne = new Point3d(xMin, yMin, zMax);
        Point3d frontPtTwo = new Point3d(xMin, yMax, zMax);
        Point3d frontPtThree = new Point3d(xMax, yMax, zMax);
        Point3d frontPtFour = new Point3d(xMax, yMin, zMax);
        
        //Back face:
        Point3d backPtOne = new Point3d(xMin, yMin, zMin);
        Point3d backPtTwo = new Point3d(xMin, yMax, zMin);
        Point3d backPtThree = new Point3d(xMax, yMax, zMin);
        Point3d backPtFour = new Point3d(xMax, yMin, zMin);
        
        // Draw box faces
        Point3d[] ptCoordArray = new Point3d[5];
        
        // Draw front side:
        ptCoordArray[0] = frontPtOne; ptCoordArray[1] = frontPtTwo;
        // The fifth point repeats the first so the strip closes the face.
        ptCoordArray[2] = frontPtThree; ptCoordArray[3] = frontPtFour; ptCoordArray[4] = frontPtOne;
        
        addFixedLines(ptCoordArray, MVIS_WHITE);
        
        // Draw back side:
        ptCoordArray[0] = backPtOne; ptCoordArray[1] = backPtTwo;
        ptCoordArray[2] = backPtThree; ptCoordArray[3] = backPtFour; ptCoordArray[4] = backPtOne;
        
        addFixedLines(ptCoordArray, MVIS_WHITE);
        
        // Connect the faces:
        addFixedLine(frontPtOne, backPtOne, MVIS_WHITE);
        addFixedLine(frontPtTwo, backPtTwo, MVIS_WHITE);
        addFixedLine(frontPtThree, backPtThree, MVIS_WHITE);
        addFixedLine(frontPtFour, backPtFour, MVIS_WHITE);
        
        // Connect the midpoints of the covering planes.
        addFixedLine(new Point3d(0.0,0.5,0.5), new Point3d(0.0,0.5,-0.5), MVIS_WHITE);
    }
        
    // Utility method; add a text string as a 3D object.
    // Text3D attributes must be set by caller.
    public void addFixedText3D(Text3D text3D, double x, double y, double z, double symScale, Color3f color)
    {
        //Appearance, around the fontColor argument.
        Appearance appearance = new Appearance();
        Material material = new Material();
        material.setAmbientColor(color);
        material.setDiffuseColor(color);
        appearance.setMaterial(material);
        
        //the transform
        Transform3D trans = new Transform3D();        
        trans.setTranslation( new Vector3d(x, y, z));
        // Fixed text is not under objPlotScaleTG, so it uses font3DMagicNumber directly rather
        // than the scale-divided textSymDim.
        trans.setScale(font3DMagicNumber * symScale);
        
        TransformGroup tg = new TransformGroup( trans );        
        
        Shape3D txt = new Shape3D(text3D);
        txt.setAppearance(appearance);
        tg.addChild(txt);        
        
        if (objRootFixedBG != null) // Guard against lingering calls when the data is being reinitialized.
            objRootFixedBG.addChild(tg);        
    }
    
    // Utility method; returns the size of text3D as a planar bounding box in data space.
    public Vector2d getText3DDim(Text3D text3D)
    {
        // Returns the text's width and height in view-volume units for symScale 1, matching the
        // size addFixedText3D draws at that scale.
        Vector2d textDim = new Vector2d();
        
        //This implimentation includes the scale factor!
        BoundingBox bounds = new BoundingBox();
        text3D.getBoundingBox(bounds);
        
        //...get the corners
        Point3d lower = new Point3d();
        Point3d upper = new Point3d();
               
        bounds.getUpper(upper);
        bounds.getLower(lower);
        
        //...do the math
        textDim.x = font3DMagicNumber * (upper.x - lower.x);
        // For example, a string 20 font units wide and 10 high yields 0.08 by 0.04.
        textDim.y = font3DMagicNumber * (upper.y - lower.y);
        
        return textDim;
    }
    
    public double getOffScreenScale()
    {
        return offScreenScale;
    }
    
    public void setOffScreenScale(double osc)
    {
        // No clamping here; the value goes straight into the pixel size computed by getScreenShot.
        offScreenScale = osc;
    }
    
    public BufferedImage getScreenShot()
    {
        // AWT's getLocationOnScreen needs the canvas to be showing, so this can only run while the
        // window is on screen.
        Point loc = canvas.getLocationOnScreen();
        offScreenCanvas.setLocation(loc);
        Dimension dim = canvas.getSize();
        // Pixel sizes are scaled and rounded; an 801-pixel width at scale 1.5 gives 1201.5, which
        // rounds to 1202.
        return offScreenCanvas.doRender(Math.round((float)(dim.width * offScreenScale)), Math.round((float)(dim.height * offScreenScale)));
    }
    
    public Vector2d getSymbolDim2D(int symType, float symScale)
    {
        //Transform scale:
        Transform3D trans = new Transform3D();
        objPlotScaleTG.getTransform( trans );
        // Builds the same fill geometry that getSymbol2D would and measures it in data units;
        // multiplying by the data scale gives the drawn size in view-volume units.
        double scale = trans.getScale();
                
        Shape3D shape;
        switch (symType)
        {            
            case MVIS_SYMBOL_SQUARE:
	               shape = new Shape3D(getSquarePoly(symScale * squareSymDim2D, false));
                   break; 
            case MVIS_SYMBOL_DIAMOND:
                 shape = new Shape3D(getSquarePoly(symScale * squareSymDim2D, true));
                 break; 
            case MVIS_SYMBOL_UPTRI:
                 shape = new Shape3D(getTrianglePoly(symScale * triSymDim2D, false));                 
                 break; 
            case MVIS_SYMBOL_DOWNTRI:
                 shape = new Shape3D(getTrianglePoly(symScale * triSymDim2D, true));                 
                 break;
            default: //Circle
                 shape = new Shape3D(getCirclePoly(symScale * roundSymDim2D));                 
                 break;
        }
        
        Vector2d dim = new Vector2d();
        
        //This implimentation includes the scale factor!
        BoundingBox bounds = (BoundingBox)shape.getBounds();
        
        //Get the corners
        Point3d lower = new Point3d();
        Point3d upper = new Point3d();
               
        bounds.getUpper(upper);
        bounds.getLower(lower);
        
        //Calculate
        dim.x = (upper.x - lower.x) * scale;
        // For a square at symScale 1 the extent is 2·0.009232/r in data units, so the result is
        // about 0.018464 whatever r is.
        dim.y = (upper.y - lower.y) * scale;
        
        return dim;
    }
    
    public Vector2d getSymbolDim3D(int symType, float symScale)
    {
        Color3f color = new Color3f(); // Dummy color
        Vector2d dim = new Vector2d();
        
        //Transform scale:
        Transform3D trans = new Transform3D();
        objPlotScaleTG.getTransform( trans );
        // Measures a 3D symbol the same way as getSymbolDim2D, but built with getSymbol3D's sizes;
        // the color only fills the unused argument of the geometry helpers.
        double scale = trans.getScale();
        
        Shape3D shape;
        switch (symType)
        {            
            case MVIS_SYMBOL_SQUARE:
	               Box b = new Box(symScale * squareSymDim3D, symScale * squareSymDim3D, symScale * squareSymDim3D, new Appearance());
                   // Primitives such as Box and Sphere report a bounding sphere, so width and
                   // height are both taken as its diameter times the data scale.
                   BoundingSphere boxbounds = (BoundingSphere)b.getBounds();                                                          
                   dim.x = scale * (2.0 * boxbounds.getRadius());
                   dim.y = dim.x;
                   return dim;
            case MVIS_SYMBOL_DIAMOND:
                 shape = new Shape3D(getDiamond3D(color, symScale));
                 break; 
            case MVIS_SYMBOL_UPTRI:
                 shape = new Shape3D(getTri3D(color, symScale, false)); 
                 break; 
            case MVIS_SYMBOL_DOWNTRI:
                 shape = new Shape3D(getTri3D(color, symScale, true));                 
                 break;
            default: //Circle                                                 
                 Sphere s = new Sphere(symScale * roundSymDim3D);
                 BoundingSphere bounds = (BoundingSphere)s.getBounds();                                   
                 dim.x = scale * (2.0 * bounds.getRadius());
                 dim.y = dim.x;
                 return dim;
        }
        
        //This implimentation includes the scale factor!
        BoundingBox bounds = (BoundingBox)shape.getBounds();
        
        //Get the corners
        Point3d lower = new Point3d();
        Point3d upper = new Point3d();
               
        bounds.getUpper(upper);
        bounds.getLower(lower);
        
        //Calculate
        dim.x = (upper.x - lower.x) * scale;
        dim.y = (upper.y - lower.y) * scale;
        
        return dim;
    }
    
    //Utility method; adds a polygon to the scene:
    public void addPoly(double[] ptI, double[] ptJ, double[] ptK, Color3f color, float transparency, float shininess)
    {
        //Control:
        Transform3D trans = new Transform3D();
        // Draws one triangle that is lit, optionally transparent and visible from both sides.
        TransformGroup tg = new TransformGroup( trans );
        tg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        tg.setCapability(Group.ALLOW_CHILDREN_WRITE);
        
        //Appearance:
        Appearance appearance = new Appearance();        
        appearance.setColoringAttributes(new ColoringAttributes(color, ColoringAttributes.NICEST));                      
        appearance.setLineAttributes(new LineAttributes(2.0f, LineAttributes.PATTERN_SOLID, true));
                
        Material material = new Material();        
        material.setDiffuseColor(color);
        
        float shadowFactor = 0.75f;
        material.setAmbientColor(shadowFactor * color.x, shadowFactor * color.y, shadowFactor * color.z);
        
        // Maps shininess 0–1 onto Material's 1–128 range; 0.5 gives 64.5.
        material.setShininess((float)(1.0 + (shininess * 127.0)));
        appearance.setMaterial(material);
        
        // TransparencyAttributes are attached only for a positive value, so 0 leaves the triangle
        // fully opaque.
        if (transparency > 0.0f)
            appearance.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.NICEST, transparency));        
                        
        PolygonAttributes polyAppear = new PolygonAttributes();
        // Culling is off so the triangle shows from either side once the data is rotated.
        polyAppear.setCullFace(PolygonAttributes.CULL_NONE);
        appearance.setPolygonAttributes(polyAppear);                
                
        //Geometry:
        int nPts = 3;
        int[] vertCounts = new int[] { 3 };
        Point3d[] pts = new Point3d[nPts];
        // Each array supplies the x, y, z of one corner from its first three entries.
        pts[0] = new Point3d(ptI);
        pts[1] = new Point3d(ptJ);
        pts[2] = new Point3d(ptK);
        TriangleFanArray tfa = new TriangleFanArray(nPts, TriangleFanArray.COORDINATES | TriangleFanArray.NORMALS, vertCounts);
        tfa.setCoordinates(0, pts);
        GeometryInfo geomInfo = new GeometryInfo(tfa);
        NormalGenerator normGen = new NormalGenerator();
        normGen.generateNormals(geomInfo);
        Shape3D s = new Shape3D(geomInfo.getGeometryArray(), appearance);
        tg.addChild(s);        
        objRootBG.addChild(tg);
    }
    
    //Placeholder for a 3D polygon; currently adds nothing to the scene.
    public void addPoly3D(double[] ptI, double[] ptJ, double[] ptK, Color3f color)
    {
        
    }
    
    //Utility method; adds an image as a textured quad spanning p1..p4:
    public void addImage(File curDir, Morpheus_image mImage, Point3f p1, Point3f p2, Point3f p3, Point3f p4)
    {
        // Loads the image file from curDir and the image's stored name; nothing is added when it
        // cannot be loaded.
        BufferedImage image = Morpheus_imageUtils.getImage(curDir, mImage.getFilename());
        if (image == null) return;
        
        int textureDim = 1024; // The length of a texture must be a power of 2
        BufferedImage textureImage = new BufferedImage(textureDim, textureDim, BufferedImage.TYPE_INT_RGB);
        if (textureImage == null) return;
        
        // Draw the image to the larger texture image.
        Graphics2D g2D = textureImage.createGraphics();
        AffineTransform transform = new AffineTransform();
        // Stretches the image to fill the whole texture, even when that changes the aspect ratio;
        // a 640×480 image scales by 1.6 across and about 2.133 down.
        transform.setToScale((double)textureImage.getWidth() / image.getWidth(), (double)textureImage.getHeight() / image.getHeight());
        g2D.drawImage(image, transform, null);
        
        QuadArray plane = new QuadArray(4, QuadArray.COORDINATES | QuadArray.TEXTURE_COORDINATE_2);
        
        plane.setCoordinate(0, p1);
        plane.setCoordinate(1, p2);
        plane.setCoordinate(2, p3);
        plane.setCoordinate(3, p4);
        
        TexCoord2f q = new TexCoord2f();
        q.set(0.0f, 0.0f);
        // Texture corners follow p1 to p4 in order: (0,0), (1,0), (1,1), (0,1), so the points
        // should go around the quad in that order.
        plane.setTextureCoordinate(0, 0, q);
        q.set(1.0f, 0.0f);
        plane.setTextureCoordinate(0, 1, q);
        q.set(1.0f, 1.0f);
        plane.setTextureCoordinate(0, 2, q);
        q.set(0.0f, 1.0f);
        plane.setTextureCoordinate(0, 3, q);
        
        Appearance appearance = new Appearance();
        appearance.setColoringAttributes(new ColoringAttributes(MVis_Universe.MVIS_DKGRAY, ColoringAttributes.NICEST));
        // The texture's size must match textureImage's 1024×1024 dimensions set above.
        Texture2D texture = new Texture2D(Texture.BASE_LEVEL, Texture.RGB,
                                            1024, 1024);
        ImageComponent2D ic = new ImageComponent2D(ImageComponent.FORMAT_RGB, textureImage);
        texture.setImage(0, ic);
        appearance.setTexture(texture);
        PolygonAttributes polyAppear = new PolygonAttributes();
        // Culling is off so the image stays visible from both sides while the data rotates.
        polyAppear.setCullFace(PolygonAttributes.CULL_NONE);
        appearance.setPolygonAttributes(polyAppear);
        
        objRootBG.addChild(new Shape3D(plane, appearance));
    }
    
    //Utility method; adds a surface to the scene:
    //vertices=x1,y1,z1... triFaces=v1,v2,v3,...,vN
    public void addSurface(double[] vertices, int[] triFaces, int[] quadFaces, int[] vertexColors, Color3f color, boolean forceGroupColor, 
                            int surfaceMode, float smoothness, float transparency, float shininess)
    {           
        //Which coloring mode to use:        
        boolean useGroupColoring = false;        
        // One color for the whole surface is used when the caller forces it or supplies no
        // per-vertex colors.
        useGroupColoring |= forceGroupColor;
        useGroupColoring |= (vertexColors == null);     
        
        //Control:
        Transform3D trans = new Transform3D();
        TransformGroup tg = new TransformGroup( trans );
        tg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        tg.setCapability(Group.ALLOW_CHILDREN_WRITE);

        //Appearance:
        Appearance appearance = new Appearance();        
        appearance.setColoringAttributes(new ColoringAttributes(color, ColoringAttributes.NICEST));                      
        appearance.setLineAttributes(new LineAttributes(2.0f, LineAttributes.PATTERN_SOLID, true));
                
        Material material = new Material();        
        if (useGroupColoring == true)
        {            
            material.setDiffuseColor(color);
            
            // With ambient set to zero, faces turned away from the directional light go fully dark
            // under group coloring.
            float shadowFactor = 0.0f;
            material.setAmbientColor(shadowFactor * color.x, shadowFactor * color.y, shadowFactor * color.z);
            material.setSpecularColor(0.15f, 0.15f, 0.15f);
        }
        else
        {            
            // For per-vertex coloring, Material's default color target is diffuse, so the vertex
            // colors take the diffuse role and these gray values matter mostly for ambient and
            // specular.
            material.setSpecularColor(0.15f, 0.15f, 0.15f);
            material.setAmbientColor(0.15f, 0.15f, 0.15f);
            material.setDiffuseColor(0.15f, 0.15f, 0.15f);
        }

        // The same 0–1 to 1–128 shininess mapping as addPoly.
        float shininessVal = (float)(1.0 + (shininess * 127.0));
        material.setShininess(shininessVal);
        appearance.setMaterial(material);
        
        if (transparency > 0.0f)
            appearance.setTransparencyAttributes( new TransparencyAttributes(TransparencyAttributes.NICEST, transparency) );
                
        PolygonAttributes polyAppear = new PolygonAttributes();
        // surfaceMode is passed straight through as a PolygonAttributes mode: point, line or fill.
        polyAppear.setPolygonMode(surfaceMode);
        polyAppear.setCullFace(PolygonAttributes.CULL_NONE);
        
        appearance.setPolygonAttributes(polyAppear);  
        
        //Geometry:          
        int nVertices = vertices.length / 3;        
        
        //...triangles...            
        int nTriFaces = (triFaces.length / 3);                 
        
        //...colors:
        Color3b[] colors = new Color3b[nVertices];        
        // Colors are built only in per-vertex mode, in which vertexColors must hold one r, g, b
        // triple per vertex.
        if (useGroupColoring == false)
        {            
            //Create color array:
            for (int i = 0; i < nVertices; i ++)
            {                    
                int v = i * 3;
                // The byte cast keeps the low eight bits, so values from 0 to 255 carry over as
                // Color3b's byte components; 200, for example, is stored as the byte -56.
                colors[i] = new Color3b((byte)vertexColors[v], (byte)vertexColors[v + 1], (byte)vertexColors[v + 2]);
            }                        
        }
        
        //...initialize and fill arrays:
        if (nTriFaces > 0)
        {
            IndexedTriangleArray ita = null;

            if (useGroupColoring == true)
            {
                ita =  new IndexedTriangleArray(
                            nVertices,
                            GeometryArray.COORDINATES | GeometryArray.NORMALS,
                            3 * nTriFaces );
            }
            else
            {
                ita =  new IndexedTriangleArray(
                            nVertices,
                            GeometryArray.COORDINATES | GeometryArray.NORMALS | GeometryArray.COLOR_3,
                            3 * nTriFaces );

                //Add vertex coloring:
                ita.setColors(0, colors);
                // Color indices reuse triFaces, so each corner takes its color from the same
                // vertex index as its position.
                ita.setColorIndices(0, triFaces);
            }
                        
            //Add vertex positioning and triangulation:
            ita.setCoordinates(0, vertices);        
            // triFaces holds three vertex indices per triangle, each pointing at one x, y, z
            // triple in vertices.
            ita.setCoordinateIndices(0, triFaces);
                        
            //Add surface normals:
            GeometryInfo geomInfoTri = new GeometryInfo(ita);

            NormalGenerator normGenTri = new NormalGenerator();
            // Smoothness scales the crease angle from 0 to π. At 0 every edge stays sharp and
            // faces look flat; at 0.25 edges meeting at under 45° are smoothed; at 1 all shared
            // vertices are smoothed.
            normGenTri.setCreaseAngle(smoothness * Math.PI);
            normGenTri.generateNormals(geomInfoTri);

            // The surface is added only when there is at least one triangle; the transform group
            // itself is added to objRootBG either way.
            tg.addChild(new Shape3D(geomInfoTri.getGeometryArray(), appearance));
        }

        //Add surface to scene:
        objRootBG.addChild(tg);
    }
}
