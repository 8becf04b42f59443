/*
 * Tests for the analysis commands: OBJECT, LABEL, LINK, MEA, POINT, MISSINGDATA, STATS PCA and
 * SUPER, plus the Mahalanobis distance and the sequence-range parser. Most tests build copies of
 * one shape, each rotated, scaled and shifted, read them into the session, and then check that a
 * superimposition makes every copy match the first. Measurements, PCA eigenvalues and centroid
 * sizes are checked against values that can be worked out by hand from small inputs.
 */
package prirodex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import obdaDex.Morpheus_Mahalanobis;
import obdaDex.Morpheus_utils;

import ralvetro.Morpheus_sequenceParser;
import ralvetro.Session;

import rallelin.Morpheus_objectList;

public class AnalysisCommandsTest {

    private Session s;
    private static final double[][] SQUARE = {{0, 0}, {1, 0}, {1, 1}, {0, 2}};
    private static final double[][] TETRA = {{0, 0, 0}, {1, 0, 0}, {0, 1, 0}, {0, 0, 1}};

    @Before
    public void setUp() throws Exception {
        s = new Session();
    }

    private Morpheus_objectList list() {
        return s.globals.getObjList();
    }

    private double[] pt(int obj, int p) {
        return list().getObjectI(obj).getPointI(p).getCoordinates();
    }

    /**
     * Copies of one shape, each rotated by theta about z, scaled and shifted.
     */
    private void copies(String name, double[][] shape, double[][] moves) throws Exception {
        int dim = shape[0].length;
        StringBuilder b = new StringBuilder("DIM " + dim + "\nMISSING NA\nCOMMAND GROUP 2\n");
        for (int k = 0; k < moves.length; k++) {
            double c = Math.cos(moves[k][0]), sn = Math.sin(moves[k][0]);
            b.append("OBJ \"o" + (k + 1) + "\" UI \"n\" " + k + "\n");
            for (double[] p : shape) {
                // Cloning keeps any third coordinate, which the rotation leaves unchanged.
                double[] q = p.clone();
                q[0] = c * p[0] - sn * p[1];
                q[1] = sn * p[0] + c * p[1];
                b.append("P \"\"");
                for (int m = 0; m < dim; m++) b.append(" " + (q[m] * moves[k][1] + moves[k][2]));
                b.append("\n");
            }
        }
        s.write(name, b.toString());
        s.run("READ " + name);
    }

    private void assertShapesEqual() {
        for (int k = 1; k < list().getNObjects(); k++) {
            // Every object is compared point by point with the first, within 1e-6.
            for (int p = 1; p <= list().getObjectI(0).getNPoints(); p++) assertArrayEquals(pt(0, p), pt(k, p), 1e-6);
        }
    }

    /**
     * The first move changes nothing, so object 1 keeps the shape as written.
     */
    private static final double[][] MOVES = {{0, 1, 0}, {Math.PI / 2, 2, 3}, {0.5, 0.5, -1}};

    @Test
    public void objectCommands() throws Exception {
        copies("sq.dat", SQUARE, MOVES);
        assertTrue(s.run("OBJECT LIST 2").contains("OBJECT: o2"));
        assertTrue(s.run("OBJECT LIST 9").contains("ERROR: Object index out of range"));
        assertTrue(s.run("OBJECT RENAME LAST last").contains("changed from o3 to last"));
        assertEquals("last", s.objectLabel(2));
        s.run("OBJECT REFLECT 1");
        // Point 2 of the unmoved first object is (1,0), and reflecting gives (-1,0).
        assertArrayEquals(new double[] {-1, 0}, pt(0, 2), 1e-12);
        assertTrue(s.run("OBJECT REFLECT 4").contains("ERROR: Index out of range (1-3): 4"));
        // The grouped means file must hold one object per group, the second labelled G2.
        s.run("OBJECT SAVE MEANS GRAND grand.dat", "OBJECT SAVE MEANS GROUP groups.dat", "READ groups.dat");
        assertEquals(2, list().getNObjects());
        assertEquals("G2", list().getObjectI(1).getLabel());
        assertEquals(2, list().getNGroups());
        s.run("READ grand.dat");
        assertEquals(1, list().getNObjects());
        s.run("OBJECT ADDDIM");
        assertEquals(3, pt(0, 1).length);
    }

    @Test
    public void labelCommands() throws Exception {
        copies("sq.dat", SQUARE, MOVES);
        s.run("LABEL GROUPS A B", "LABEL USERVAR 1 count", "LABEL POINT 2 tip");
        assertEquals("B", list().getGroupILabel(1));
        assertEquals("count", list().getObjectI(2).getUserVars().next().getLabel());
        assertEquals("tip", list().getObjectI(2).getPointI(2).getLabel());
        assertTrue(s.run("LABEL POINT 9 x").contains("ERROR"));
        assertTrue(s.run("LABEL USERVAR 0 x").contains("ERROR"));
    }

    @Test
    public void linkAndMeaCommands() throws Exception {
        copies("sq.dat", SQUARE, MOVES);
        assertTrue(s.run("LINK ADD 1 2").contains("1. 1 \t2"));
        assertTrue(s.run("LINK REMOVE 5").contains("SYNTAX: LINK REMOVE iSeq"));
        assertEquals(1, list().getLinkList().size());
        assertTrue(s.run("LINK FROB").contains("(LINK) Command not recognized"));
        s.run("LINK REMOVE 1", "LINK ADD 2 3", "LINK CLEAR");
        assertEquals(0, list().getLinkList().size());

        s.write("crv.dat", "DIM 2\nOBJ \"a\" P \"\" 0 0 P \"\" 3 0 P \"\" 0 4 C \"sq\" 0 0 2 0 2 2 0 2\n");
        // On the triangle (0,0), (3,0), (0,4), DIST 1–2 is 3, ANGL at point 1 is pi/2 = 1.570796
        // and TRI gives area 6. On the curve, a square of side 2, the perimeter is 8, the open arc
        // length is 6 and the area is 4.
        s.run("READ crv.dat", "MEA ADD DIST d 1 2", "MEA ADD ANGL a 2 1 3", "MEA ADD TRI t 1 2 3",
              "MEA ADD PERI p 1", "MEA ADD ARCL l 1", "MEA ADD AREA s 1");
        String all = s.run("MEA LIST *");
        assertTrue(all, all.contains("3.000000") && all.contains("1.570796") && all.contains("6.000000")
                && all.contains("8.000000") && all.contains("4.000000"));
        // Removing the range 1-2 takes out two of the six measurements, leaving 4.
        s.run("MEA SAVE mea.txt", "MEA REMOVE 1-2");
        assertTrue(s.read("mea.txt").contains("\"a\""));
        assertEquals(4, list().getMeasurementList().size());
        s.run("MEA CLEAR");
        assertEquals(0, list().getMeasurementList().size());
        // An unknown measurement type gives the syntax message and adds nothing.
        assertTrue(s.run("MEA ADD FOO x 1").contains("SYNTAX: MEA ADD"));
        assertEquals(0, list().getMeasurementList().size());
        s.run("MEA ADD DIST z 2 2");
        // A distance from a point to itself is listed as 0.
        assertTrue(s.run("MEA LIST *").contains("\"a\"\t   0.000000"));
    }

    @Test
    public void pointCommands() throws Exception {
        copies("sq.dat", SQUARE, MOVES);
        s.run("POINT COPY 2", "POINT ADJUST 1 0.5 -1");
        assertEquals(5, list().getObjectI(1).getNPoints());
        assertArrayEquals(new double[] {0.5, -1}, pt(0, 1), 1e-12);
        assertArrayEquals(new double[] {1, 0}, pt(0, 2), 1e-12);
    }

    @Test
    public void missingDataImputation() throws Exception {
        s.write("m.dat", "DIM 2\nMISSING NA\nOBJ \"a\" P \"\" 0 0 P \"\" 2 0\nOBJ \"b\" P \"\" 0 0 P \"\" 4 0\n"
                + "OBJ \"c\" P \"\" 0 0 P \"\" NA NA\n");
        // Object c's missing point 2 is expected to become (3,0), the mean of the other objects'
        // (2,0) and (4,0).
        s.run("READ m.dat", "MISSINGDATA IMPUTE SMS");
        assertFalse(list().getObjectI(2).getPointI(2).isMissing());
        assertArrayEquals(new double[] {3, 0}, pt(2, 2), 1e-12);
        s.run("READ m.dat", "MISSINGDATA IMPUTE GMS");
        assertFalse(list().getObjectI(2).getPointI(2).isMissing());
        assertArrayEquals(new double[] {0, 0}, pt(0, 1), 1e-9);
        assertTrue(s.run("MISSINGDATA").contains("SYNTAX: MISSINGDATA"));
        assertTrue(s.run("MISSINGDATA IMPUTE XYZ").contains("SYNTAX: MISSINGDATA"));
    }

    @Test
    public void statsPca() throws Exception {
        // Each 1D object gives two variables, (0,0), (2,2) and (4,1). Dividing by n - 1 = 2 gives
        // variances 4 and 1 and covariance 1.
        s.write("p.dat", "DIM 1\nOBJ \"a\" P \"\" 0 P \"\" 0\nOBJ \"b\" P \"\" 2 P \"\" 2\nOBJ \"c\" P \"\" 4 P \"\" 1\n");
        s.run("READ p.dat");
        // Before any PCA has run there is nothing to save.
        assertTrue(s.run("STATS PCA SAVE PROJECTIONS none.dat").contains("No projections available."));
        String out = s.run("STATS PCA");
        // Covariance [[4, 1], [1, 1]]: eigenvalues (5 +- sqrt 13) / 2
        assertTrue(out, out.contains(String.format("%11.6f", (5 + Math.sqrt(13)) / 2)));
        s.run("STATS PCA SAVE PROJECTIONS scores.dat", "READ scores.dat");
        assertEquals(3, list().getNObjects());
        // The saved scores are centred, so each score column sums to 0.
        assertEquals(0, pt(0, 1)[0] + pt(1, 1)[0] + pt(2, 1)[0], 1e-9);
    }

    @Test
    public void superimpositions() throws Exception {
        copies("sq.dat", SQUARE, MOVES);
        double[] before = pt(1, 3).clone();
        s.run("SUPER GPA");
        assertShapesEqual();
        s.run("SUPER RESTORE ALL");
        // RESTORE ALL must bring back the coordinates read from the file.
        assertArrayEquals(before, pt(1, 3), 1e-9);
        s.run("SUPER OPA");
        assertShapesEqual();
        s.run("SUPER BSC 1 2");
        assertShapesEqual();
        // After BSC on points 1 and 2, the baseline lies at (-0.5,0) to (0.5,0) in every object.
        assertArrayEquals(new double[] {-0.5, 0}, pt(2, 1), 1e-9);
        assertArrayEquals(new double[] {0.5, 0}, pt(2, 2), 1e-9);
        // These error messages come from the Bookstein index checks.
        assertTrue(s.run("SUPER BSC 1 1").contains("ERROR: Bookstein points must be distinct."));
        assertTrue(s.run("SUPER BSC 1 9").contains("ERROR: Point index 9 out of range"));
        s.run("SUPER PCA");
        assertShapesEqual();
        assertTrue(s.run("SUPER SET ALLOWREFLECTIONS T", "SUPER LIST").contains("true"));

        copies("t.dat", TETRA, MOVES);
        s.run("SUPER GPA");
        assertShapesEqual();
        s.run("SUPER BSC 1 2 3");
        // In 3D, point 3 must lie in the XY plane with positive y.
        assertArrayEquals(new double[] {0.5, 0, 0}, pt(1, 2), 1e-9);
        assertEquals(0, pt(1, 3)[2], 1e-9);
        assertTrue(pt(1, 3)[1] > 0);
        // Repeating point 1 as the third Bookstein point is rejected.
        assertTrue(s.run("SUPER BSC 1 2 1").contains("ERROR"));
    }

    @Test
    public void centroidSizesAreSetBySuperimposition() throws Exception {
        s.write("cs.dat", "DIM 2\nOBJ \"a\" P \"\" 0 0 P \"\" 2 1 P \"\" 4 0 P \"\" 2 -1\n"
                + "OBJ \"b\" P \"\" 0 0 P \"\" 2 1.5 P \"\" 4.5 0 P \"\" 2 -1.5\n"
                + "OBJ \"c\" P \"\" 1 1 P \"\" 3 2 P \"\" 5 1 P \"\" 3 0\n");
        s.run("READ cs.dat", "SUPER GPA", "WRITECS cs1.txt", "SUPER GPA", "WRITECS cs2.txt");
        String cs = s.read("cs1.txt");
        // Object a has centroid (2,0) and squared distances 4, 1, 4, 1, so its size is sqrt 10 =
        // 3.162278. Object b has centroid (2.125,0) and a sum of 14.6875, so sqrt = 3.832427.
        // Object c is a shifted by (1,1).
        assertTrue(cs, cs.contains("3.162278") && cs.contains("3.832427"));
        String again = s.read("cs2.txt");
        // A second GPA must report the same centroid sizes as the first.
        assertEquals(cs.substring(cs.indexOf("OBJ")), again.substring(again.indexOf("OBJ")));
    }

    @Test
    public void gpaFitsObjectsWithAMissingPoint() throws Exception {
        copies("sq.dat", SQUARE, MOVES);
        // Only the three points present in the third object are expected to match the first
        // object.
        list().getObjectI(2).getPointI(4).setIsMissing(true);
        s.run("SUPER GPA");
        for (int p = 1; p <= 3; p++) assertArrayEquals(pt(0, p), pt(2, p), 1e-6);
    }

    @Test
    public void mahalanobisDistance() throws Exception {
        copies("sq.dat", SQUARE, new double[][] {{0, 1, 0}, {0.1, 1, 0}, {0.2, 1.1, 0}, {-0.1, 0.9, 0}});
        Morpheus_Mahalanobis m = new Morpheus_Mahalanobis();
        assertTrue(m.computeD2(s.globals, list().getObjectI(0), list(), 8));
        assertTrue(m.getRank() >= 1 && m.getRank() <= 3);
        // The expected 1.0 is 2 · 0.25 · 2, the quadratic form of the difference (2,0) with the
        // given matrix.
        m.computeD2(new double[] {2, 0}, new double[] {0, 0}, new double[][] {{0.25, 0}, {0, 1}});
        assertEquals(1.0, m.getD2(), 1e-12);
        s.run("READ sq.dat");
        // A list of only two objects is expected to make the distance fail.
        assertFalse(new Morpheus_Mahalanobis().computeD2(s.globals, list().getObjectI(0), fewer(), 8));
        s.write("odd.dat", "DIM 2\nOBJ \"a\" P \"\" 0 0 P \"\" 1 0\nOBJ \"b\" P \"\" 0 0\nOBJ \"c\" P \"\" 1 1 P \"\" 2 1\n");
        s.run("READ odd.dat");
        // Object b has one point where the others have two, so both the distance and the grand
        // mean fail.
        assertFalse(new Morpheus_Mahalanobis().computeD2(s.globals, list().getObjectI(0), list(), 8));
        assertNull(Morpheus_utils.getGrandMeanMx(s.globals, list()));
    }

    private Morpheus_objectList fewer() {
        Morpheus_objectList two = new Morpheus_objectList(s.globals.getDisplay());
        two.addObject(list().getObjectI(0));
        two.addObject(list().getObjectI(1));
        return two;
    }

    @Test
    public void sequenceRanges() {
        assertTrue(Morpheus_sequenceParser.parse("3, 1-2, 9-", 10));
        // The result is read from a new instance, so the static parse stores its list outside any
        // instance. The open range 9- runs to the maximum, 10.
        assertEquals(Arrays.asList(1, 2, 3, 9, 10), new Morpheus_sequenceParser().getSortedUniqueArrayList());
        // Parsing fails for an index above the maximum, a maximum of 0, a range starting at 0, and
        // a non-numeric bound.
        assertFalse(Morpheus_sequenceParser.parse("5", 1));
        assertFalse(Morpheus_sequenceParser.parse("1", 0));
        assertFalse(Morpheus_sequenceParser.parse("0-2", 3));
        assertFalse(Morpheus_sequenceParser.parse("2-x", 3));
    }
}
