/*
 * Tests for the object list, built on a display whose output goes to the `listing` text area, so
 * tests read that text for error messages. Each test adds objects through `addObjects` (object k
 * has point "a" at (k,0) and point "b" at (k,2)). Each test then checks grouping, labelling,
 * point-pattern checks, transforms or clearing through the list's own getters.
 */
package rallelin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.LinkedList;

import javax.swing.JFrame;
import javax.swing.JTextArea;

import org.junit.Test;

import zallator.Morpheus_GUIdisplay;

public class Morpheus_objectListTest {

    private final JTextArea listing = new JTextArea();
    private final Morpheus_objectList list = new Morpheus_objectList(new Morpheus_GUIdisplay(new JFrame(), null, listing));

    /**
     * Objects are indexed from 0 and points from 1, so after `addObjects(n)` valid object indices
     * are 0..n-1 and point indices are 1 and 2.
     */
    private void addObjects(int n) {
        for (int k = 0; k < n; k++) {
            list.addObject("o" + k, false);
            list.addPoint("a", false, true, new double[] {k, 0});
            list.addPoint("b", false, true, new double[] {k, 2});
        }
    }

    @Test
    public void missingMarkIsNormalised() {
        // A numeric mark is stored in its parsed form, so "-999" becomes "-999.0" and "-999.00"
        // still matches. "NA" is compared as text, and null never matches.
        list.setMissing("-999");
        assertEquals("-999.0", list.getMissing());
        assertTrue(list.checkMissing("-999.00"));
        assertFalse(list.checkMissing("NA"));
        list.setMissing("NA");
        assertTrue(list.checkMissing("NA"));
        assertFalse(list.checkMissing(null));
    }

    @Test
    public void ungroupedListHasOneGroup() {
        addObjects(2);
        assertEquals(1, list.getNGroups());
        assertEquals("G1", list.getGroupILabel(0));
        assertEquals(2, list.getGroupN_I(0));
        assertFalse(list.hasGroups());
    }

    @Test
    public void groupSizesWithRemainderAndTooMany() {
        // Sizes 2 and 1 cover 3 of the 5 objects, and the 2 left over form a third group. Group
        // IDs start at 1, so object 4 lands in group 3.
        addObjects(5);
        assertTrue(list.group(new LinkedList<Integer>(Arrays.asList(2, 1))));
        assertEquals(3, list.getNGroups());
        assertEquals(2, list.getGroupN_I(2));
        assertEquals(3, list.getObjectI(4).getGroupID());
        // Sizes 4 and 2 add up to 6, which is more than the 5 objects, so grouping is refused and
        // an ERROR line is written to the listing.
        assertFalse(list.group(new LinkedList<Integer>(Arrays.asList(4, 2))));
        assertTrue(listing.getText().contains("ERROR"));
    }

    @Test
    public void labelGroupsRefusesMoreLabelsThanGroups() {
        addObjects(2);
        list.group(new LinkedList<Integer>(Arrays.asList(1, 1)));
        // One label for two groups renames only the first group. The second keeps its default name
        // "G2".
        assertTrue(list.labelGroups(new String[] {"A"}));
        assertEquals(Arrays.asList("A", "G2"), list.getGroupLabelList());
        assertFalse(list.labelGroups(new String[] {"A", "B", "C"}));
    }

    @Test
    public void pointPatternMismatchIsReported() {
        addObjects(2);
        assertTrue(list.checkPointPattern());
        // The extra point goes to the last object (index 1), and the message counts objects from
        // 1, so it names "object 2".
        list.addPoint("c", false, false, new double[] {1, 1});
        assertFalse(list.checkPointPattern());
        assertTrue(listing.getText().contains("object 2"));
    }

    @Test
    public void labelPointOutOfRange() {
        addObjects(2);
        // Object index 2 is past the last object, and point 3 is past the second point, so both
        // calls are refused.
        assertFalse(list.labelPoint(2, "x", 0));
        assertFalse(list.labelPoint(0, "x", 3));
        assertTrue(list.labelPoint(1, "x", 2));
        assertEquals("x", list.getObjectI(1).getPointI(2).getLabel());
        assertEquals("b", list.getObjectI(0).getPointI(2).getLabel());
    }

    @Test
    public void clearKeepsDimAndMissingMark() {
        list.setDim(3);
        list.setMissing("NA");
        list.addObject("o", false);
        list.group(new LinkedList<Integer>(Arrays.asList(1)));
        // After `clear` no objects remain, but the test expects the dimension and the missing mark
        // set before it to survive.
        list.clear();
        assertEquals(0, list.getNObjects());
        assertEquals(3, list.getDim());
        assertEquals("NA", list.getMissing());
        assertEquals(3, list.getGroupingType());
    }

    @Test
    public void transformClearsTheGrandMeanCache() {
        addObjects(2);
        list.setGrandMeanObject(list.getObjectI(0));
        // Moving any object must drop the cached grand mean, because it was computed from the
        // coordinates as they were before the move.
        list.translateObject(list.getObjectI(1), new double[] {1, 1});
        assertNull(list.getGrandMeanObject());
    }

    @Test
    public void addDimKeepsCoordinatesAndRestores() {
        addObjects(2);
        // Scaling by 2 moves point "b" of object 1 from (1,2) to (2,4). `addDim` then appends a 0
        // coordinate, and `restoreScale` undoes the factor to give (1,2,0).
        list.scaleObject(list.getObjectI(1), 2);
        list.addDim();
        assertEquals(3, list.getDim());
        assertArrayEquals(new double[] {2, 4, 0}, list.getObjectI(1).getPointI(2).getCoordinates(), 1e-12);
        list.restoreScale();
        assertArrayEquals(new double[] {1, 2, 0}, list.getObjectI(1).getPointI(2).getCoordinates(), 1e-12);
    }

    @Test
    public void groupMeansFollowTheGroups() {
        addObjects(3);
        // Size 2 puts objects 0 and 1 in G1, with x values 0 and 1 and mean 0.5. The leftover
        // object 2 forms group 2 with mean 2.
        list.group(new LinkedList<Integer>(Arrays.asList(2)));
        LinkedList<Morpheus_object> means = list.computeGroupMeans();
        assertNotNull(means);
        assertEquals("G1", means.get(0).getLabel());
        assertEquals(0.5, means.get(0).getPointI(1).getCoordinates()[0], 1e-12);
        assertEquals(2.0, means.get(1).getPointI(1).getCoordinates()[0], 1e-12);
    }
}
