/*
 * Tests for curve sampling through a Session: open sampling of a named curve into the temporary
 * list, merging those samples into the main objects, closed sampling around a whole curve, and the
 * error for an unknown curve label. Sampled points are checked against evenly spaced positions
 * along each curve.
 */
package obdaDex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ralvetro.Session;

import rallelin.Morpheus_object;

public class Morpheus_curveSamplerTest {

    @Test
    public void openSamplesAreMergedIntoTheObjects() throws Exception {
        Session s = new Session();
        s.write("line.dat", "DIM 2\nOBJ \"a\" P \"p\" 9 9 C \"edge\" 0 0 4 0\nOBJ \"b\" P \"p\" 9 9 C \"edge\" 0 0 0 8\n");
        s.run("READ line.dat");
        // Object b's curve runs from (0,0) to (0,8). Five evenly spaced samples lie at y = 0, 2,
        // 4, 6, 8, which is the step of 2 checked below.
        s.sample("1", 5, true, "SAMPLE");
        assertTrue(s.run("MERGE").contains("MERGE"));
        // After MERGE the temporary list is cleared, which is why the second MERGE reports no
        // data.
        assertNull(s.globals.getTempObjList());
        Morpheus_object b = s.globals.getObjList().getObjectI(1);
        // The five samples follow the object's single original point, so they take indices 2 to 6.
        assertEquals(6, b.getNPoints());
        for (int k = 0; k < 5; k++) assertArrayEquals(new double[] {0, 2 * k}, b.getPointI(k + 2).getCoordinates(), 1e-9);
        assertEquals("C1_P1", b.getPointI(2).getLabel());
        assertTrue(s.run("MERGE").contains("ERROR: No temporary data to merge."));
    }

    @Test
    public void closedSamplesGoAroundTheWholeCurve() throws Exception {
        Session s = new Session();
        s.write("sq.dat", "DIM 2\nOBJ \"a\" C \"square\" 0 0 1 0 1 1 0 1\n");
        s.run("READ sq.dat");
        s.sample("square", 5, false, "SAMPLE");
        Morpheus_object o = s.globals.getTempObjList().getObjectI(0);
        // The square's perimeter is 4, so five closed samples are 0.8 apart: 0, 0.8, 1.6, 2.4 and
        // 3.2 along the edges map to these points.
        double[][] expected = {{0, 0}, {0.8, 0}, {1, 0.6}, {0.6, 1}, {0, 0.8}};
        for (int k = 0; k < 5; k++) assertArrayEquals(expected[k], o.getPointI(k + 1).getCoordinates(), 1e-9);
    }

    @Test
    public void unknownCurveLabelIsAnError() throws Exception {
        Session s = new Session();
        s.write("sq.dat", "DIM 2\nOBJ \"a\" C \"square\" 0 0 1 0 1 1 0 1\n");
        s.run("READ sq.dat");
        // Only the listing written after this mark is searched, so earlier output cannot satisfy
        // the assertion.
        int before = s.listingLength();
        s.sample("circle", 5, true, "SAMPLE");
        assertTrue(s.listingSince(before).contains("Obj 1: Curve circle not found."));
    }
}
