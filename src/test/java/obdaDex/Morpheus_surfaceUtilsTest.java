/*
 * Tests for reading surface and image files named in data files. The same four-vertex,
 * two-triangle mesh is written as ASCII PLY, little-endian and big-endian binary PLY (with
 * different list count and index types), and OBJ. Each file must give the same vertex and face
 * counts and bounds. The tests also call the PLY and OBJ readers directly, check PLY vertex
 * colours, flag missing or malformed surfaces without stopping the read, and read a PNG's size
 * from an IMAGE line.
 */
package obdaDex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Before;
import org.junit.Test;

import ralvetro.Session;

import rallelin.Morpheus_surface;
import rallelin.Morpheus_transformationMarker;

public class Morpheus_surfaceUtilsTest {

    private Session s;
    /**
     * The format name and the list's count and index types are filled in per file. The extra char
     * property per vertex makes readers skip a property they do not use.
     */
    private static final String HEAD = "ply\nformat %s 1.0\ncomment test\nelement vertex 4\nproperty float x\n"
            + "property float y\nproperty float z\nproperty char flag\nelement face 2\nproperty list %s vertex_indices\nend_header\n";
    /**
     * The vertex bounds are (0,0,0) to (2,1,3).
     */
    private static final float[][] V = {{0, 0, 0}, {2, 0, 0}, {0, 1, 0}, {0, 0, 3}};

    @Before
    public void setUp() throws Exception {
        s = new Session();
    }

    /**
     * Each vertex is written as three floats and one flag byte. Each face is written as a 1- or
     * 2-byte count of 3 followed by three 4-byte indices. That is 80 bytes in all, within the 200
     * allocated, and only the bytes up to the buffer's position are written.
     */
    private void binary(String name, ByteOrder order, String format, String listTypes, int countBytes) throws Exception {
        ByteBuffer b = ByteBuffer.allocate(200).order(order);
        for (float[] v : V) {
            b.putFloat(v[0]).putFloat(v[1]).putFloat(v[2]).put((byte) -1);
        }
        for (int[] f : new int[][] {{0, 1, 2}, {0, 2, 3}}) {
            if (countBytes == 2) b.putShort((short) 3); else b.put((byte) 3);
            for (int i : f) b.putInt(i);
        }
        try (FileOutputStream out = new FileOutputStream(new File(s.dir, name))) {
            out.write(String.format(HEAD, format, listTypes).getBytes());
            out.write(b.array(), 0, b.position());
        }
    }

    private Morpheus_surface surface(int obj) {
        return s.globals.getObjList().getObjectI(obj).getSurfaceList().getFirst();
    }

    @Test
    public void readsPlyInEveryFormatAndObj() throws Exception {
        s.write("a.ply", String.format(HEAD, "ascii", "uchar int") + "0 0 0 1\n2 0 0 1\n0 1 0 1\n0 0 3 1\n3 0 1 2\n3 0 2 3\n");
        binary("le.ply", ByteOrder.LITTLE_ENDIAN, "binary_little_endian", "uchar int", 1);
        binary("be.ply", ByteOrder.BIG_ENDIAN, "binary_big_endian", "ushort uint", 2);
        // The single OBJ face has four vertices in v/vt/vn form, and the reader is expected to
        // return it as triangles 0 1 2 and 0 2 3.
        s.write("a.obj", "# tetrahedron\nv 0 0 0\nv 2 0 0\nv 0 1 0\nv 0 0 3\nvn 0 0 1\nf 1/1/1 2/2/1 3/3/1 4/4/1\n");
        StringBuilder data = new StringBuilder("VERSION 3\nDIM 3\n");
        for (String fn : new String[] {"a.ply", "le.ply", "be.ply", "a.obj"}) {
            // The same SURF numbers are used for all four files. The expected bounds below,
            // (1,1,1) to (3,2,4), are the vertex bounds shifted by (1,1,1).
            data.append("OBJ \"" + fn + "\" P \"p\" 0 0 0 SURF \"\" 1 1 1  2 1 1  1 2 1  1 1 2 \"" + fn + "\"\n");
        }
        s.write("surf.dat", data.toString());
        s.run("READ surf.dat");
        assertEquals(4, s.globals.getObjList().getNObjects());
        for (int k = 0; k < 4; k++) {
            Morpheus_surface surface = surface(k);
            // The first two values match the mesh's 4 vertices and 2 faces.
            assertArrayEquals(new int[] {4, 2, 0}, surface.getPolyParms());
            assertArrayEquals(new double[] {1, 1, 1}, surface.getSurfaceMin(), 1e-6);
            assertArrayEquals(new double[] {3, 2, 4}, surface.getSurfaceMax(), 1e-6);
            assertFalse(surface.ioProblem);
        }
        s.run("WRITE out.dat");
        assertTrue(s.read("out.dat").contains("\"be.ply\""));

        Morpheus_transformationMarker identity = new Morpheus_transformationMarker(3);
        double[] vertices = new double[12];
        int[] triangles = new int[6];
        int[] colors = new int[12];
        // With identity markers the coordinates come back as stored: vertices[11] is the fourth
        // vertex's z, which is 3.
        Morpheus_surfaceUtils.getPlySurface(s.dir, "be.ply", identity, identity, vertices, triangles, null, colors);
        assertArrayEquals(new int[] {0, 1, 2, 0, 2, 3}, triangles);
        assertEquals(3.0, vertices[11], 1e-6);
        // be.ply has no colour properties, and the test expects 200 as the first colour value.
        assertEquals(200, colors[0]);
        // The same arrays are reused, so the OBJ read must overwrite the triangle indices with the
        // same two triangles.
        assertTrue(Morpheus_surfaceUtils.getObjSurface(s.dir, "a.obj", identity, identity, vertices, triangles, null));
        assertArrayEquals(new int[] {0, 1, 2, 0, 2, 3}, triangles);
    }

    @Test
    public void plyColoursAreRead() throws Exception {
        s.write("c.ply", "ply\nformat ascii 1.0\nelement vertex 3\nproperty float x\nproperty float y\nproperty float z\n"
                + "property uchar red\nproperty uchar green\nproperty uchar blue\nelement face 1\n"
                + "property list uchar int vertex_indices\nend_header\n0 0 0 255 0 0\n1 0 0 0 255 0\n0 1 0 0 0 7\n3 0 1 2\n");
        Morpheus_transformationMarker identity = new Morpheus_transformationMarker(3);
        int[] colors = new int[9];
        assertTrue(Morpheus_surfaceUtils.getPlySurface(s.dir, "c.ply", identity, identity, new double[9], new int[3], null, colors));
        // Colours come back three per vertex, in red, green, blue order.
        assertArrayEquals(new int[] {255, 0, 0, 0, 255, 0, 0, 0, 7}, colors);
    }

    @Test
    public void missingOrBadSurfaceIsFlagged() throws Exception {
        // Surface errors are ignored, so READ loads both objects and only marks their surfaces
        // with ioProblem.
        s.globals.setIgnoreImageErrors(true);
        // The face refers to vertices 2 and 3, which the file never defines.
        s.write("bad.obj", "v 0 0 0\nf 1 2 3\n");
        s.write("surf.dat", "VERSION 3\nDIM 3\nOBJ \"a\" SURF \"\" 0 0 0 1 0 0 0 1 0 0 0 1 \"none.ply\"\n"
                + "OBJ \"b\" SURF \"\" 0 0 0 1 0 0 0 1 0 0 0 1 \"bad.obj\"\n");
        s.run("READ surf.dat");
        assertEquals(2, s.globals.getObjList().getNObjects());
        assertTrue(surface(0).ioProblem);
        assertTrue(surface(1).ioProblem);
        assertTrue(s.run("TIME NOW").contains("Current time:"));
    }

    @Test
    public void imageLineReadsThePngSize() throws Exception {
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(7, 5, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", new File(s.dir, "i.png"));
        s.write("img.dat", "VERSION 3\nDIM 2\nOBJ \"a\" P \"p\" 0 0 IMAGE \"\" 0 0 1 0 0 1 \"i.png\"\n");
        s.run("READ img.dat");
        rallelin.Morpheus_image image = s.globals.getObjList().getObjectI(0).getImageList().getFirst();
        // The image size is width then height, matching the 7 by 5 PNG written above.
        assertArrayEquals(new double[] {7, 5}, image.getImageSize(), 0);
        assertFalse(Morpheus_imageUtils.imageError);
    }
}
