package morpheus_analyses;

import morpheus_stats.Morpheus_PCA;

import ralvetro.Morpheus_globals;

import talrevo.Morpheus_superimposition;

/**
 * The analyses of the program: one superimposition and one primary-point PCA, kept between
 * commands so that their options and results stay.
 */
public class Morpheus_analyses {

    private Morpheus_superimposition superimposition;
    private Morpheus_PCA primaryPointPCA;

    public Morpheus_analyses(Morpheus_globals globals) {
        // The superimposition is built once, with the global display and object list, so its
        // options persist between commands.
        superimposition = new Morpheus_superimposition(globals, globals.getDisplay(), "", globals.getObjList());
        primaryPointPCA = new Morpheus_PCA(globals);
    }

    public Morpheus_superimposition getSuperimposition() {
        return superimposition;
    }

    public Morpheus_PCA getPrimaryPointPCA() {
        return primaryPointPCA;
    }
}
