package ralvetro;

/**
 * Superimposition settings. The constructor starts from the same defaults that setOptions2Default
 * restores.
 */
public final class Morpheus_superParms
    {
    /**
     * The initial reference specimen index value is inserted here for referrence when new
     * superimpositions are performed.
     */
    private static int defaultInitialReferenceI = 1;
    private int initialReferenceI = defaultInitialReferenceI;
    
    /**
     * The superimposition criterion between successive consensus configurations.
     */
    private static double defaultPaCritical = 1e-4;
    private double paCritical = defaultPaCritical;
    
    /**
     * The default max iterations.
     */
    private int defaultMaxIter = 10;
    private int maxIter = defaultMaxIter;
    
    /**
     * If true, reflections are used in superpositioning to get the best available fit.
     * If false, only rotations and translations allowed.
     */
    private boolean defaultAllowReflections = true;
    private boolean allowReflections = defaultAllowReflections;

    /**
     * The options for final orientation.
     */
    private int finalOrientationNone = 0;
    /**
     * finalOrientation uses 0 for none and 1 for PCA. setFinalOrientation accepts any int without
     * checking.
     */
    private int finalOrientationPCA = 1;
    private int defaultFinalOrientation = finalOrientationNone;
    private int finalOrientation = defaultFinalOrientation;
    
    /**
     * Whether strict fitting is used.
     */
    private boolean strictFitting = false;
    
    public Morpheus_superParms() { setOptions2Default(); }
    
    /**
     * Restores reference index 1, criterion 1e-4, 10 iterations, reflections allowed and no final
     * orientation. strictFitting is not part of this reset.
     */
    public void setOptions2Default()
	{
	initialReferenceI  = defaultInitialReferenceI;
	paCritical         = defaultPaCritical;
	maxIter            = defaultMaxIter;
	allowReflections   = defaultAllowReflections;
	finalOrientation   = defaultFinalOrientation;
	return;
	}
    
    /**
     * Getters and setters for the superimposition parameters
     */
    public int getInitialReferenceI() { return initialReferenceI; }
    public void setInitialReferenceI(int i) { initialReferenceI = i; return; }
    
    public boolean getAllowReflections() { return allowReflections; }
    public void setAllowReflections(boolean allow) { allowReflections = allow; return; }
    
    public double getPaCritical() { return paCritical; }
    public void setPaCritical(double pac) { paCritical = pac; return; }

    public int getMaxIter() { return maxIter; }
    public void setMaxIter(int i) { maxIter = i; return; }

    public int getFinalOrientation() { return finalOrientation; }
    public void setFinalOrientation(int i) { finalOrientation = i; return; }
    }
