/*
 * Registers every object in the list to Bookstein shape coordinates. Each object is translated so
 * the midpoint of the baseline i–j sits at the origin, scaled so the baseline has length 1, and
 * then rotated. In 2D the rotation comes from the baseline's direction. In 3D it comes from an
 * orthonormal basis built from the baseline and point k. Both entry points first call check, and
 * all changes go through the object list's translate, scale and rotate methods.
 */
package talrevo;

import java.util.ListIterator;

import obdaDex.Morpheus_geometry;

import ralvetro.Morpheus_globals;

import rallelin.Morpheus_point;
import rallelin.Morpheus_object;
import rallelin.Morpheus_objectList;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;

/**
 * Bookstein shape-coordinate registration: the baseline point i goes to (-1/2,0), point j to
 * (1/2,0) and, in 3D, point k into the XY plane with y > 0. Every step goes through the object
 * list, so the markers record it and a restore undoes it.
 */
public class Morpheus_bookstein {

    /**
     * Returns false after check reports an error. Otherwise it normalises each object in list
     * order, then rotates it by the matrix getH2D builds from the negated getTheta2X value of that
     * object's unit baseline.
     */
    public static boolean apply2D(Morpheus_globals g, Morpheus_objectList ol, int i, int j) {
        // k is given as j, so check's j == k test, which only fires when the list is 3D, does not
        // reject a 2D call.
        if (!check(g, ol, i, j, j)) return false;
        ListIterator<Morpheus_object> oli = ol.getObjects();
        while (oli.hasNext()) {
            Morpheus_object o = oli.next();
            double[] d = normalise(ol, o, i, j);
            ol.rotateObject(o, Morpheus_geometry.getH2D(-Morpheus_geometry.getTheta2X(d)));
        }
        return true;
    }

    public static boolean apply3D(Morpheus_globals g, Morpheus_objectList ol, int i, int j, int k) {
        if (!check(g, ol, i, j, k)) return false;
        // Every basis is built before any object is moved. A collinear point in any object
        // therefore returns an error with the whole list untouched.
        double[][][] bases = new double[ol.getNObjects()][][];
        for (int n = 0; n < ol.getNObjects(); n++) {
            Morpheus_object o = ol.getObjectI(n);
            double[] pi = o.getPointI(i).getCoordinates(), pj = o.getPointI(j).getCoordinates(), pk = o.getPointI(k).getCoordinates();
            double[] d = new double[3], a = new double[3];
            for (int m = 0; m < 3; m++) {
                d[m] = pj[m] - pi[m];
                // a runs from the baseline midpoint to k. The later translation and uniform
                // scaling do not change directions, so a basis taken from the raw coordinates
                // still fits the normalised object.
                a[m] = pk[m] - (pi[m] + pj[m]) / 2;
            }
            // A null basis, judged against the global zero tolerance, is reported as k lying on
            // the baseline.
            bases[n] = Morpheus_geometry.getOrthoBasis3D(d, a, g.getZero());
            if (bases[n] == null) return g.getDisplay().error("Point " + k + " is collinear with points " + i + " and " + j + " in object " + (n + 1) + ".");
        }
        for (int n = 0; n < ol.getNObjects(); n++) {
            Morpheus_object o = ol.getObjectI(n);
            normalise(ol, o, i, j);
            // Normalisation has to run first: the same per-object basis is used, transposed, as
            // the rotation of the already centred and scaled object.
            ol.rotateObject(o, new Array2DRowRealMatrix(bases[n]).transpose().getData());
        }
        return true;
    }

    /**
     * Centres the baseline's midpoint and scales the baseline to length 1; gives the baseline.
     */
    private static double[] normalise(Morpheus_objectList ol, Morpheus_object o, int i, int j) {
        // For example, pi = (0,0) and pj = (2,0) give t = (-1,0), d = (2,0) and length 2. The
        // points move to (-1,0) and (1,0), scale to (-0.5,0) and (0.5,0), and (1,0) is returned.
        int dim = ol.getDim();
        double[] pi = o.getPointI(i).getCoordinates(), pj = o.getPointI(j).getCoordinates();
        double[] t = new double[dim], d = new double[dim];
        double length = 0;
        for (int m = 0; m < dim; m++) {
            t[m] = -(pi[m] + pj[m]) / 2;
            d[m] = pj[m] - pi[m];
            length += d[m] * d[m];
        }
        // check has already refused coordinate-identical baseline points, so the length is not
        // zero here.
        length = Math.sqrt(length);
        ol.translateObject(o, t);
        ol.scaleObject(o, 1 / length);
        for (int m = 0; m < dim; m++) d[m] /= length;
        return d;
    }

    /**
     * The indices must be distinct, in range, and name present points of distinct positions in
     * every object.
     */
    private static boolean check(Morpheus_globals g, Morpheus_objectList ol, int i, int j, int k) {
        // In 2D apply2D passes k == j, so j == k only counts as a duplicate for 3D lists.
        if (i == j || i == k || (j == k && ol.getDim() == 3)) return g.getDisplay().error("Bookstein points must be distinct.");
        for (int n = 0; n < ol.getNObjects(); n++) {
            Morpheus_object o = ol.getObjectI(n);
            for (int p : new int[] {i, j, k}) {
                Morpheus_point pt = o.getPointI(p);
                // A null point from getPointI is reported as an out-of-range index, with the
                // object's own point count as the valid range.
                if (pt == null) return g.getDisplay().error("Point index " + p + " out of range: 1-" + o.getNPoints() + " in object " + (n + 1) + ".");
                if (pt.isMissing()) return g.getDisplay().error("Point " + p + " is missing in object " + (n + 1) + ".");
            }
            // The comparison is exact per coordinate, so points that are close but not equal pass
            // this test.
            if (java.util.Arrays.equals(o.getPointI(i).getCoordinates(), o.getPointI(j).getCoordinates()))
                return g.getDisplay().error("Baseline points coincide in object " + (n + 1) + ".");
        }
        return true;
    }
}
