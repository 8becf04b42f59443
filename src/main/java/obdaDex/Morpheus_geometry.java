/*
 * Plane and space vector helpers: the polar angle of a point, the angle between two vectors, a 2×2
 * rotation matrix and a 3D orthonormal frame built from two vectors. The rest pairs points on the
 * straight chord between a curve's ends with points on the curve itself. getND2CPts places evenly
 * spaced chord points, then walks the polyline to find where the projection onto the chord reaches
 * each chord point's distance. getND2C turns those pairs into distances, and testND2C builds a
 * sample 3D curve in the global object list and adds the pairs to it as points.
 */
package obdaDex;

import ralvetro.Morpheus_globals;

import rallelin.Morpheus_object;
import rallelin.Morpheus_objectList;

//Morpheus Geometry Tools Class
public class Morpheus_geometry {

	//Get theta of a point in XY-plane
	public final static double getTheta2X (double p[]) {
		// Returns the polar angle of (p[0], p[1]) in [0, 2π), and any components past the second
		// are ignored. acos only covers [0, π], so a negative y is mirrored: (0, -1) gives acos(0)
		// = π/2, then 2π - π/2 = 3π/2. The origin returns 0.
		double dist, theta;

		dist = 0;
		theta = 0;

		for (int i=0; i<2; i++)
			dist += p[i] * p[i];
		dist = Math.sqrt(dist);

		if (dist > 0) {
			theta = Math.acos(p[0] / dist);

			if (p[1] < 0)
				theta = 2 * Math.PI - theta;
		}

		return theta;
	}

	//Get angle between a vector and another vector
	public final static double getTheta (double p[], double q[]) {
		// Returns 0 when the lengths differ or either vector has zero length. Otherwise it returns
		// the angle in [0, π] from the dot product divided by the product of the lengths. a and b
		// hold squared lengths, so one sqrt of their product serves both.
		int nDim;
		double theta, a, b;

		theta = 0;
		nDim = q.length;

		if (nDim != p.length)
			return theta;

		a = b = 0;
		for (int i=0; i<nDim; i++) {
			a += q[i] * q[i];
			b += p[i] * p[i];
		}

		if ((a > 0) & (b > 0)) {
			for (int i=0; i<nDim; i++)
				theta += q[i] * p[i];

			theta = Math.acos(theta / Math.sqrt(a * b));
		}

		return theta;
	}

	//Get rotation matrix H2D for rotation of vector by angle "theta"
	public final static double[][] getH2D (double theta) {
		// The layout is [[cos θ, sin θ], [-sin θ, cos θ]]; for θ = π/2 that is about [[0, 1], [-1,
		// 0]].
		double H[][] = new double[2][2];

		H[0][0] = Math.cos(theta);

		H[1][1] = H[0][0];
		H[1][0] = -Math.sin(theta);
		H[0][1] = -H[1][0];

		return H;
	}

	//Get Orthonormal basis of vector "a" composed with vector p
	public final static double[][] getOrthoBasis3D (double p[], double a[], double tol) {
		// Builds a Gram–Schmidt frame: row 0 is p normalised, row 1 is a with its component along
		// row 0 removed and then normalised, and row 2 is their cross product. Null is returned
		// for non-3D or unequal lengths, for either length at or below tol, or when a and p are
		// within tol of parallel.
		double E[][], l_a, l_p, c, l;

		if (p.length != 3)
			return (double[][]) null;
		if (p.length != a.length)
			return (double[][]) null;

		l_a = l_p = 0;

		for (int i=0; i<3; i++) {
			l_a += a[i] * a[i];
			l_p += p[i] * p[i];
		}

		l_a = Math.sqrt(l_a);
		l_p = Math.sqrt(l_p);

		if (!(l_p > tol) | !(l_a > tol))
			return (double[][]) null;

		E = new double[3][3];

		for (int i=0; i<3; i++)
			E[0][i] = p[i] / l_p;

		c = 0;

		for (int i=0; i<3; i++)
			c += a[i] * E[0][i];

		// c is now the cosine of the angle between a and p; sqrt(l_a * l_a) is just l_a.
		c /= (Math.sqrt(l_a * l_a));

		if ((1.0 - Math.abs(c)) < tol)
			return (double[][]) null;

		for (int i=0; i<3; i++)
			E[1][i] = a[i] - (l_a * c * E[0][i]);

		l = 0;

		for (int i=0; i<3; i++)
			l += E[1][i] * E[1][i];

		l = Math.sqrt(l);

		for (int i=0; i<3; i++)
			E[1][i] /= l;

		E[2][0] = E[0][1] * E[1][2] - E[0][2] * E[1][1];
		E[2][1] = E[0][2] * E[1][0] - E[0][0] * E[1][2];
		E[2][2] = E[0][0] * E[1][1] - E[0][1] * E[1][0];

		return E;
	}

	public static final double[][] getND2CPts (double curve[][], int n) {
		// Result rows 0..n-1 are chord points and rows n..2n-1 their matching curve points; rows
		// for chord points the walk never reaches stay zero. The input curve is only read, and c
		// is a copy shifted so the first curve point becomes the origin.
		double P[][], c[][], p1[], p2[], delta, scale, d, proj, lastProj, pro;
		boolean done;
		int nDim, pCount, cPts;

		cPts = curve.length;
		nDim = curve[0].length;

		P = new double[2 * n][nDim];

		c = new double[cPts][nDim];
		for (int i=0; i<cPts; i++)
			System.arraycopy(curve[i], 0, c[i], 0, nDim);
		p1 = new double[nDim];
		p2 = new double[nDim];
		System.arraycopy(curve[0], 0, p1, 0, nDim);
		System.arraycopy(curve[cPts-1], 0, p2, 0, nDim);
		for (int k=0; k<nDim; k++)
			p2[k] -= p1[k];

		//Shift corrdinate system to first point
		for (int i=0; i<cPts; i++)
			for (int k=0; k<nDim; k++)
				c[i][k] -= p1[k];

		//Generate initial set of points
		delta = 1.0f / (n + 1);
		// delta = 1/(n+1) keeps the chord points strictly inside the ends: n = 4 gives fractions
		// 0.2, 0.4, 0.6 and 0.8 of p2, the vector from the first to the last curve point.
		scale = delta;
		for (int i=0; i<n; i++) {
			for (int k=0; k<nDim; k++)
				P[i][k] = p1[k] + scale * p2[k];
			scale += delta;
		}

		//Choose starting point
		done = false;
		pCount = 0;

		//Distance from first curve point to first initial point
		d = 0;
		// d is the distance from the curve start to the current chord point, that is, how far
		// along the chord the next curve match must lie.
		for (int k=0; k<nDim; k++)
			d += ((curve[0][k] - P[pCount][k]) * (curve[0][k] - P[pCount][k]));
		d = Math.sqrt(d);

		// proj starts at 0 because c[0] is the origin after the shift.
		proj = lastProj = 0;
		pro = 1;
		for (int i=1; (i<cPts) && !done; i++) {
			lastProj = proj;
			proj = projectionLength(c[i], p2);

			if (proj > d) {
				// This is a loop rather than a test, because one segment may pass several chord
				// distances before the next curve point.
				while ((proj > d) && !done) {
					// pro interpolates the projection linearly between the previous and current
					// point: lastProj 0.3, proj 0.5 and d 0.4 give pro 0.5, the segment midpoint.
					// A projection that does not increase falls back to curve[i-1].
					if ((proj - lastProj) > 0.0d)
						pro = (d - lastProj) / (proj - lastProj);
					else
						pro = 0;

					for (int k=0; k<nDim; k++) {
						double diff;
						diff = curve[i][k] - curve[i-1][k];
						P[n + pCount][k] = curve[i-1][k] + pro * diff;
					}
					pCount++;
					if (pCount == n)
						done = true;
					else {
						d = 0;
						for (int k=0; k<nDim; k++)
							d += ((curve[0][k] - P[pCount][k]) * (curve[0][k] - P[pCount][k]));
						d = Math.sqrt(d);
					}
				}
			}
		}


		return P;
	}

	private static double projectionLength (double p[], double a[]) {
		// Returns the signed length |p|·cos θ of p along a, and 0 for a zero p. A zero a makes
		// getTheta return 0, so the result is then just |p|.
		double proj = 0;
		int dim = p.length;
		double l_p = 0;
		for (int i=0; i<dim; i++)
			l_p += p[i] * p[i];
		if (!(l_p > 0))
			return proj;
		else {
			double theta = 0;
			theta = getTheta(p, a);
			proj = 0;
			for (int k=0; k<dim; k++)
				proj += p[k] * p[k];
			proj = Math.sqrt(proj) * Math.cos(theta);
		}

		return proj;
	}

	private static double[] getND2C (double[][] curve, int nPts) {
		double d[], P[][];
		int nDim;

		// Computes the distance from each chord point P[i] to its curve match P[nPts+i], and also
		// prints each one to standard output.
		P = getND2CPts(curve, nPts);

		d = new double[nPts];
		nDim = curve[0].length;

		for (int i=0; i<nPts; i++) {
			d[i] = 0;
			for (int k=0; k<nDim; k++)
				d[i] += ((P[i][k] - P[nPts + i][k]) * (P[i][k] - P[nPts + i][k]));
			d[i] = Math.sqrt(d[i]);
		}
		for (int i=0; i<nPts; i++)
			System.out.println("i: " + d[i]);
		System.out.println();
		return d;
	}

	public final static void testND2C (Morpheus_globals mg) {
		Morpheus_object o;
		Morpheus_objectList ol;
		double p[], c[][], P[][];
		int nD2CPts, nDim, nCurvePts, nPts, nObj;

		// Clears the global object list, then builds one object whose curve has nCurvePts+1 = 51
		// points with t = j/50 running from 0 to 1: a half circle in x–y lifted by z = sin(3πt).
		nDim = 3;			//Dimension of test system
		nCurvePts = 50;		//Number of curve points for test curve
		nD2CPts = 10;

		//Get object list
		ol = mg.getObjList();
		ol.clear();
		ol.setDim(nDim);		//Set the system dimension

		nObj = 1;

		for (int i=0; i<nObj; i++) {
			//Create an object
			o = new Morpheus_object("ND2C Test", false, nDim);

			//Add object to object list in dim of 'nDim'
			ol.addObject(o);

			//Add a curve to the object
			o.addCurve("First test curve", true);

			//Add points to 'First test curve'
			for (int j=0; j<(nCurvePts+1); j++) {
				p = new double[nDim];

				p[0] = Math.cos(Math.PI * ((float)j / nCurvePts));
				p[1] = Math.sin(Math.PI * ((float)j / nCurvePts));
				if (nDim == 3)
					p[2] = Math.sin(3 * Math.PI * ((float)j / nCurvePts));

				o.addCurvePt(p);
			}

			//Link the ND2C points
			for (int ii=0; ii<nD2CPts; ii++)
				ol.addLink(1 + ii, 1 + nD2CPts + ii);

			//Get ND2C points
			c = mg.getObjList().getObjectI(0).getCurve(1).getPtMx();
			// The curve points are read back from the object list, and the 2n result rows are
			// added as points named ND2C_1 onward. getND2C then recomputes them only to print the
			// distances.
			P = getND2CPts(c, nD2CPts);
			nPts = P.length;
			for (int ii=0; ii<nPts; ii++)
				o.addPt("ND2C_" + (ii + 1), false, true, P[ii]);
			getND2C(c, nD2CPts);
		}
	}
}
