package morpheus_analyses;

import morpheus_stats.Morpheus_PCA;

import ralvetro.Morpheus_globals;

import talrevo.Talrevo;

/**
 * The analyses of the program: one superimposition and one primary-point PCA, kept between
 * commands so that their options and results stay.
 */
public class Morpheus_analyses {

    private Talrevo superimposition;
    private Morpheus_PCA primaryPointPCA;

    public Morpheus_analyses(Morpheus_globals globals) {
        superimposition = new Talrevo(globals, globals.getDisplay(), "", globals.getObjList());
        primaryPointPCA = new Morpheus_PCA(globals);
    }

    public Talrevo getSuperimposition() {
        return superimposition;
    }

    public Morpheus_PCA getPrimaryPointPCA() {
        return primaryPointPCA;
    }
}
