package morpheus_stats;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.EigenDecomposition;
import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;

import ralvetro.Morpheus_globals;

/**
 * Principal components: eigenvectors as columns with their eigenvalues in descending order, and
 * the projections of the centred data.
 */
public class Morpheus_PCA {

    private Morpheus_globals globals;
    private RealMatrix eigenVectors = null;
    private RealVector eigenValues = null;
    private RealMatrix projections = null;

    public Morpheus_PCA(Morpheus_globals g) {
        globals = g;
    }

    /**
     * X holds one object per row; the covariance divides by n-1.
     */
    public boolean computeDataPCA(double[][] X) {
        RealMatrix Xc = new Array2DRowRealMatrix(X);
        int n = Xc.getRowDimension();
        for (int c = 0; c < Xc.getColumnDimension(); c++) {
            double mean = 0;
            // Each entry is divided by n before summing. For example, 1, 2, 3 gives 1/3 + 2/3 +
            // 3/3 = 2.
            for (int r = 0; r < n; r++) mean += Xc.getEntry(r, c) / n;
            for (int r = 0; r < n; r++) Xc.addToEntry(r, c, -mean);
        }
        // This needs at least two rows. With n = 1 the factor is 1/0, which is infinite.
        computeCovEigenAnalysis(Xc.transpose().multiply(Xc).scalarMultiply(1.0 / (n - 1)).getData());
        // Row r holds object r's scores, and column i the score on the i-th largest component.
        projections = Xc.multiply(eigenVectors);
        return true;
    }

    /**
     * S is a symmetric cross-product or covariance matrix. The eigenvector matrix is made a
     * rotation (determinant +1), so rotating by it never reflects.
     */
    public boolean computeCovEigenAnalysis(double[][] S) {
        EigenDecomposition ed = new EigenDecomposition(new Array2DRowRealMatrix(S));
        double[] values = ed.getRealEigenvalues();
        Integer[] order = new Integer[values.length];
        for (int i = 0; i < order.length; i++) order[i] = i;
        // Indices sort by eigenvalue, largest first. Arrays.sort on objects is stable, so equal
        // eigenvalues keep the decomposition's order.
        java.util.Arrays.sort(order, (a, b) -> Double.compare(values[b], values[a]));
        eigenVectors = new Array2DRowRealMatrix(values.length, values.length);
        eigenValues = new ArrayRealVector(values.length);
        for (int i = 0; i < order.length; i++) {
            eigenVectors.setColumnVector(i, ed.getEigenvector(order[i]));
            eigenValues.setEntry(i, values[order[i]]);
        }
        int last = values.length - 1;
        // The columns are orthonormal, so the determinant is +1 or -1. Negating one eigenvector
        // keeps it an eigenvector and flips the sign. The last column, which has the smallest
        // eigenvalue, is the one changed.
        if (new LUDecomposition(eigenVectors).getDeterminant() < 0) {
            eigenVectors.setColumnVector(last, eigenVectors.getColumnVector(last).mapMultiply(-1));
        }
        return true;
    }

    public RealMatrix getEigenVectors() {
        return eigenVectors;
    }

    public RealVector getEigenValues() {
        return eigenValues;
    }

    public RealMatrix getProjections() {
        return projections;
    }
}
