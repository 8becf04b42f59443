/*
 * Reads a surface file into 3-D vertices and triangles, using the PLY reader when the file name
 * ends in "PLY" in any letter case and the OBJ reader otherwise. checkSurface uses the mesh only
 * for its counts and the bounds of its transformed vertices, and offers a retry dialog when
 * reading fails. The get methods copy transformed vertices, triangle indices and colours into
 * arrays the caller has sized from those counts. Every vertex goes through the first marker's
 * transform and then the second's. Faces of more than three vertices are split into fans, so the
 * triangle count can exceed the file's face count.
 */
package obdaDex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pelrovio.Ply;

import ralvetro.Morpheus_globals;

import rallelin.Morpheus_transformationMarker;

//Utility functions for surfaces (PLY and OBJ files)
public class Morpheus_surfaceUtils {

	//A surface as read from its file: 3-D vertices, triangles (0-based) and vertex colours
	private static class Mesh {
		/**
		 * One {x, y, z} array per vertex in file order; the indices in triangles point into this
		 * list.
		 */
		List<double[]> vertices = new ArrayList<double[]>();
		List<int[]> triangles = new ArrayList<int[]>();
		/**
		 * Three entries per vertex, red, green and blue in vertex order; null when the file gives
		 * no colours.
		 */
		int[] colors = null;
	}

	//Vertex colour for files that carry none
	private static final int DEFAULT_COLOR = 200;

	//Check surface existence and read its counts and (transformed) bounds
	public static boolean checkSurface(Morpheus_globals globals, String fn, Morpheus_transformationMarker first,
			Morpheus_transformationMarker second, double[] surfaceMin, double[] surfaceMax, int[] polyParms) {
		File file = path(globals.getCurrentDirectory(), fn);
		// The loop repeats only when the user picks retry in the error dialog; every other path
		// returns.
		while (true) {
			// The shared imageError flag is cleared on each attempt and set on failure, so callers
			// can still tell a failed load after an ignored error returns true.
			Morpheus_imageUtils.imageError = false;
			try {
				Mesh mesh = read(file);
				// The triangle count is taken after fan splitting, so a single quad face counts as
				// two.
				polyParms[0] = mesh.vertices.size();
				polyParms[1] = mesh.triangles.size();
				for (int i = 0; i < mesh.vertices.size(); i++) {
					double[] v = transform(mesh.vertices.get(i), first, second);
					for (int j = 0; j < 3; j++) {
						// The first vertex seeds both bounds, so whatever the caller left in
						// surfaceMin and surfaceMax is overwritten; with no vertices they stay
						// untouched.
						if (i == 0 || v[j] < surfaceMin[j]) surfaceMin[j] = v[j];
						if (i == 0 || v[j] > surfaceMax[j]) surfaceMax[j] = v[j];
					}
				}
				return true;
			}
			catch (IOException e) {
				Morpheus_imageUtils.imageError = true;
				// With image errors ignored, success is reported without counts or bounds being
				// filled.
				if (globals.getIgnoreImageErrors()) return true;
				Morpheus_imageErrorDialog ied = new Morpheus_imageErrorDialog(globals.getMainFrame(),
						"Problem loading surface from \"" + file + "\": " + e.getMessage());
				ied.setLocationRelativeTo(globals.getMainFrame());
				ied.pack();
				globals.getDisplay().beep();
				ied.setVisible(true);
				// Any result other than retry goes to processResult, which decides the return
				// value.
				if (ied.getResult() != Morpheus_imageErrorDialog.IMAGEERROR_RETRY)
					return Morpheus_imageUtils.processResult(globals, ied.getResult());
			}
		}
	}

	//Fill vertices and triangles of an OBJ surface; false if it cannot be read as counted
	public static boolean getObjSurface(File currentDirectory, String fn, Morpheus_transformationMarker first,
			Morpheus_transformationMarker second, double[] vertices, int[] triFaces, int[] quadFaces) {
		try {
			// The colour array is passed as null, so no colours are copied for OBJ files.
			return fill(read(path(currentDirectory, fn)), first, second, vertices, triFaces, null);
		}
		catch (IOException e) {
			return false;
		}
	}

	//Fill vertices, triangles and vertex colours (0-255) of a PLY surface
	public static boolean getPlySurface(File currentDirectory, String fn, Morpheus_transformationMarker first,
			Morpheus_transformationMarker second, double[] vertices, int[] triFaces, int[] quadFaces, int[] vertexColors) {
		try {
			return fill(read(path(currentDirectory, fn)), first, second, vertices, triFaces, vertexColors);
		}
		catch (IOException e) {
			return false;
		}
	}

	private static File path(File currentDirectory, String fn) {
		return new File(fn.charAt(0) == File.separatorChar ? fn : currentDirectory + File.separator + fn);
	}

	private static boolean fill(Mesh mesh, Morpheus_transformationMarker first, Morpheus_transformationMarker second,
			double[] vertices, int[] triFaces, int[] vertexColors) {
		// Lengths must match exactly or nothing is written: four vertices and one quad face need
		// 12 vertex entries and 6 triangle entries.
		if (3 * mesh.vertices.size() != vertices.length || 3 * mesh.triangles.size() != triFaces.length) return false;
		for (int i = 0; i < mesh.vertices.size(); i++) {
			System.arraycopy(transform(mesh.vertices.get(i), first, second), 0, vertices, 3 * i, 3);
		}
		for (int i = 0; i < mesh.triangles.size(); i++) System.arraycopy(mesh.triangles.get(i), 0, triFaces, 3 * i, 3);
		if (vertexColors != null) {
			// Entry i is copied one for one from mesh.colors, so vertexColors is filled as three
			// channels per vertex.
			for (int i = 0; i < vertexColors.length; i++) vertexColors[i] = (mesh.colors == null) ? DEFAULT_COLOR : mesh.colors[i];
		}
		return true;
	}

	//Each marker in turn: scale, rotate the row vector, translate (as Morpheus_image.applyTransform)
	private static double[] transform(double[] vertex, Morpheus_transformationMarker first, Morpheus_transformationMarker second) {
		// Cloning leaves the mesh's own coordinates unchanged.
		double[] v = vertex.clone();
		for (Morpheus_transformationMarker m : new Morpheus_transformationMarker[] {first, second}) {
			// Only the first min(dim, 3) coordinates are transformed; with a 2-D marker, z passes
			// through as it was.
			int d = Math.min(m.getDim(), 3);
			double r = m.getScale();
			double[][] H = m.getRotation();
			double[] t = m.getTranslation();
			double[] w = v.clone();
			// w[j] = t[j] + r times the sum of v[i] * H[i][j]; with r = 2, H the identity, t = (1,
			// 0, 0) and v = (1, 1, 1), w is (3, 2, 2).
			for (int j = 0; j < d; j++) {
				w[j] = t[j];
				for (int i = 0; i < d; i++) w[j] += r * v[i] * H[i][j];
			}
			// The second marker acts on the first marker's result.
			v = w;
		}
		return v;
	}

	private static Mesh read(File file) throws IOException {
		// Names with any other ending, or with none, are read as OBJ.
		return file.getName().toUpperCase().endsWith("PLY") ? readPly(file) : readObj(file);
	}

	//A face of n vertices becomes n-2 triangles (a fan); indices are checked against the vertices
	private static void addFace(Mesh mesh, int[] face) throws IOException {
		for (int index : face) {
			// The index is reported 1-based, as in OBJ numbering.
			if (index < 0 || index >= mesh.vertices.size()) throw new IOException("Face vertex index out of range: " + (index + 1));
		}
		// Face (0, 1, 2, 3) gives triangles (0, 1, 2) and (0, 2, 3); a face of fewer than three
		// indices adds none.
		for (int k = 1; k + 1 < face.length; k++) mesh.triangles.add(new int[] {face[0], face[k], face[k + 1]});
	}

	private static Mesh readPly(File file) throws IOException {
		Ply ply = new Ply(file);
		Mesh mesh = new Mesh();
		int n = ply.getNRecords("vertex");
		List<?>[] xyz = {ply.getValues("vertex", "x"), ply.getValues("vertex", "y"), ply.getValues("vertex", "z")};
		if (xyz[0] == null || xyz[1] == null || xyz[2] == null) throw new IOException("PLY vertices need x, y and z");
		for (int i = 0; i < n; i++) {
			// Ply keeps every scalar as a Double, whatever type the header declares.
			mesh.vertices.add(new double[] {(Double) xyz[0].get(i), (Double) xyz[1].get(i), (Double) xyz[2].get(i)});
		}
		List<?>[] rgb = {ply.getValues("vertex", "red"), ply.getValues("vertex", "green"), ply.getValues("vertex", "blue")};
		if (rgb[0] != null && rgb[1] != null && rgb[2] != null) {
			mesh.colors = new int[3 * n];
			// Entry i takes channel i % 3 of vertex i / 3, so i = 4 is the green of vertex 1;
			// values are truncated to int.
			for (int i = 0; i < 3 * n; i++) mesh.colors[i] = (int) (double) (Double) rgb[i % 3].get(i / 3);
		}
		List<?> faces = ply.getValues("face", "vertex_indices");
		// Both usual names of the face index list are accepted; with neither, only vertices are
		// read.
		if (faces == null) faces = ply.getValues("face", "vertex_index");
		if (faces != null) {
			for (Object f : faces) {
				List<?> items = (List<?>) f;
				int[] face = new int[items.size()];
				// PLY indices are already 0-based, so no 1 is subtracted here.
				for (int k = 0; k < face.length; k++) face[k] = (int) (double) (Double) items.get(k);
				addFace(mesh, face);
			}
		}
		return mesh;
	}

	//OBJ: "v x y z" vertices and "f i j k ..." faces with 1-based indices (i/t/n forms use i)
	private static Mesh readObj(File file) throws IOException {
		Mesh mesh = new Mesh();
		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = in.readLine()) != null) {
				// A blank line leaves an empty first token that matches neither keyword, and lines
				// such as vt or vn are passed over the same way.
				String[] tokens = line.trim().split("\\s+");
				try {
					if (tokens[0].equals("v")) {
						mesh.vertices.add(new double[] {Double.parseDouble(tokens[1]), Double.parseDouble(tokens[2]), Double.parseDouble(tokens[3])});
					}
					else if (tokens[0].equals("f")) {
						int[] face = new int[tokens.length - 1];
						// In "f 3/1/2 ..." only the part before the first slash is used, made
						// 0-based; a negative index ends below 0 and is rejected by addFace.
						for (int k = 0; k < face.length; k++) face[k] = Integer.parseInt(tokens[k + 1].split("/")[0]) - 1;
						addFace(mesh, face);
					}
				}
				catch (RuntimeException e) {
					// Missing fields and unparsable numbers become an IOException naming the line;
					// the IOException from addFace is not a RuntimeException and passes through as
					// it is.
					throw new IOException("Bad line in " + file.getName() + ": " + line);
				}
			}
		}
		return mesh;
	}
}
