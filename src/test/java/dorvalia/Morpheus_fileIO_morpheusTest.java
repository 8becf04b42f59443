/*
 * JUnit tests for the file commands, run as command strings against a fresh Session whose working
 * directory receives a copy of the three.dat fixture. They cover READ, APPEND, MERGE, WRITE,
 * WRITECS, WRITEGROUPS, EXPORT, IMPORT and GROUP. The assertions check object counts, groups,
 * missing points, user variables, curves, measurements and coordinates afterwards. Read errors
 * must be reported with the line where they occurred.
 */
package dorvalia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

import ralvetro.Session;

import rallelin.Morpheus_object;
import rallelin.Morpheus_objectList;

public class Morpheus_fileIO_morpheusTest {

    private Session s;

    @Before
    public void setUp() throws Exception {
        s = new Session();
        // Each test gets its own copy of the fixture, so plain file names in commands resolve
        // against the session's directory.
        Files.copy(new File("src/test/resources/data/three.dat").toPath(), new File(s.dir, "three.dat").toPath());
    }

    private Morpheus_objectList list() {
        return s.globals.getObjList();
    }

    @Test
    public void readRunsTheFilesCommands() {
        // The full path and the plain names used in the other tests both load the same file.
        s.run("READ " + new File(s.dir, "three.dat"));
        assertEquals(3, list().getNObjects());
        assertEquals(2, list().getNGroups());
        assertEquals("B", list().getGroupILabel(1));
        // The fixture must put its third object in group 2 and leave point 2 of its second object
        // missing.
        assertEquals(2, list().getObjectI(2).getGroupID());
        assertTrue(list().getObjectI(1).getPointI(2).isMissing());
        assertEquals(6, list().getMeasurementList().size());
        assertEquals(4, list().getObjectI(0).getNUserVars());
        assertEquals(3, list().getObjectI(0).getCurve(1).getNPoints());
        assertTrue(s.run("OBJECT LIST GROUPS").contains("B\tn = 1"));
    }

    @Test
    public void appendAddsObjects() {
        s.run("READ three.dat", "APPEND three.dat");
        assertEquals(6, list().getNObjects());
    }

    @Test
    public void writeThenReadGivesTheSameData() throws Exception {
        // The missing mark is set before the data is read, and the test then checks how WRITECS
        // writes an absent value.
        list().setMissing("-999");
        s.run("READ three.dat");
        // A fourth object, flagged missing, is added so the round trip must keep an object with no
        // usable data.
        list().addObject("gone", true);
        s.run("WRITE copy.dat", "WRITECS cs.dat", "WRITEGROUPS groups.txt");
        // The centroid-size file is expected to hold an NA user value, for the object added as
        // missing.
        assertTrue(s.read("cs.dat").contains("USERDBL \"CENTROIDSIZE\" NA"));
        String written = s.read("copy.dat");
        s.run("READ copy.dat");
        assertEquals(4, list().getNObjects());
        assertTrue(list().getObjectI(3).isMissing());
        assertEquals("B", list().getGroupILabel(1));
        Morpheus_object o = list().getObjectI(2);
        assertArrayEquals(new double[] {-0.8, 0.2}, o.getPointI(2).getCoordinates(), 1e-9);
        // Writing the re-read list must reproduce exactly the text of the first write.
        assertEquals(written, copyOf("again.dat"));

        // GROUP with a number and then with the saved groups file must end in grouping type 2 and
        // the same group membership.
        s.run("GROUP 4", "GROUP groups.txt");
        assertEquals(2, list().getGroupingType());
        assertEquals(2, list().getNGroups());
        assertEquals(2, list().getObjectI(2).getGroupID());
    }

    private String copyOf(String name) throws Exception {
        s.run("WRITE " + name);
        return s.read(name);
    }

    @Test
    public void exportThenImport() throws Exception {
        // With no objects loaded, EXPORT reports an error and creates no file.
        assertTrue(s.run("EXPORT none.txt").contains("ERROR: No objects."));
        assertFalse(new File(s.dir, "none.txt").exists());
        s.write("two.dat", "DIM 2\nLINK 1 2\nCOMMAND GROUP 1\nCOMMAND LABEL GROUPS A B\n"
                + "OBJ \"spec1\" UT \"site\" \"north\" P \"a\" 0 1 P \"b\" 1 0\n"
                + "OBJ \"spec3\" UT \"site\" \"east\" P \"a\" 0.2 1.2 P \"b\" -0.8 0.2\n");
        // ADDDIM makes the data 3D before export, so the imported points gain a third coordinate
        // of 0 and the header records 3 dimensions.
        s.run("READ two.dat", "OBJECT ADDDIM", "EXPORT two.txt", "IMPORT two.txt");
        assertTrue(s.read("two.txt").contains("[dimensions]\n3\n"));
        assertEquals(2, list().getNObjects());
        assertEquals(3, list().getDim());
        assertEquals("spec3", list().getObjectI(1).getLabel());
        assertEquals("B", list().getGroupILabel(1));
        assertEquals(2, list().getObjectI(1).getGroupID());
        assertEquals("east", list().getObjectI(1).getUserVars().next().getString());
        assertEquals(1, list().getLinkList().size());
        assertArrayEquals(new double[] {-0.8, 0.2, 0}, list().getObjectI(1).getPointI(2).getCoordinates(), 1e-9);
    }

    @Test
    public void exportWritesAMissingUserVariableAsTheMark() throws Exception {
        s.write("age.dat", "DIM 2\nMISSING NA\nOBJ \"a\" UI \"age\" 7 P \"\" 0 0\n"
                + "OBJ \"b\" UI \"age\" NA P \"\" 1 1\n");
        s.run("READ age.dat", "EXPORT age.txt");
        // Only the text after the [labelvalues] marker is checked; its second line belongs to
        // object b, whose age was read as missing.
        String labelValues = s.read("age.txt").split("\\[labelvalues\\]")[1].trim();
        assertTrue(labelValues, labelValues.split("\n")[1].trim().equals("NA"));
    }

    @Test
    public void mergeAppendsPointsToEachObject() {
        // MERGE with the same file keeps three objects but doubles each object's points (3 to 6)
        // and the measurements (6 to 12).
        s.run("READ three.dat", "MERGE three.dat");
        assertEquals(3, list().getNObjects());
        assertEquals(6, list().getObjectI(0).getNPoints());
        assertEquals(12, list().getMeasurementList().size());
    }

    @Test
    public void readErrorsAreReportedWithTheirLine() throws Exception {
        assertTrue(s.run("READ none.dat").contains("ERROR: File \"none.dat\" not found"));
        s.write("tag.dat", "DIM 2\nOBJ \"a\"\nP \"p\" 1 2\nFROB 1\n");
        assertTrue(s.run("READ tag.dat").contains("Unrecognized tag \"FROB\" around line 4"));
        // The object read before the bad tag stays loaded, so reading stops at the error without
        // undoing earlier lines.
        assertEquals(1, list().getNObjects());
        s.write("num.dat", "DIM 2\nOBJ \"a\"\nP \"p\" 1 x\n");
        assertTrue(s.run("READ num.dat").contains("Problem reading point coordinate around line 3"));
        s.write("dim.dat", "OBJ \"a\"\nDIM 3\n");
        assertTrue(s.run("READ dim.dat").contains("Cannot set dim after starting to load objects."));
        s.write("pt.dat", "DIM 2\nP \"p\" 1 2\n");
        assertTrue(s.run("READ pt.dat").contains("No object to which to add point"));
        // A plain command afterwards shows the session still runs commands after the read errors.
        assertTrue(s.run("TIME NOW").contains("Current time:"));
    }
}
